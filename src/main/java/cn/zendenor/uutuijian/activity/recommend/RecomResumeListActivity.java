/*
 * Shows the resumes recommended for one job, named by the job_id intent extra, in three swiped
 * tabs: an InRecomFragment and two EndRecomFragment pages told apart by request_status "1" and
 * "2". initViews binds the views and registers a listener on the shared AppPreferences instance,
 * initData then builds the fragments and the pager, and onDestroy removes the listener. Public
 * setters let the second and third tab titles carry counts, and activity results are handed to the
 * first tab's fragment.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.activity.recommend.fragment.EndRecomFragment;
import cn.zendenor.uutuijian.activity.recommend.fragment.InRecomFragment;
import cn.zendenor.uutuijian.adapter.FragmentAdapter;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.view.PageIndicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecomResumeListActivity extends BaseActivity {

    private ViewPagerIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Arrays.asList gives a fixed-size list: set works, so the count setters rewrite a title in
     * place, but add or remove would throw, so there are always exactly three titles for the three
     * fragments.
     */
    private List<String> tabTitles = Arrays.asList("新推荐", "沟通", "有意向");
    private InRecomFragment inFragment;
    private EndRecomFragment endFragment;
    private ArrayList<Fragment> fragments = null;
    private String currentStatus = "1";
    private FragmentPagerAdapter pagerAdapter;
    private String jobId;
    private String jobName;
    private View contentView;
    private boolean isJobValid;
    private int selectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recom_resume_list;
    }

    @Override
    public void initViews() {
        showTitle("推荐中简历");
        viewPager = (ViewPager) findView(R.id.id_vp);
        tabIndicator = (ViewPagerIndicator) findView(R.id.id_indicator);
        contentView=findView(R.id.content_view);
        AppPreferences.getInstance().addListener(stateListener);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        // A missing or empty job_id ends the activity before any fragment, adapter or pager is
        // built, so those fields stay null in that case.
        if (TextUtils.isEmpty(getIntent().getStringExtra("job_id"))) {
            finish();
        } else {
            jobId = getIntent().getStringExtra("job_id");

            AppPreferences.getInstance().setRecommendJobId(jobId);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("job_name"))) {
                jobName = getIntent().getStringExtra("job_name");
                showTitle(jobName);
            }
            // isJobValid defaults to true and the position to -1 when the extras are absent; both
            // go only to the first tab's fragment.
            isJobValid=getIntent().getBooleanExtra("isJobValid",true);
            selectedPosition=getIntent().getIntExtra(RecommendFragment.extraPosition,-1);
            inFragment=new InRecomFragment();
            endFragment = new EndRecomFragment();
            EndRecomFragment expFragment = new EndRecomFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isJobValid",isJobValid);
            bundle.putInt(RecommendFragment.extraPosition,selectedPosition);
            inFragment.setArguments(bundle);

            Bundle bundleEnd = new Bundle();
            bundleEnd.putString("request_status", "1");
            endFragment.setArguments(bundleEnd);

            Bundle bundleExp = new Bundle();
            bundleExp.putString("request_status", "2");
            expFragment.setArguments(bundleExp);

            fragments = new ArrayList<Fragment>();
            fragments.add(inFragment);
            fragments.add(endFragment);
            fragments.add(expFragment);
            pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);

            // With three pages a limit of 2 keeps every fragment alive whichever tab is shown,
            // e.g. on tab 0 pages 1 and 2 are both retained, so switching tabs does not rebuild
            // them.
            viewPager.setOffscreenPageLimit(2);
            tabIndicator.setTabItemTitles(tabTitles);
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(viewPager, 0);
        }
    }
    AppPreferences.StateChangeListener stateListener=new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int event) {
            switch (event) {
                case 514:
                    break;
                // Event 524 replaces the job-name title with the value from getJobShortName().
                case 524:
                    jobName= AppPreferences.getInstance().getJobShortName();
                    showTitle(jobName);
                    break;
            }
        }
    };
    @Override
    public void onDestroy() {
        // Pairs with addListener in initViews; without the removal the shared AppPreferences
        // instance would keep this destroyed activity and could still call showTitle on it.
        AppPreferences.getInstance().removeListener(stateListener);
        super.onDestroy();
    }

    public String getJobName() {
        return jobName;
    }

    public void setCommunicateCount(String count) {
        // Empty or "0" restores the bare title; any other value is appended, so "5" gives "沟通(5)".
        // The whole list is pushed again and the current pager item re-highlighted, so the
        // selected tab stays marked after the titles change.
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            tabTitles.set(1, "沟通");
        } else {
            tabTitles.set(1, "沟通(" + count + ")");
        }
        tabIndicator.setTabItemTitles(tabTitles);
        tabIndicator.highlightTab(viewPager.getCurrentItem());
    }

    public void setInterestCount(String count) {
        // Same rule for the third tab: "3" gives "有意向(3)", while "0" or empty shows the plain
        // title.
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            tabTitles.set(2, "有意向");
        } else {
            tabTitles.set(2, "有意向(" + count + ")");
        }
        tabIndicator.setTabItemTitles(tabTitles);
        tabIndicator.highlightTab(viewPager.getCurrentItem());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first tab's fragment receives the result; the two EndRecomFragment pages are
        // not told.
        inFragment.onActivityResult(requestCode, resultCode, data);
    }
}
