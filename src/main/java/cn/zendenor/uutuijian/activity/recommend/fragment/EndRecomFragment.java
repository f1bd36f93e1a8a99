/*
 * Shows a paged list of resumes for the recommend job id stored in AppPreferences, filtered by a
 * request status taken from the fragment arguments ("1" by default). initSwipeRefresh fetches the
 * page numbered page, replacing resumes on page 1 and appending otherwise. It records total and
 * loaded counts and passes the total to the host activity, which the code casts to
 * RecomResumeListActivity. Swipe refresh, preferences event 516 and loadData restart at page 1,
 * while scrolling to the footer fetches the next page only while fewer rows are loaded than the
 * server total. The preferences listener is added in initViews and removed in onDestroy.
 */
package cn.zendenor.uutuijian.activity.recommend.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseSwipeFragment;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.adapter.EndResumeAdapter;
import cn.zendenor.uutuijian.bean.ResumeBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyckerView;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyclerViewAdapter;
import cn.zendenor.uutuijian.view.myrecyclerview.RecommendResumeHeader;
import cn.zendenor.uutuijian.view.myrecyclerview.FooterStateHelper;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.List;

public class EndRecomFragment extends BaseSwipeFragment {

    private MyLRecyckerView recyclerView;

    private EndResumeAdapter adapter;

    private List<ResumeBean.Data> resumes;

    private String jobId;

    private View noDataView;
    private TextView noDataMessage;

    /**
     * Next page to request; advanced only after a non-empty response.
     */
    private int page = 1;

    //分页数量
    private String pageSize = "10";

    //数据总数
    private int totalCount;
    //已经加载的个数
    private int loadedCount;

    //请求状态 1已沟通过 2已有意向
    private String requestStatus = "1";

    /**
     * Passed to the calls in onResume and onPause; it stays empty unless the status argument is
     * "1" or "2".
     */
    private String pageName = "";

    /**
     * Event 516 restarts from page 1 and clears the current list before refetching; other events
     * are ignored.
     */
    AppPreferences.StateChangeListener refreshListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int event) {
            if(event == 516) {
                page = 1;
                if(resumes != null) {
                    resumes.clear();
                }
                initSwipeRefresh();
            }
        }
    };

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

        recyclerView = (MyLRecyckerView) findView(R.id.end_resume_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EndResumeAdapter(getContext());
        RecommendResumeHeader headView = new RecommendResumeHeader(getActivity());
        recyclerView.setRefreshHeader(headView);
        recyclerView.setLoadMoreEnabled(true);
        // The list's own pull-to-refresh is off; refreshing comes from swipeLayout instead.
        recyclerView.setPullRefreshEnabled(false);
        MyLRecyclerViewAdapter wrapperAdapter = new MyLRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);

        noDataView = findView(R.id.no_data_view);
        noDataMessage = (TextView) findView(R.id.no_data_message);

        // Removed again in onDestroy, so events stop reaching this fragment once it is destroyed.
        AppPreferences.getInstance().addListener(refreshListener);

        // The spinner shows until the first response arrives. Both callbacks stop it (loadData
        // stops it when no request is made).
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void initListeners() {
        adapter.setOnItemListener(new EndResumeAdapter.ResumeItemListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes resumes, the same list last handed to the adapter.
                ResumeBean.Data data = resumes.get(position);
                String jobName = ((RecomResumeListActivity) getActivity()).getJobName();
                IntentNavigator.openResumeDetailInvite(getActivity(), jobName,jobId,
                        data.getInvite_id(), data.getJobhunter_id(),
                        data.getJobhunter_name(), data.getResume_status(), data.getRefuse_reason(),
                        data.getPhone_number(),
                        data.getRecommend_primary_id(), data.getSex());

            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // While the swipe spinner runs, a load-more only resets the footer to Normal, so
                // no next-page request starts during a refresh.
                if (swipeLayout.isRefreshing())
                {
                    FooterStateHelper.setFooterState(getActivity(), recyclerView, 10, LoadingFooter.State.Normal, null);
                } else if (FooterStateHelper.getFooterState(recyclerView) != LoadingFooter.State.Loading)
                {
                    // Example: total 23 and 20 loaded after two pages of 10, so page 3 is
                    // requested. Once loadedCount reaches 23 the footer shows TheEnd instead. The
                    // Loading check above stops a second request from starting while one is
                    // pending.
                    if (loadedCount < totalCount)
                    {
                        FooterStateHelper.setFooterState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
                        // Swipe is disabled while a page loads, and both callbacks enable it
                        // again.
                        swipeLayout.setEnabled(false);
                        initSwipeRefresh();
                    }
                    else
                    {
                        //the end
                        FooterStateHelper.setFooterState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                    }
                }
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the next success replace the list instead of
                // appending to it.
                page = 1;
                initSwipeRefresh();
            }
        });

    }

    @Override
    public void loadData() {
        // Without arguments or a status, the defaults stay: status "1" and an empty pageName.
        if (getArguments() != null) {
            String status = getArguments().getString("request_status");
            if (!TextUtils.isEmpty(status)) {
                requestStatus = status;
                if ("2".equals(requestStatus)) {
                    // Status "2" swaps in its own empty-list message; status "1" keeps the
                    // layout's text.
                    noDataMessage.setText("暂无人才接受邀请，你可以邀请更多人才");
                    pageName = "AcceptInvitationFragment";
                } else if ("1".equals(requestStatus)) {
                    pageName = "SendInvitationFragment";
                }
            }
        }

        // No request is made when this id is null, and the spinner stops. jobId holds the
        // recommend job id.
        jobId = AppPreferences.getInstance().getRecommendJobId();
        if(jobId != null) {
            page = 1;
            initSwipeRefresh();
        } else {
            swipeLayout.setRefreshing(false);
        }

    }

    /**
     * Every callback first stops the spinner, ends the header refresh, re-enables swipe and resets
     * the footer, so the screen never stays stuck in a loading state.
     */
    public void initSwipeRefresh() {
        ApiRequests.fetchRequestStatusPage(jobId, requestStatus, String.valueOf(page),
                pageSize, getActivity(), new ApiCallback<ResumeBean>() {
            @Override
            public void onFailure(int code, String message) {
                swipeLayout.setRefreshing(false);
                recyclerView.refreshComplete();
                swipeLayout.setEnabled(true);
                FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
                // A failed later page keeps the rows already shown; only a failed first page shows
                // the empty view.
                if (page == 1) {
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(ResumeBean data) {
                swipeLayout.setRefreshing(false);
                recyclerView.refreshComplete();
                swipeLayout.setEnabled(true);
                FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
                // An empty page leaves page, totalCount and loadedCount unchanged.
                if (data == null || data.getData() == null || data.getData().size() <= 0) {
                    if (page == 1) {
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    return;
                }
                // The count string is parsed into totalCount, while the host activity is given the
                // raw string for the matching status.
                totalCount = Integer.valueOf(data.getCount());
                if ("2".equals(requestStatus)) {
                    // 记录已有意向总数
                    ((RecomResumeListActivity) getActivity()).setInterestCount(data.getCount());
                } else if ("1".equals(requestStatus)) {
                    //记录已沟通总数
                    ((RecomResumeListActivity) getActivity()).setCommunicateCount(data.getCount());
                }

                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                totalCount = Integer.valueOf(data.getCount());
                if (page == 1) {
                    if(!TextUtils.isEmpty(data.getCount())){

                    }
                    // Page 1 takes the response list itself; later pages append to it.
                    resumes = data.getData();
                } else {
                    resumes.addAll(data.getData());
                }
                // loadedCount is the number of rows now held, which the load-more check compares
                // with totalCount.
                loadedCount = resumes.size();
                page++;
                adapter.setResumes(resumes);

            }
        });
    }

    @Override
    public void onDestroy() {
        // Removing the listener before the base teardown stops event 516 from reaching a destroyed
        // fragment.
        AppPreferences.getInstance().removeListener(refreshListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called with pageName on resume, paired with the call in onPause.
        com.b.a.b_2.a(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.b.a.b_2.b(pageName);
    }

}
