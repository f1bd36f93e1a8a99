package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe): a row whose last child (the
 * surface) slides left under a horizontal drag to reveal the child before it (the bottom view), laid
 * at the right edge. On release it snaps open when dragged past half the bottom view, else closed.
 */
public class SwipeLayout extends FrameLayout {

    /** Told when the row becomes open or closed. */
    public interface SwipeListener {
        /**
         * The library's SwipeListener also has onStartOpen, onStartClose, onUpdate and
         * onHandRelease; only these two exist here.
         */
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private SwipeListener listener;
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open = false;
    private boolean dragging = false;
    private float downX, downY;
    private int startOffset;
    /** Current left offset of the surface, between minus the bottom width and 0. */
    private int offset = 0;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** One listener only: the row manager's. */
    public void addSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public View getSurfaceView() {
        return getChildAt(1);
    }

    public View getBottomView() {
        return getChildAt(0);
    }

    /**
     * Jumps straight to open, while the library's open() slides the surface there with an
     * animation.
     */
    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    private void setOpen(boolean newOpen) {
        moveSurfaceTo(newOpen ? -bottomWidth() : 0);
        if (open == newOpen) {
            return;
        }
        open = newOpen;
        if (open) {
            // The listener is called with no null check, so a state change before addSwipeListener
            // throws NullPointerException here, while the library notifies its list of added
            // listeners, which may be empty.
            listener.onOpen(this);
        } else {
            listener.onClose(this);
        }
    }

    private int bottomWidth() {
        return getBottomView().getMeasuredWidth();
    }

    private void moveSurfaceTo(int newOffset) {
        getSurfaceView().offsetLeftAndRight(newOffset - offset);
        offset = newOffset;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        int width = right - left;
        bottomView.layout(width - getPaddingRight() - bottomView.getMeasuredWidth(), bottomView.getTop(),
                width - getPaddingRight(), bottomView.getBottom());
        // The surface is back at 0 after layout: put it back where the drag or the row's state says.
        int current = offset;
        offset = 0;
        moveSurfaceTo(dragging ? current : (open ? -bottomWidth() : 0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragStart(ev)) {
                    int target = startOffset + (int) (ev.getX() - downX);
                    moveSurfaceTo(Math.max(-bottomWidth(), Math.min(0, target)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setOpen(offset < -bottomWidth() / 2);
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = offset;
        dragging = false;
    }

    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            // Start from here so the surface does not jump by the slop.
            downX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }
}
