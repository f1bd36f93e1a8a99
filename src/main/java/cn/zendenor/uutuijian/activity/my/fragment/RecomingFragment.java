/*
 * Shows a paged list of jobs fetched through ApiRequests.listByRequestType, with swipe refresh,
 * list load-more, and an AppPreferences event that reloads from page 1. loadData fills a header
 * count from the host JobManageActivity and starts the first fetch. Responses replace or extend
 * the shared jobs list and advance page, and totalCount and loadedCount decide when paging stops.
 * Rows open a job detail screen with request code 2, and onActivityResult applies that screen's
 * result to jobs: a rename, a removal, or a fresh fetch once the list is empty.
 */
package cn.zendenor.uutuijian.activity.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseSwipeFragment;
import cn.zendenor.uutuijian.activity.my.JobManageActivity;
import cn.zendenor.uutuijian.adapter.JobManageAdapter;
import cn.zendenor.uutuijian.bean.RecomingBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyckerView;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyclerViewAdapter;
import cn.zendenor.uutuijian.view.myrecyclerview.RecommendResumeHeader;
import cn.zendenor.uutuijian.view.myrecyclerview.FooterStateHelper;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.List;

public class RecomingFragment extends BaseSwipeFragment {

    private MyLRecyckerView jobList;
    private JobManageAdapter jobAdapter;
    private MyLRecyclerViewAdapter loadMoreAdapter;
    private LinearLayout noDataView;
    /**
     * Assigned by a successful page-1 response and then changed in place by appends, renames and
     * removals, all shown through jobAdapter.
     */
    private List<RecomingBean.DataBean> jobs;
    private TextView noDataMessage;

    /**
     * Fixed at 10, the same size the footer calls pass.
     */
    private String pageSize = "10";
    private int page = 1;
    private int totalCount;
    private int loadedCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recoming;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initViews() {
        jobList = (MyLRecyckerView) findView(R.id.lrc_job_list);
        noDataView = (LinearLayout) findView(R.id.no_data_view);
        noDataMessage = (TextView) findView(R.id.no_data_message);
        jobList.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置 adapter
        jobAdapter = new JobManageAdapter(getActivity());

        jobList.setRefreshHeader(new RecommendResumeHeader(getActivity()));
        jobList.setLoadMoreEnabled(true);
        jobList.setPullRefreshEnabled(false);
        jobList.setItemAnimator(new DefaultItemAnimator());
        loadMoreAdapter = new MyLRecyclerViewAdapter(jobAdapter);
        jobList.setAdapter(loadMoreAdapter);

        AppPreferences.getInstance().addListener(jobChangeListener);
        swipeLayout.setRefreshing(true);
    }

    /**
     * Only event 516 causes a reload from page 1; the default case ignores every other event.
     */
    AppPreferences.StateChangeListener jobChangeListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(final int what) {
            switch (what) {
                case 516:
                    page = 1;
                    initSwipeRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initListeners() {
        loadMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecomingBean.DataBean data = jobs.get(position);
                if (!TextUtils.isEmpty(data.getJob_id())) {
                    // notSource is true only when the original publish status is "0". The row
                    // position and request code 2 go with the request so onActivityResult can find
                    // the row again.
                    boolean notSource = "0".equals(data.getOriginal_publish_status()) ? true : false;
                    IntentNavigator.openJobDetail(getActivity(), notSource, data.getJob_id(), data.getJob_name(),
                            "1", position, 2);
                } else {
                    LogUtils.d("推荐中职位列表", "");
                }
            }
        });

        noDataMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is no data, tapping the message opens channel 1002.
                IntentNavigator.openChannel(getActivity(), 1002);
            }
        });

        jobList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more does nothing but reset the footer while a swipe refresh is running.
                if (swipeLayout.isRefreshing()) {
                    FooterStateHelper.setFooterState(getActivity(), jobList,
                            10, LoadingFooter.State.Normal, null);
                } else {
                    // Repeated triggers during a pending page are ignored, which prevents
                    // duplicate requests.
                    if (FooterStateHelper.getFooterState(jobList) == LoadingFooter.State.Loading) {
                        return;
                    }

                    // Swipe is locked during paging; the callbacks re-enable it. Once loadedCount
                    // reaches totalCount the footer shows TheEnd and swipe is unlocked here.
                    swipeLayout.setEnabled(false);
                    if (loadedCount < totalCount) {
                        FooterStateHelper.setFooterState(getActivity(), jobList,
                                10, LoadingFooter.State.Loading, null);
                        initSwipeRefresh();
                    } else {
                        FooterStateHelper.setFooterState(getActivity(), jobList,
                                10, LoadingFooter.State.TheEnd, null);
                        swipeLayout.setEnabled(true);
                    }
                }
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initSwipeRefresh();
            }
        });
    }

    @Override
    public void loadData() {
        TextView numText = (TextView) findView(R.id.num_text);
        // The cast requires JobManageActivity as the host; its getNoDataNum value is put in front
        // of the fixed text.
        numText.setText(((JobManageActivity) getActivity()).getNoDataNum() + "个人才期待你添加职位");
        initSwipeRefresh();
    }

    private void initSwipeRefresh() {
        // The value sent is "1" while the swipe spinner shows, otherwise the current page. Initial
        // loads and refreshes run with the spinner on, so they ask for "1". Example: after two
        // pages page is 3, and a load-more call sends "3".
        String request_status = swipeLayout.isRefreshing() ? "1" : String.valueOf(page);
        ApiRequests.listByRequestType(getActivity(), request_status, pageSize, null,
                new ApiCallback<RecomingBean>() {
                    @Override
                    public void onFailure(int errorCode, String message) {
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setEnabled(true);
                        jobList.refreshComplete();
                        FooterStateHelper.setFooterState(jobList, LoadingFooter.State.Normal);
                        // Only a failed first page hides the list; later failures keep the loaded
                        // rows.
                        if (page == 1) {
                            noDataView.setVisibility(View.VISIBLE);
                            jobList.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(RecomingBean recomingBean) {
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setEnabled(true);
                        jobList.refreshComplete();
                        FooterStateHelper.setFooterState(jobList, LoadingFooter.State.Normal);
                        if (recomingBean.getData() != null && recomingBean.getData().size() > 0) {
                            // Here the count is read as an int directly.
                            totalCount = recomingBean.getCount();
                            if (page == 1) {
                                jobs = recomingBean.getData();
                                noDataView.setVisibility(View.GONE);
                                jobList.setVisibility(View.VISIBLE);
                            } else {
                                jobs.addAll(recomingBean.getData());
                            }
                            // page and loadedCount advance only on non-empty data, so the next
                            // load-more request asks for the following page.
                            page++;
                            loadedCount = jobs.size();
                            jobAdapter.setJobs(jobs);
                        } else {
                            // An empty later page leaves the current list on screen; only an empty
                            // first page shows the no-data view.
                            if (page == 1) {
                                noDataView.setVisibility(View.VISIBLE);
                                jobList.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 2 is handled, and a missing position extra (the
        // default -1) skips the update.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                int position = data.getIntExtra("position", -1);
                if (position >= 0) {
                    // A non-empty job_short_name renames the row, and a non-empty "0" extra
                    // removes it. Example: removing the only row leaves size 0, so page resets and
                    // the list is fetched again.
                    if (!TextUtils.isEmpty(data.getStringExtra("job_short_name"))) {
                        jobs.get(position).setJob_name(data.getStringExtra("job_short_name"));
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("0"))) {
                        jobs.remove(position);
                    }
                    if (jobs.size() == 0) {
                        page = 1;
                        initSwipeRefresh();
                    }
                    // Redraws every row, since the edits above changed jobs in place.
                    jobAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.b.a.b_2.a(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.b.a.b_2.b(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initViews.
        AppPreferences.getInstance().removeListener(jobChangeListener);
    }

}
