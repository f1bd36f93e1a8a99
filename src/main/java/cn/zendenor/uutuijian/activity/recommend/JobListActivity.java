/*
 * Lists a channel's jobs ten at a time with load-more paging and tracks recommendation changes
 * made in the job detail screen. initData reads the intent and loads page 1. onLoadMore asks for
 * further pages while fewer than totalCount jobs are held, and uses the footer's Loading state so
 * that only one request runs. Each success appends to jobs and advances page. Results from the
 * detail screen (request 1001) edit the row in place and update num, which goes back through
 * setResult.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.AllJobListAdapter;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.bean.ChannelJobListBean;
import cn.zendenor.uutuijian.bean.JobBean;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs of one bound channel account ("channel_id"), titled "channel_name". A row opens the job
 * detail and the search icon searches this channel. "num", the count of jobs being recommended,
 * follows the detail results and goes back with "position" to ChannelListActivity.
 */
public class JobListActivity extends BaseActivity {
    private LRecyclerView jobListView;
    private AllJobListAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * The one list of all loaded rows, indexed by row number both in clicks and in the detail
     * result.
     */
    private List<JobBean> jobs = new ArrayList<>();
    private String channelId;
    /**
     * Read from the intent and returned unchanged together with num.
     */
    private int position;
    private int num;
    /**
     * The next page to request; it starts at 1 and only moves on after a page that returned rows.
     */
    private int page = 1;
    /**
     * The total the server reports; it stays 0 until the first response arrives.
     */
    private int totalCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_job_list;
    }

    @Override
    public void initViews() {
        setRightIcon(R.drawable.search_white);
        jobListView = findView(R.id.channel_job_list);
        jobListView.setLayoutManager(new LinearLayoutManager(this));
        jobListView.setPullRefreshEnabled(false);
        adapter = new AllJobListAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        jobListView.setAdapter(wrapperAdapter);
    }

    @Override
    public void initListeners() {
        jobListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (jobs.size() >= totalCount) {
                    // Every job is already held, so the footer shows the end state and no request
                    // is sent.
                    RecyclerViewStateUtils.setFooterViewState(JobListActivity.this, jobListView, 10, LoadingFooter.State.TheEnd, null);
                } else if (RecyclerViewStateUtils.getFooterViewState(jobListView) != LoadingFooter.State.Loading) {
                    RecyclerViewStateUtils.setFooterViewState(JobListActivity.this, jobListView, 10, LoadingFooter.State.Loading, null);
                    loadJobs();
                }
            }
        });
        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int row) {
                JobBean job = jobs.get(row);
                // The row and request code 1001 are passed on; onActivityResult reads "position"
                // from the result to find the row again.
                IntentNavigator.openJobDetail(JobListActivity.this, false, job.getJobid(), job.getName(), job.getIsselect(), row, 1001);
            }
        });
        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openSearch(JobListActivity.this, channelId);
            }
        });
    }

    @Override
    public void initData() {
        channelId = getIntent().getStringExtra("channel_id");
        position = getIntent().getIntExtra("position", -1);
        num = getIntent().getIntExtra("num", 0);
        showTitle(getIntent().getStringExtra("channel_name"));
        getLoadingDialog();
        loadJobs();
    }

    /**
     * Loads the next page and appends it.
     */
    private void loadJobs() {
        // The channel's job search with an empty keyword lists all its jobs.
        ApiRequests.searchJobs(channelId, "", String.valueOf(page), "10", this, new ApiCallback<ChannelJobListBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissProgressDialog();
                // Resetting the footer lets the next scroll retry the same page, since page was
                // not advanced.
                RecyclerViewStateUtils.setFooterViewState(jobListView, LoadingFooter.State.Normal);
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(ChannelJobListBean bean) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(jobListView, LoadingFooter.State.Normal);
                // Updated on every page, so the stop condition follows the latest count.
                totalCount = Integer.valueOf(bean.getCount());
                if (bean.getData() != null && bean.getData().size() > 0) {
                    jobs.addAll(bean.getData());
                    adapter.setData(jobs);
                    page++;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Finds the row by the "position" extra in the result.
            JobBean job = jobs.get(data.getIntExtra("position", -1));
            if (!TextUtils.isEmpty(data.getStringExtra("job_short_name"))) {
                job.setName(data.getStringExtra("job_short_name"));
            }
            // The new recommend flag arrives under the extra key "0", and only a non-empty value
            // is applied.
            String isselect = data.getStringExtra("0");
            if (!TextUtils.isEmpty(isselect)) {
                // A job that starts or stops being recommended moves the count with it.
                if ("1".equals(job.getIsselect()) != "1".equals(isselect)) {
                    // Example: a job at "0" that comes back "1" adds one to num, a job at "1" that
                    // comes back "0" removes one, and the same value leaves num as it is.
                    num += "1".equals(isselect) ? 1 : -1;
                }
                job.setIsselect(isselect);
                // Set again after each change, so the caller gets the count after all detail
                // visits.
                setResult(RESULT_OK, new Intent().putExtra("position", position).putExtra("num", num));
            }
            // Refreshes all rows, which also covers a rename without a flag change.
            adapter.notifyDataSetChanged();
        }
    }
}
