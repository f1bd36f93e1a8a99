/*
 * Shows a paged list of resumes for one job, filtered by a request status, fetched through
 * ApiRequests.fetchRequestStatusPage. loadData takes jobId, jobName and request_status from the
 * fragment arguments and starts the first fetch. Swipe refresh and reloadWithJobId restart at page
 * 1, and the list's load-more callback asks for the next page while loadedCount is below
 * totalCount. Each response replaces the shared resumes list (page 1) or appends to it, then
 * advances page, or else shows the no-data view. Tapping a row opens the resume detail with that
 * row's fields plus the current jobName and jobId.
 */
package cn.zendenor.uutuijian.activity.my.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseSwipeFragment;
import cn.zendenor.uutuijian.activity.my.FinishedResumeListActivity;
import cn.zendenor.uutuijian.adapter.EndResumeAdapter;
import cn.zendenor.uutuijian.bean.ResumeBean;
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

public class EndJobResumeListFragment extends BaseSwipeFragment {

    private MyLRecyckerView resumeList;
    private EndResumeAdapter endResumeAdapter;
    private MyLRecyclerViewAdapter loadMoreAdapter;
    /**
     * Assigned only by a successful page-1 response; later pages add to this same list, which is
     * also what the adapter and the item clicks read.
     */
    private List<ResumeBean.Data> resumes;
    private LinearLayout noDataView;
    private TextView noDataMessage;

    private String jobId = "";
    private String jobName = "";
    /**
     * totalCount is the server's count and loadedCount is resumes.size() after each success; load
     * more fetches only while loadedCount < totalCount.
     */
    private int totalCount, loadedCount;
    /**
     * 1-based number of the next page to request; raised after each non-empty response and reset
     * to 1 by refresh and reloadWithJobId.
     */
    private int page = 1;
    /**
     * Sent as-is with every request; the footer calls fall back to 10 while it is empty.
     */
    private String pageSize = "";
    /**
     * Chooses the server filter and the empty message ("1" or "2"; any other value leaves the
     * message text unchanged); defaults to "1" unless the request_status argument overrides it.
     */
    private String requestStatus = "1";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_endrecommend;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initViews() {
        resumeList = (MyLRecyckerView) findView(R.id.end_resume_list);
        noDataView = (LinearLayout) findView(R.id.no_data_view);
        noDataMessage = (TextView) findView(R.id.no_data_message);

        resumeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        endResumeAdapter = new EndResumeAdapter(getContext());
        resumeList.setRefreshHeader(new RecommendResumeHeader(getActivity()));
        // The list's own pull-refresh is off, so refreshing comes from the enclosing swipeLayout;
        // the list only pages through the wrapping adapter.
        loadMoreAdapter = new MyLRecyclerViewAdapter(endResumeAdapter);
        resumeList.setLoadMoreEnabled(true);
        resumeList.setPullRefreshEnabled(false);
        resumeList.setAdapter(loadMoreAdapter);

        // Removed again in onDestroy; the spinner set next stays on until the first response
        // clears it.
        AppPreferences.getInstance().addListener(jobChangeListener);
        swipeLayout.setRefreshing(true);
    }

    /**
     * Acts only on event 511, and only when the stored recommend job id is non-empty: it keeps
     * that id and reloads from page 1. Every other event is ignored.
     */
    AppPreferences.StateChangeListener jobChangeListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(final int what) {
            switch (what) {
                case 511: {
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getRecommendJobId())) {
                        jobId = AppPreferences.getInstance().getRecommendJobId();
                        reloadWithJobId(AppPreferences.getInstance().getRecommendJobId());
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void initListeners() {

        loadMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into resumes.
                ResumeBean.Data data = resumes.get(position);
                IntentNavigator.openResumeDetailInvite(getActivity(), jobName, jobId, data.getInvite_id(),
                        data.getJobhunter_id(), data.getJobhunter_name(), data.getResume_status(), data.getRefuse_reason(),
                        data.getPhone_number(), data.getRecommend_primary_id(), data.getSex());
            }
        });

        resumeList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No page is fetched while a swipe refresh is in flight; the footer goes back to
                // Normal so the page-1 response is not mixed with an append.
                if (swipeLayout.isRefreshing()) {
                    FooterStateHelper.setFooterState(getActivity(), resumeList,
                            10, LoadingFooter.State.Normal, null);
                } else {
                    // Repeated load-more triggers during a pending page are dropped, so the same
                    // page is not requested twice.
                    if (FooterStateHelper.getFooterState(resumeList) == LoadingFooter.State.Loading) {
                        return;
                    }
                    // Swipe refresh is locked while paging so it cannot reset page mid-load; both
                    // callbacks unlock it. Example: count 25 with 20 loaded means 20 < 25, so the
                    // next page is fetched; once 25 are loaded the footer shows TheEnd.
                    swipeLayout.setEnabled(false);
                    if (loadedCount < totalCount) {
                        FooterStateHelper.setFooterState(getActivity(), resumeList,
                                TextUtils.isEmpty(pageSize) ? 10 : Integer.valueOf(pageSize),
                                LoadingFooter.State.Loading, null);
                        initSwipeRefresh();
                    } else {
                        swipeLayout.setEnabled(true);
                        FooterStateHelper.setFooterState(getActivity(), resumeList,
                                TextUtils.isEmpty(pageSize) ? 10 : Integer.valueOf(pageSize),
                                LoadingFooter.State.TheEnd, null);
                    }
                }
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the response replace the list instead of appending.
                page = 1;
                initSwipeRefresh();
            }
        });
    }

    @Override
    public void loadData() {
        if (getArguments() != null) {
            // The status is read before the jobId check starts the fetch, so the first request
            // already uses it; jobName is needed only later, on item clicks.
            String request = getArguments().getString("request_status");
            if (!TextUtils.isEmpty(request)) {
                requestStatus = request;
            }
            if (!TextUtils.isEmpty(getArguments().getString("jobId"))) {
                jobId = getArguments().getString("jobId");
                initSwipeRefresh();
            }

            if (!TextUtils.isEmpty(getArguments().getString("jobName"))) {
                jobName = getArguments().getString("jobName");
            }
        }
    }

    public void initSwipeRefresh() {
        // Both callbacks first stop the spinner, re-enable swipe, finish the list refresh and
        // reset the footer, so the controls are restored whatever the outcome.
        ApiRequests.fetchRequestStatusPage(jobId, requestStatus, String.valueOf(page), pageSize, getActivity(), new ApiCallback<ResumeBean>() {
            @Override
            public void onFailure(int errorCode, String message) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
                resumeList.refreshComplete();
                FooterStateHelper.setFooterState(resumeList, LoadingFooter.State.Normal);

                // A failure on a later page keeps the rows already loaded; only a failed first
                // page switches to the no-data view.
                if (page == 1) {
                    resumeList.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    if ("1".equals(requestStatus)) {
                        noDataMessage.setText("没有邀请人才");
                    } else
                        if ("2".equals(requestStatus)) {
                            noDataMessage.setText("没有人才接受邀请");
                        }
                }
            }

            @Override
            public void onSuccess(ResumeBean resultBean) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
                resumeList.refreshComplete();
                FooterStateHelper.setFooterState(resumeList, LoadingFooter.State.Normal);

                if (resultBean != null && resultBean.getData() != null && resultBean.getData().size() > 0) {
                    resumeList.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    // The server count arrives as a string and is parsed again on every non-empty
                    // page.
                    totalCount = Integer.valueOf(resultBean.getCount());
                    if (page == 1) {
                        // Page 1 replaces the list, and a non-empty count is passed to the hosting
                        // FinishedResumeListActivity so the tab for this status shows the total;
                        // the cast requires that host.
                        resumes = resultBean.getData();
                        //更新tab个数（内容）
                        if (!TextUtils.isEmpty(resultBean.getCount())) {
                            ((FinishedResumeListActivity) getActivity()).updateTabCount(resultBean.getCount(), requestStatus);
                        }
                    } else {
                        resumes.addAll(resultBean.getData());
                    }
                    // page advances only after a non-empty response, so a page that yields nothing
                    // is not skipped.
                    page++;
                    loadedCount = resumes.size();
                    endResumeAdapter.setResumes(resumes);
                } else {
                    // Unlike the failure path, an empty response shows the no-data view on any
                    // page.
                    resumeList.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    if ("1".equals(requestStatus)) {
                        noDataMessage.setText("没有邀请人才");
                    } else
                        if ("2".equals(requestStatus)) {
                            noDataMessage.setText("没有人才接受邀请");
                        }
                }
            }
        });
    }

    /**
     * Called by the event-511 listener; it replaces jobId and fetches again from page 1.
     */
    public void reloadWithJobId(String jobId) {
        this.jobId = jobId;
        page = 1;
        initSwipeRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initViews so the shared AppPreferences instance stops
        // calling into this fragment.
        AppPreferences.getInstance().removeListener(jobChangeListener);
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

}
