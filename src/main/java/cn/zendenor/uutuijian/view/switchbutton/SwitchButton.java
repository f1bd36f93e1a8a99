/*
 * Draws its own track and thumb on a CompoundButton, reading only isChecked() and the padding,
 * with a fixed default size.
 */
package cn.zendenor.uutuijian.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track with a round thumb, blue with the thumb right when checked, grey
 * with the thumb left when not. A click toggles it (CompoundButton behaviour) and the
 * OnCheckedChangeListener receives this view.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without being clickable, taps would not reach CompoundButton's toggle.
        setClickable(true);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 50dp by 30dp plus padding, honoured only as far as the parent's spec
        // allows through resolveSize.
        setMeasuredDimension(resolveSize(dp(50) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dp(30) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = track.height() / 2;
        paint.setColor(isChecked() ? 0xFF1E88E5 : 0xFFDDDDDD);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = dp(2);
        // The centre sits one radius in from the end, so the thumb circle lines up with the round
        // end of the track.
        float cx = isChecked() ? track.right - radius : track.left + radius;
        paint.setColor(0xFFFFFFFF);
        // The 2dp inset leaves a ring of track colour around the thumb: with a 30dp-high track the
        // thumb radius is 15dp - 2dp = 13dp.
        canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
    }
}
