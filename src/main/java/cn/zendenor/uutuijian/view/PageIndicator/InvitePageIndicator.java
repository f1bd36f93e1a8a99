/*
 * Ties a row of child views to a ViewPager. setViewPager gives each existing child a click that
 * turns the pager to that child's index, and registers this view for page events, which it hands
 * unchanged to the PageChangeListener.
 */
package cn.zendenor.uutuijian.view.PageIndicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal tab row for a ViewPager: direct child i is the tab of page i and a tap on it turns the
 * pager to that page. The pager's page events are forwarded to the PageChangeListener; the tabs'
 * look is left to that listener.
 */
public class InvitePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private PageChangeListener listener;

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public InvitePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the pager and shows page {@code position}, which the pager reports to the listener as
     * selected.
     */
    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Only children present at this call get a click listener; tabs added later do nothing
        // when tapped.
        for (int i = 0; i < getChildCount(); i++) {
            final int page = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The one-argument form lets the pager animate the turn. It reads the field,
                    // so it uses whichever pager was bound last.
                    InvitePageIndicator.this.viewPager.setCurrentItem(page);
                }
            });
        }
        // No animation for the initial page. Set the listener first: the pager may report the
        // selection from inside this call, and the forwarding methods have no null check.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        listener.onPageScrollStateChanged(state);
    }
}
