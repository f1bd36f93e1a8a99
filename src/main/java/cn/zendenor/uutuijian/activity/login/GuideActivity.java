/*
 * Shows a three-page swipe guide with a circle indicator, then hands over to code login. initViews
 * wires the skip text to open AuthLoginActivity and finish. initData builds the page list, the
 * adapter and the indicator, and its page listener hides the indicator and blanks the skip text on
 * the last page. Closing the guide clears the first-launch flag.
 */
package cn.zendenor.uutuijian.activity.login;

import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.activity.login.fragment.FragmentOne;
import cn.zendenor.uutuijian.activity.login.fragment.FragmentThree;
import cn.zendenor.uutuijian.activity.login.fragment.FragmentTwo;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.PageIndicator.CirclePageIndicator;
import cn.zendenor.uutuijian.view.viewPager.GuideViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {
    private GuideViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private List<Fragment> fragments;
    private TextView skipButton;

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews() {
        viewPager = (GuideViewPager) findView(R.id.guide_viewpager);
        pageIndicator = (CirclePageIndicator) findView(R.id.circle_pageindicator);
        skipButton = (TextView) findView(R.id.textview_button);
        // Opens code login and finishes this activity, so pressing back from login does not return
        // to the guide.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openAuthLogin(GuideActivity.this);
                finish();
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        viewPager.setBackGroud(BitmapFactory.decodeResource(getResources(), R.drawable.guide_bg));

        // Page order is list order: one, two, three. The adapter holds this same list instance.
        fragments = new ArrayList<Fragment>();
        FragmentOne fragmentOne = new FragmentOne();
        FragmentTwo fragmentTwo = new FragmentTwo();
        FragmentThree fragmentThree = new FragmentThree();
        fragments.add(fragmentOne);
        fragments.add(fragmentTwo);
        fragments.add(fragmentThree);
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(guidePagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // The listener goes on the indicator, which was just bound to the pager, rather than on
        // the pager.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The last page is fragments.size() - 1, which is 2 with three pages.
                if (position == fragments.size() - 1) {
                    skipButton.setText("");
                    pageIndicator.setVisibility(View.GONE);
                } else {
                    pageIndicator.setVisibility(View.VISIBLE);
                    skipButton.setText("跳过");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hands out pages straight from the shared list. getItemPosition only defers to the parent
     * class.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public GuidePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guide has been seen once it closes, so WelcomeActivity skips it from now on.
        AppPreferences.getInstance().setFirstLaunch(false);
        // The list is dropped and the pager's children are removed after super.onDestroy().
        fragments = null;
        viewPager.removeAllViews();
    }

}
