/*
 * Shows three prebuilt pages in a swipeable pager with a circle indicator, where buttons on each
 * page move to the page before or after it. The three views are inflated once in initViews and
 * kept in pages, and the adapter only adds and removes those same objects. Page 0's forward button
 * is wired at start-up. The buttons on the other pages are looked up and wired in the indicator's
 * page-change callback when their page is selected. The pages list must be filled before the
 * adapter is set.
 */
package cn.zendenor.uutuijian.activity.my;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.view.PageIndicator.CirclePageIndicator;

import java.util.ArrayList;

public class OpenPop3Activity extends BaseActivity {
    private ViewPager pager;
    private CirclePageIndicator indicator;
    /**
     * The three page views in display order. The list index is the pager position that the adapter
     * and the buttons use.
     */
    private ArrayList<View> pages;

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_pop3;
    }

    @Override
    public void initViews() {
        pager = (ViewPager) findViewById(R.id.vp);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Inflated with no parent, so instantiateItem can later add each view to the pager.
        final View view1 = LayoutInflater.from(this).inflate(R.layout.viewpager_view1, null);
        final View view2 = LayoutInflater.from(this).inflate(R.layout.viewpager_view2, null);
        final View view3 = LayoutInflater.from(this).inflate(R.layout.viewpager_view3, null);
        final TextView textView = (TextView) view1.findViewById(R.id.nextPage);
        // Bound here because page 0 is already showing at start, so onPageSelected has not run for
        // it yet.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
        pages = new ArrayList<>();
        pages.add(view1);
        pages.add(view2);
        pages.add(view3);
        // This must come after pages is filled, since getCount reads pages.size().
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // Page changes are received through the indicator's listener. Only onPageSelected does any
        // work.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                LogUtils.d("postion", "position:" + arg0);
                // Returning to page 0 replaces the first page's listener with a new one that has
                // the same effect, moving to position 1.
                if (arg0 == 0) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pager.setCurrentItem(1);
                        }
                    });
                }
                if (arg0 == 1) {
                    // view2 is position 1. Each time it is selected, its back and forward buttons
                    // are looked up again and rebound to positions 0 and 2.
                    TextView tvLastPage = (TextView) view2.findViewById(R.id.tv_last_page);
                    TextView tvNextPage = (TextView) view2.findViewById(R.id.tv_next_page);
                    tvLastPage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pager.setCurrentItem(0);
                        }
                    });
                    tvNextPage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pager.setCurrentItem(2);
                        }
                    });
                }
                if (arg0 == 2) {
                    // This local shadows the outer textView. It is view3's back button, which
                    // moves to position 1.
                    TextView textView = (TextView) view3.findViewById(R.id.tv_last_page);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pager.setCurrentItem(1);
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void initData() {
        showTitle("开启POP3服务");
    }

    @Override
    public void initListeners() {

    }

    /**
     * Created as a field initializer, but its methods only run after setAdapter. Each page view is
     * its own key object, so isViewFromObject just compares identity.
     */
    PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            // Returns the view itself as the key that isViewFromObject later matches.
            return pages.get(position);
        }
    };


}
