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

    public InvitePageIndicator(Context context) {
        this(context, null);
    }

    public InvitePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvitePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the pager, shows page {@code position} and reports it to the listener as selected.
     */
    public void setViewPager(ViewPager viewPager, int position) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        for (int i = 0; i < getChildCount(); i++) {
            final int page = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (InvitePageIndicator.this.viewPager != null) {
                        InvitePageIndicator.this.viewPager.setCurrentItem(page);
                    }
                }
            });
        }
        int before = viewPager.getCurrentItem();
        viewPager.setCurrentItem(position, false);
        // The pager reports nothing when the page does not change, so report it here.
        if (before == viewPager.getCurrentItem()) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
