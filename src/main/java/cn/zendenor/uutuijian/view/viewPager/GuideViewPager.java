/*
 * Paints one bitmap behind the pages, in onDraw before the pages are drawn, so it sits under them.
 * The bitmap is scaled to cover the pager, and the window cut from it moves in proportion to the
 * page scroll, so it shifts less than the pages.
 */
package cn.zendenor.uutuijian.view.viewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that draws a background bitmap behind its pages. The bitmap is scaled to cover the
 * pager and slides more slowly than the pages (parallax), from its left edge on the first page to
 * its right edge on the last.
 */
public class GuideViewPager extends ViewPager {

    private Bitmap background;
    private final Rect src = new Rect();
    private final Rect dst = new Rect();

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null bitmap removes the background.
     */
    public void setBackGroud(Bitmap bitmap) {
        this.background = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (background != null && width > 0 && height > 0) {
            // Worked case: a 1080×1920 pager over a 1000×1000 bitmap gives scale 1.92, a 1920 px
            // wide image and 840 px spare; with three pages at scrollX 1080, fraction is 0.5 and
            // src starts at 840×0.5/1.92 ≈ 218.
            float scale = Math.max((float) height / background.getHeight(), (float) width / background.getWidth());
            float fraction = (float) getScrollX() / (width * (getAdapter().getCount() - 1));
            fraction = Math.max(0f, Math.min(1f, fraction));
            float spare = background.getWidth() * scale - width;
            int left = (int) (fraction * spare / scale);
            src.set(left, 0, left + (int) (width / scale), (int) (height / scale));
            // Drawn at scrollX because the canvas is shifted by the scroll; this keeps the bitmap
            // over the visible area.
            dst.set(getScrollX(), 0, getScrollX() + width, height);
            canvas.drawBitmap(background, src, dst, null);
        }
        super.onDraw(canvas);
    }
}
