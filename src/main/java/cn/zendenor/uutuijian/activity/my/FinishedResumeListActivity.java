/*
 * Shows two pages of the same resume-list fragment for one job under a two-tab indicator. One page
 * is created with request_status "1" and the other with "2". The job id and name come from the
 * intent and are passed to both fragments, and the name also becomes the title. Tab labels pair a
 * count with a title; counts start at "0" and change through updateTabCount.
 */
package cn.zendenor.uutuijian.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.activity.my.fragment.EndJobResumeListFragment;
import cn.zendenor.uutuijian.adapter.FragmentAdapter;
import cn.zendenor.uutuijian.view.PageIndicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FinishedResumeListActivity extends BaseActivity {
    private ViewPager viewPager;

    private ViewPagerIndicator indicator;

    private EndJobResumeListFragment sentFragment;

    private EndJobResumeListFragment receivedFragment;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Fixed-size list from Arrays.asList: set works, but add or remove would throw. Index 0
     * belongs to status "1" and index 1 to status "2".
     */
    private List<String> tabCounts = Arrays.asList("0", "0");

    private List<String> tabTitles = Arrays.asList("发出邀请", "人接受邀请");

    private ArrayList<Fragment> fragments = null;
    private String jobId = "";
    private String jobName = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_finished_resume_list;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findView(R.id.id_vp);
        indicator = (ViewPagerIndicator) findView(R.id.id_indicator);
        indicator.setVisibleTabCount(2);

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        // Missing or empty extras keep the "" defaults, so both fragments always get non-null
        // strings.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("jobId"))) {
            jobId = getIntent().getStringExtra("jobId");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("jobName"))) {
            jobName = getIntent().getStringExtra("jobName");
            showTitle(jobName);
        }

        sentFragment = new EndJobResumeListFragment();
        receivedFragment = new EndJobResumeListFragment();

        // Both bundles differ only in request_status, which is what separates the two pages.
        Bundle bundle = new Bundle();
        bundle.putString("request_status", "1");
        bundle.putString("jobId", jobId);
        bundle.putString("jobName", jobName);
        sentFragment.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putString("request_status", "2");
        bundle2.putString("jobId", jobId);
        bundle2.putString("jobName", jobName);
        receivedFragment.setArguments(bundle2);

        fragments = new ArrayList<Fragment>();
        fragments.add(sentFragment);
        fragments.add(receivedFragment);

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        indicator.setTabItems(tabCounts, tabTitles);

        indicator.setViewPager(viewPager, 0);

        // Parses the first count and writes it back unchanged, then redraws the tabs. With the
        // starting "0" the labels stay the same.
        int inviteNum = Integer.valueOf(tabCounts.get(0));

        tabCounts.set(0, String.valueOf(inviteNum));

        indicator.setTabItems(tabCounts, tabTitles);
    }

    /**
     * Any non-empty status other than "1" updates the second tab. An empty status changes nothing.
     * After redrawing, the tab of the current page is highlighted again.
     */
    public void updateTabCount(String count, String request_status) {
        if (!TextUtils.isEmpty(request_status)) {
            if (request_status.equals("1")) {
                tabCounts.set(0, count);
            } else {
                tabCounts.set(1, count);
            }
            indicator.setTabItems(tabCounts, tabTitles);
            indicator.highlightTab(viewPager.getCurrentItem());
        }
    }

}
