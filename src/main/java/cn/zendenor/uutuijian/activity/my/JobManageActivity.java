/*
 * Hosts a RecomingFragment and a DoneJobListFragment in a ViewPager, with two text tabs and an
 * underline that slides between them. Tab clicks only change the pager page. The page listener
 * then recolours the tabs and animates the underline from the previous tab to the new one, using
 * widths computed from the screen width after layout. Activity results with RESULT_OK are passed
 * on to both fragments, and getNoDataNum returns the "no_data_num" extra.
 */
package cn.zendenor.uutuijian.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.activity.my.fragment.DoneJobListFragment;
import cn.zendenor.uutuijian.activity.my.fragment.RecomingFragment;
import cn.zendenor.uutuijian.adapter.FragmentAdapter;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import java.util.ArrayList;

/**
 * 获取正在招聘和已结束的职位信息
 */
public class JobManageActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView bottomLine;
    private TextView recomingTab;
    private TextView finishedTab;

    /**
     * Half the screen width in pixels, 0 until computeTabWidth first runs.
     */
    private int tabWidth = 0;
    /**
     * Twice tabWidth; used only when the previous tab index is 2.
     */
    private int secondTabOffset = 0;
    /**
     * Page the underline currently sits under. onPageSelected uses it as the animation's start and
     * then overwrites it.
     */
    private int currentTab = 0;

    RecomingFragment recomingFragment;
    DoneJobListFragment doneFragment;
    /**
     * Replaced in initViews by the intent extra, which is null when the extra is absent.
     */
    private String noDataNum = "0";

    @Override
    public int getLayoutId() {
        return R.layout.activity_job_manage;
    }

    @Override
    public void initViews() {
        noDataNum = getIntent().getStringExtra("no_data_num");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bottomLine = (TextView) findViewById(R.id.tv_bottom_line);
        recomingTab = (TextView) findViewById(R.id.tv_recoming_job);
        finishedTab = (TextView) findViewById(R.id.tv_finished_job);

        initViewPager();

        showTitle("职位管理");
    }

    @Override
    public void initData() {
        loadJobInfo();
    }

    @Override
    public void initListeners() {
        recomingTab.setOnClickListener(new TabClickListener(0));
        finishedTab.setOnClickListener(new TabClickListener(1));

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Runs computeTabWidth on every global layout of the underline's view tree, so the widths
        // follow the current screen width.
        bottomLine.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        computeTabWidth();
                    }
                });
    }

    /**
     * 计算滑条的移动距离，每项为屏幕宽度的1/2
     */
    private void computeTabWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Example: on a 1080-pixel-wide screen, tabWidth is 540 and secondTabOffset is 1080.
        tabWidth = outMetrics.widthPixels / 2;
        secondTabOffset = tabWidth * 2;
    }

    /**
     * 为ViewPager填充相应的视图
     */
    private void initViewPager() {

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        recomingFragment = new RecomingFragment();
        doneFragment = new DoneJobListFragment();

        fragments.add(recomingFragment);
        fragments.add(doneFragment);

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));

        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            TranslateAnimation animation = null;
            switch (position) {
                case 0:
                    if (currentTab == 1) {
                        // Going from tab 1 to tab 0 slides the underline from x = tabWidth back to
                        // 0, for example from 540 to 0.
                        animation = new TranslateAnimation(tabWidth, 0, 0, 0);
                    }
                    if (currentTab == 2) {
                        animation = new TranslateAnimation(secondTabOffset, 0, 0, 0);
                    }
                    recomingTab.setTextColor(getResources().getColor(R.color.whole_blue));
                    finishedTab.setTextColor(getResources().getColor(R.color.gl_text_gray));
                    break;
                case 1:
                    if (currentTab == 0) {
                        // Going from tab 0 to tab 1 slides the underline from 0 to tabWidth, for
                        // example from 0 to 540.
                        animation = new TranslateAnimation(0, tabWidth, 0, 0);
                    }
                    if (currentTab == 2) {
                        animation = new TranslateAnimation(secondTabOffset, tabWidth, 0, 0);
                    }
                    recomingTab.setTextColor(getResources().getColor(R.color.gl_text_gray));
                    finishedTab.setTextColor(getResources().getColor(R.color.whole_blue));
                    break;
            }

            currentTab = position;
            animation.setDuration(200);
            // setFillAfter keeps the underline drawn at the end offset while the view stays at its
            // layout position. That is why each animation starts from the offset of the tab
            // recorded in currentTab.
            animation.setFillAfter(true);
            bottomLine.startAnimation(animation);
        }
    }

    /**
     * Each listener is bound to one page index and only selects that page; the page listener does
     * the recolouring and animation.
     */
    class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    public void loadJobInfo() {
        // Sends the job info request; both callbacks leave the result unused.
        ApiRequests.fetchJobManageInfo(this, new ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onSuccess(Object data) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are passed on, first to doneFragment and then to
        // recomingFragment.
        if (resultCode == Activity.RESULT_OK) {
            doneFragment.onActivityResult(requestCode, resultCode, data);
            recomingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public String getNoDataNum() {
        return noDataNum;
    }

}
