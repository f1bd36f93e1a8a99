/*
 * Draws a pill-shaped account status button and animates it while syncing. setStatus stores the
 * state and starts or stops a Runnable that reposts itself; each run moves flickerOffset on and
 * invalidates, and onDraw paints the fill, the moving band and the label from the current status
 * and offset. Attach and detach restart and cancel that same Runnable, so the sweep runs only
 * while the view is in a window and loading.
 */
package cn.zendenor.uutuijian.view.flikerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Rounded status bar of a channel account. Status 0 = synced (blue, "同步"), 1 = syncing (a light
 * band sweeps across while it is shown, "同步中"), 2 = login failed (red, "重新登录"). Taps are
 * handled by the click listener, which reads getStatus().
 */
public class FlikerProgressBar extends View {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR = 2;

    private int status = STATUS_NORMAL;
    /**
     * Band position as a fraction of the bar width, kept in [0, 1.5); only read by onDraw while
     * loading.
     */
    private float flickerOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private final Runnable flicker = new Runnable() {
        @Override
        public void run() {
            // Steps of 0.05 every 50 ms make one sweep about 30 frames, roughly 1.5 s. Past about
            // 1.33 the band is wholly beyond the right edge, which gives a short pause before it
            // comes back in from the left.
            flickerOffset = (flickerOffset + 0.05f) % 1.5f;
            invalidate();
            if (status == STATUS_LOADING) {
                postDelayed(this, 50);
            }
        }
    };

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // Removing first keeps repeated setStatus(STATUS_LOADING) calls from queuing a second
        // loop, which would double the sweep speed.
        removeCallbacks(flicker);
        if (status == STATUS_LOADING && isAttachedToWindow()) {
            post(flicker);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flicker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (status == STATUS_LOADING) {
            post(flicker);
        }
    }

    private String label() {
        switch (status) {
            case STATUS_LOADING:
                return "同步中";
            case STATUS_ERROR:
                return "重新登录";
            default:
                return "同步";
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Width comes from the longest label, so the bar keeps one size in every status; 12dp of
        // room sits on each side of the text.
        int width = (int) (textPaint.measureText("重新登录") + 24 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (24 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = rect.height() / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(status == STATUS_ERROR ? 0xFFE53935 : 0xFF1E88E5);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (status == STATUS_LOADING) {
            float bandWidth = rect.width() / 3;
            // At offset 0 the band ends exactly at the left edge. With a 90px bar (band 30px) and
            // offset 0.5, its left is rect.left - 30 + 45 = rect.left + 15.
            float left = rect.left - bandWidth + flickerOffset * rect.width();
            paint.setColor(0x55FFFFFF);
            canvas.save();
            canvas.clipRect(rect);
            canvas.drawRect(left, rect.top, left + bandWidth, rect.bottom, paint);
            canvas.restore();
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so with ascent -11 and descent 3 the
        // baseline sits 4px below the centre.
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(label(), rect.centerX(), baseline, textPaint);
    }
}
