/*
 * Draws a round check mark by hand. setChecked stores the state and redraws, onMeasure asks for
 * 20dp plus padding, and onDraw paints either a ring or a filled disc with a tick, using one
 * shared Paint and Path. Clicks go only to the listener, which must call setChecked itself.
 */
package cn.zendenor.uutuijian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round check mark: a grey ring when unchecked, a blue disc with a white tick when checked. A tap
 * only reports itself to the listener; the listener decides the checked state.
 */
public class MyCheckBox extends View {

    private boolean checked;
    private OnMyCheckBoxClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public interface OnMyCheckBoxClickListener {
        void onCheckBoxClick(View view);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnClickListener on this view would replace this listener and cut off the
        // callback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckBoxClick(MyCheckBox.this);
                }
            }
        });
    }

    public void setOnMyCheckBoxClickListener(OnMyCheckBoxClickListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is half the smaller side, so the circle fits. Example: 60×40 content gives r
        // = 20 and a stroke of max(2, 2.5) = 2.5.
        float r = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
        float stroke = Math.max(2, r / 8);
        paint.setStrokeWidth(stroke);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            tick.reset();
            // The tick's three points are fractions of r, so it scales with the view; with r = 20
            // they sit at (−9, 0), (−2, 7) and (10, −6) from the centre.
            tick.moveTo(cx - r * 0.45f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            tick.lineTo(cx + r * 0.5f, cy - r * 0.3f);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFBDBDBD);
            // The radius shrinks by half the stroke so that the stroke's outer edge stays at r
            // instead of being clipped at the view edge.
            canvas.drawCircle(cx, cy, r - stroke / 2, paint);
        }
    }
}
