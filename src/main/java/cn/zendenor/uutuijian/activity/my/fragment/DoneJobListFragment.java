/*
 * Shows, page by page, the jobs whose recommending is finished, and opens the finished resume list
 * for a tapped job. initSwipeRefresh is the one loader: the first load, pull-to-refresh, load-more
 * and a return with request code 2 all go through it. Shared state ties them together: pageIndex
 * names the next page, jobs holds every loaded item, and loadedCount and totalCount decide whether
 * load-more fetches another page or shows the end footer. The swipe layout is disabled while a
 * page is loading so a refresh and a load-more can't run together.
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

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseSwipeFragment;
import cn.zendenor.uutuijian.adapter.JobManageAdapter;
import cn.zendenor.uutuijian.bean.RecomingBean;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyckerView;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyclerViewAdapter;
import cn.zendenor.uutuijian.view.myrecyclerview.RecommendResumeHeader;
import cn.zendenor.uutuijian.view.myrecyclerview.FooterStateHelper;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.List;

/**
 * 我推荐完毕的全部职位
 */
public class DoneJobListFragment extends BaseSwipeFragment {


    /**
     * Replaced by page 1 and appended to by later pages; a later page is only requested after page
     * 1 succeeded, so it is set by then.
     */
    private List<RecomingBean.DataBean> jobs ;
    private LinearLayout noDataView;//没有数据时显示
    private int totalCount;//职位总数量
    private int loadedCount;//已请求到数据的数量
    private int pageSize = 10;
    /**
     * The page to fetch next, 1-based; it goes up only after a page brings back data.
     */
    private int pageIndex = 1;

    private MyLRecyckerView jobListView;
    private MyLRecyclerViewAdapter lRecyclerAdapter;
    private JobManageAdapter jobAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_finish_job;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initViews() {
        jobListView = (MyLRecyckerView) findView(R.id.lrc_job_list);
        noDataView = (LinearLayout) findView(R.id.no_data_view);

        jobListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        jobListView.setItemAnimator(new DefaultItemAnimator());
        jobAdapter = new JobManageAdapter(getActivity());
        jobListView.setRefreshHeader(new RecommendResumeHeader(getActivity()));//设置下拉刷新布局
        lRecyclerAdapter = new MyLRecyclerViewAdapter(jobAdapter);
        jobListView.setLoadMoreEnabled(true);
        // Pull-to-refresh comes from the swipe layout, not the list's own header.
        jobListView.setPullRefreshEnabled(false);
        jobListView.setAdapter(lRecyclerAdapter);
        // Shows the spinner for the first load that loadData starts.
        swipeLayout.setRefreshing(true);

    }

    @Override
    public void initListeners() {

        lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The position indexes jobs directly, the same list that was handed to the
                // adapter.
                RecomingBean.DataBean dataBean = jobs.get(i);
                if (!TextUtils.isEmpty(dataBean.getJob_id())) {
                    IntentNavigator.openFinishedResumeList(getActivity(),
                            dataBean.getJob_id(), dataBean.getJob_name());
                } else {
                    LogUtils.d("推荐中职位列表", "jobId为空");
                }
            }
        });

        jobListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A running refresh will reload page 1, so the load-more is dropped and its footer
                // reset.
                if (swipeLayout.isRefreshing()){
                    FooterStateHelper.setFooterState(getActivity(), jobListView, 10, LoadingFooter.State.Normal, null);
                    return;
                }
                // Guards against a second request while one page is still loading.
                if (FooterStateHelper.getFooterState(jobListView) == LoadingFooter.State.Loading) {
                    return;
                }
                swipeLayout.setEnabled(false);
                // With a total of 25 and pages of 10, loads run at 10 and 20 items; at 25 the next
                // attempt shows the end footer instead.
                if (loadedCount < totalCount) {
                    // loading more
                    FooterStateHelper.setFooterState(getActivity(), jobListView, 10, LoadingFooter.State.Loading, null);
                    initSwipeRefresh();
                }else {//全部加载完成
                    FooterStateHelper.setFooterState(getActivity(), jobListView, 10, LoadingFooter.State.TheEnd, null);
                    swipeLayout.setEnabled(true);
                }
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting again at page 1 makes the success branch replace jobs rather than
                // append.
                pageIndex = 1;
                initSwipeRefresh();
            }
        });

    }

    @Override
    public void loadData() {
        initSwipeRefresh();
    }

    /**
     * 加载当前页数据
     */
    public void initSwipeRefresh() {

        ApiRequests.fetchFinishedJobs(getActivity(), pageIndex, pageSize, new ApiCallback<RecomingBean>() {
            @Override
            public void onFailure(int code, String errorDesc) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
                jobListView.refreshComplete();
                FooterStateHelper.setFooterState(getActivity(), jobListView, 10, LoadingFooter.State.Normal, null);
                // Only a failed first page swaps in the no-data view; a failed later page keeps
                // the list already shown, and pageIndex stays put so the next load-more retries
                // it.
                if (pageIndex == 1){
                    //系统错误、网络错误
                    noDataView.setVisibility(View.VISIBLE);
                    jobListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(RecomingBean bean) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
                jobListView.refreshComplete();
                FooterStateHelper.setFooterState(jobListView, LoadingFooter.State.Normal);
                // An empty later page changes nothing and does not advance pageIndex.
                if (bean.getData() != null && bean.getData().size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    jobListView.setVisibility(View.VISIBLE);

                    totalCount = bean.getCount();
                    if (pageIndex == 1) {
                        jobs = bean.getData();
                    } else {
                        jobs.addAll(bean.getData());
                    }
                    jobAdapter.setJobs(jobs);
                    // loadedCount follows the list size, so it stays right after both a replace
                    // and an append.
                    loadedCount = jobs.size();

                    pageIndex += 1;
                } else {//没有数据时，显示告知无数据
                    if (pageIndex == 1){
                        noDataView.setVisibility(View.VISIBLE);
                        jobListView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with request code 2 reloads from page 1.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 2) {
            pageIndex = 1;
            initSwipeRefresh();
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


}
