/*
 * Shows the paged list of jobs that can take a recommendation and keeps it in step with the
 * server. initData shows a loading dialog and asks loadJobs for page 1. A swipe refresh or either
 * of two AppPreferences events resets page to 1 and reloads, while the load-more footer asks for
 * the next page until loadedCount reaches totalCount. Every reply goes through the one callback in
 * loadJobs, which replaces or extends the shared jobs list, moves page on and hands the list to
 * the adapter. Tapping a row opens a job detail screen whose result updates that same row in
 * place.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.AllJobListAdapter;
import cn.zendenor.uutuijian.bean.ChannelJobListBean;
import cn.zendenor.uutuijian.bean.JobBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.List;

/**
 * 获取推荐职位数据
 */
public class AllJobListActivity extends BaseActivity {
    private LRecyclerView jobListView;
    private AllJobListAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * The list last handed to the adapter; it is null until the first reply with rows, and row
     * clicks and activity results index into it by position.
     */
    private List<JobBean> jobs;
    //数据总数
    private int totalCount;
    //已加载数据数
    private int loadedCount;
    /**
     * Next page to request, starting at 1; it moves on only after a reply with rows, so a failed
     * or empty page is asked for again on the next load.
     */
    private int page = 1;
    /**
     * Sent to the server as text, giving 10 rows per page.
     */
    private String pageSize = "10";

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_job_list;
    }

    @Override
    public void initViews() {
        showTitle("添加需要推荐人才的职位");
        setRightIcon(R.drawable.search_white);
        jobListView = (LRecyclerView) findView(R.id.job_list);
        jobListView.setLayoutManager(new LinearLayoutManager(this));
        jobListView.setItemAnimator(new DefaultItemAnimator());
        // Paging comes from the footer and refresh from the activity's own swipe layout, so the
        // list's pull-to-refresh is turned off.
        jobListView.setLoadMoreEnabled(true);
        jobListView.setPullRefreshEnabled(false);
        adapter = new AllJobListAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        jobListView.setAdapter(wrapperAdapter);
        // Registered here and removed in onDestroy, so events reach this screen only while it
        // exists.
        AppPreferences.getInstance().addListener(jobUpdateListener);
    }

    @Override
    public void initListeners() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadJobs();
            }
        });
        jobListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a request is in flight the footer shows Loading, so another scroll to the
                // end does not start a second request.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(jobListView);
                if (state != LoadingFooter.State.Loading) {
                    // Example: with totalCount 25, three loads bring loadedCount to 10, 20 and 25,
                    // after which the footer switches to TheEnd without sending a request.
                    if (loadedCount < totalCount) {
                        RecyclerViewStateUtils.setFooterViewState(AllJobListActivity.this, jobListView, 10, LoadingFooter.State.Loading, null);
                        loadJobs();
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(AllJobListActivity.this, jobListView, 10, LoadingFooter.State.TheEnd, null);
                    }
                }
            }
        });

        //添加职位
        findView(R.id.add_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onActivityResult handles only request code 1001, so nothing is read from this
                // screen's result here.
                IntentNavigator.openChannel(AllJobListActivity.this, 1002);
            }
        });

        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the row position and request code 1001 so that the result can update the
                // same entry of jobs.
                IntentNavigator.openJobDetail(AllJobListActivity.this, false, jobs.get(position).getJobid(), jobs.get(position).getName(), jobs.get(position).getIsselect(), position, 1001);
            }
        });


        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AllJobListActivity.this, AllJobSearchListActivity.class));
            }
        });
    }

    @Override
    public void initData() {
        getLoadingDialog();
        loadJobs();
    }

    /**
     * 获取所有推荐职位
     */
    public void loadJobs() {
        // Captured because a refresh or an event can change page before the reply arrives; the
        // callback chooses between replacing and appending by the page this request asked for.
        final int requestedPage = page;
        ApiRequests.listJobsPage(page, pageSize, this, new ApiCallback<ChannelJobListBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissProgressDialog();
                swipeLayout.setRefreshing(false);
                // A failure only clears the spinners and the footer; page is left as it was, so
                // the next load retries the same page.
                RecyclerViewStateUtils.setFooterViewState(jobListView, LoadingFooter.State.Normal);
            }

            @Override
            public void onSuccess(ChannelJobListBean jobBeans) {
                dismissProgressDialog();
                swipeLayout.setRefreshing(false);
                RecyclerViewStateUtils.setFooterViewState(jobListView, LoadingFooter.State.Normal);
                if (jobBeans != null) {
                    // The count arrives as text and is parsed into the total that gates load-more.
                    totalCount = Integer.valueOf(jobBeans.getCount());
                    // A first page with no rows leaves the old list, page and loadedCount as they
                    // were. Every reply to a page-1 request replaces the list, so two reloads that
                    // cross do not append one to the other.
                    if (requestedPage == 1) {
                        if (jobBeans.getData() != null && jobBeans.getData().size() > 0) {
                            jobs = jobBeans.getData();
                            adapter.setData(jobs);
                            // Page 1 is now on screen, so the next request is page 2, whatever
                            // value page holds at this point.
                            page = 2;
                            loadedCount = jobs.size();
                        }
                    } else if (jobBeans.getData() != null && jobBeans.getData().size() > 0) {
                        // Appends to the list the adapter already holds, so loadedCount grows by
                        // the number of rows received.
                        jobs.addAll(jobBeans.getData());
                        adapter.setData(jobs);
                        page++;
                        loadedCount = jobs.size();
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    int position = data.getIntExtra("position", -1);
                    // The selection flag comes back under the extra key "0"; the name and the flag
                    // are each copied only when non-empty, and otherwise the row keeps its old
                    // value.
                    String isselect = data.getStringExtra("0");
                    if (position >= 0) {
                        if (!TextUtils.isEmpty(data.getStringExtra("job_short_name"))) {
                            jobs.get(position).setName(data.getStringExtra("job_short_name"));
                        }
                        if (!TextUtils.isEmpty(isselect)) {
                            jobs.get(position).setIsselect(isselect);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Event codes 510 and 517 both cause the same full reload from page 1.
     */
    AppPreferences.StateChangeListener jobUpdateListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int eventType) {
            //载入职位信息
            if (eventType == 510) {
                page = 1;
                loadJobs();
            } else if (eventType == 517) {
                page = 1;
                loadJobs();
            }
        }
    };

    @Override
    protected void onDestroy() {
        AppPreferences.getInstance().removeListener(jobUpdateListener);
        RecyclerViewStateUtils.setFooterViewState(jobListView, LoadingFooter.State.Normal);
        super.onDestroy();
    }
}
