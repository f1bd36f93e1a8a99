/*
 * Draws the adapter's strings as rows centred on the middle of the view, with the current item's
 * row between two divider lines and its neighbours above and below. A drag adds to a fractional
 * offset; each time the offset passes half a row, scrollByOffset moves the current item one step
 * and takes a row off the offset, so the text moves smoothly while currentItem changes in whole
 * steps. All changes go through changeItem, which notifies the listeners. On release the offset
 * drops to zero, so the wheel snaps to the current row without animation.
 */
package cn.zendenor.uutuijian.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing five rows; the middle row is the current item. Dragging moves the items
 * and a tap on a row above or below the middle moves that row to the middle. Every change of the
 * current item, by the user or by setCurrentItem, is reported to the changing listeners.
 */
public class WheelView extends View {

    /**
     * Rows that the measured height holds; onDraw draws one more on each side.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    /**
     * Pixel shift of all rows from their resting place, positive downward; scrollByOffset keeps it
     * within half a row.
     */
    private float offset;
    private final List<OnWheelChangingListener> changingListeners = new ArrayList<>();
    private int itemTextSize;
    private int textSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Distance a finger must move from downY before the gesture counts as a drag rather than a
     * tap.
     */
    private final int touchSlop;
    private float lastY;
    private float downY;
    /**
     * Set once the finger passes touchSlop; an ACTION_UP with it set skips tap handling.
     */
    private boolean moved;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Text size in px of the rows other than the middle one.
     */
    public void setItemTextSize(int px) {
        this.itemTextSize = px;
        requestLayout();
        invalidate();
    }

    /**
     * Text size in px of the middle (current) row.
     */
    public void setTextSize(int px) {
        this.textSize = px;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows new items with the first one current; listeners are not told.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves {@code index} to the middle and tells the listeners.
     */
    public void setCurrentItem(int index) {
        // Listeners are told even when index already equals the current item.
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangingListener listener) {
        changingListeners.add(listener);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeItem(int newItem) {
        int oldItem = currentItem;
        currentItem = newItem;
        // Iterates a copy, so a listener may add listeners during its callback without disturbing
        // this loop.
        for (OnWheelChangingListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldItem, newItem);
        }
    }

    private int getItemHeight() {
        // One row is 2.2 times the larger text size, e.g. a 48 px middle text gives 105 px rows;
        // measuring, drawing and touch all use this height.
        return (int) (Math.max(itemTextSize, textSize) * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures at the larger size so the widest string fits whichever row it lands in.
        paint.setTextSize(Math.max(itemTextSize, textSize));
        float widest = 0;
        for (int i = 0; i < getCount(); i++) {
            String item = adapter.getItem(i);
            if (item != null) {
                widest = Math.max(widest, paint.measureText(item));
            }
        }
        // One row height is added as horizontal room around the widest text; resolveSize lets the
        // parent's spec cap or fix both sizes.
        int width = (int) widest + getItemHeight() + getPaddingLeft() + getPaddingRight();
        int height = VISIBLE_ITEMS * getItemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        paint.setColor(0xFFDDDDDD);
        // At least 1 px; on denser screens one density unit, that is 1 dp.
        paint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        // Dividers sit half a row above and below the centre, framing the middle row when offset
        // is zero.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

        // half is 3 for five visible rows: seven rows are drawn so a row entering at the edge is
        // already painted while offset is nonzero.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            // Indices beyond either end of the list give null from the adapter and are skipped.
            String item = adapter == null ? null : adapter.getItem(currentItem + i);
            if (item == null) {
                continue;
            }
            boolean middle = i == 0;
            paint.setTextSize(middle ? textSize : itemTextSize);
            paint.setColor(middle ? 0xFF333333 : 0xFFAAAAAA);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float rowCenter = centerY + i * itemHeight + offset;
            // ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
            // vertically on rowCenter.
            canvas.drawText(item, centerX, rowCenter - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            // Returning false lets the parent handle touches while the wheel is disabled or empty.
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                downY = y;
                moved = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag once the wheel
                    // has the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only distance from the down point decides a drag; the rows still follow smaller
                // moves, and the offset is reset on release.
                if (Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                scrollByOffset(y - lastY);
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Rounds the tap's distance from centre to whole rows, e.g. with 105 px rows a
                    // tap 137 px below centre gives 1, bringing the next item to the middle; the
                    // target is then clamped to the list.
                    int rows = Math.round((y - centerY) / getItemHeight());
                    int target = Math.max(0, Math.min(getCount() - 1, currentItem + rows));
                    if (target != currentItem) {
                        changeItem(target);
                    }
                }
                // Dropping the leftover offset snaps the drawn rows onto currentItem.
                offset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void scrollByOffset(float dy) {
        int itemHeight = getItemHeight();
        float halfHeight = itemHeight / 2f;
        offset += dy;
        // Worked case with 100 px rows: offset 40 plus dy 30 is 70, over the 50 px half, so offset
        // becomes −30 and the previous item becomes current. At the first or last item the loops
        // stop and the clamp below holds offset at half a row, so the wheel cannot be dragged past
        // its ends.
        while (offset > halfHeight && currentItem > 0) {
            offset -= itemHeight;
            changeItem(currentItem - 1);
        }
        while (offset < -halfHeight && currentItem < getCount() - 1) {
            offset += itemHeight;
            changeItem(currentItem + 1);
        }
        offset = Math.max(-halfHeight, Math.min(halfHeight, offset));
        invalidate();
    }
}
