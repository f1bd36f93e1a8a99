/*
 * Lists the jobs that currently have recommendations, fetched ten at a time through
 * listByRequestType, with pageIndex holding the next page to ask for. loadData registers a
 * listener on the shared AppPreferences instance and starts the first request; swipe refresh,
 * events 516 and 517, and an emptied list all restart from page 1, while the load-more footer asks
 * for further pages until loadedCount reaches totalCount. Each reply updates the recommend count
 * in AppPreferences and switches between the list and the no-data view. Tapping a job opens its
 * resume list with request code 1007, and a RESULT_OK reply removes that row.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseSwipeFragment;
import cn.zendenor.uutuijian.adapter.RecommendJobAdapter;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.bean.RecomingBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;

import java.util.List;

public class RecommendFragment extends BaseSwipeFragment {
    /**
     * Intent and bundle key for a row's list position, shared with RecomResumeListActivity so the
     * position sent out can come back with the result.
     */
    public static String extraPosition="cjilp";
    private LRecyclerView recyclerView;
    private RecommendJobAdapter jobAdapter;
    private LRecyclerViewAdapter wrapperAdapter;
    private List<RecomingBean.DataBean> jobList;
    private TextView inputJobView;
    private View noDataView;
    /**
     * Kept as a string because listByRequestType takes its paging values as strings.
     */
    private String pageSize = "10";
    @Override
    public int getLayoutId() {
        return R.layout.fragment_recom;
    }


    /**
     * Set from the raw reply in onResponse; above zero, both the add text and the title's right
     * icon open the full job list, otherwise they open channel 1002.
     */
    private int publishJobNum =0;
    @Override
    public void initViews() {
        showTitle("推荐中职位");
        setRightIcon(R.drawable.add_btn);

        noDataView=findView(R.id.no_data_view);
        recyclerView=(LRecyclerView) findView(R.id.recommend_job_list);
        inputJobView=(TextView) findView(R.id.tv_input_job);

        recyclerView.setLoadMoreEnabled(true);
        // The list's own pull refresh is off; refreshing goes through swipeLayout from
        // BaseSwipeFragment instead.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        jobAdapter = new RecommendJobAdapter(getActivity());
        // The wrapper carries the load-more footer and item clicks around jobAdapter, which is why
        // the click listener is set on wrapperAdapter.
        wrapperAdapter = new LRecyclerViewAdapter(jobAdapter);
        recyclerView.setAdapter(wrapperAdapter);
    }

    @Override
    public void initListeners() {
        inputJobView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (publishJobNum > 0) {
                    IntentNavigator.openAllJobList(getActivity());
                } else {
                    IntentNavigator.openChannel(getActivity(), 1002);
                }
            }
        });
        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                if (publishJobNum > 0) {
                    IntentNavigator.openAllJobList(getActivity());
                } else {
                    IntentNavigator.openChannel(getActivity(), 1002);
                }
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips the call while a page is already loading, so reaching the bottom twice
                // cannot send the same page twice.
                if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
                    return;
                }
                // E.g. totalCount 25 with 10 rows loaded asks for the next page; once all 25 are
                // loaded the footer shows TheEnd and no request is made.
                if (loadedCount < totalCount) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
                    initSwipeRefresh();
                } else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the reply replace jobList instead of being appended.
                pageIndex = 1;
                initSwipeRefresh();
            }
        });
        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecomingBean.DataBean job = jobList.get(position);
                // A status of "0" opens the resume list with isJobValid false and keeps the
                // new-recommendation count; any other status, or none, clears last_recommend_num
                // to 0, redraws the row and opens with isJobValid true. The position goes along so
                // the row can be found when the result returns.
                if (!TextUtils.isEmpty(job.getOriginal_publish_status())){
                    if ("0".equals(job.getOriginal_publish_status())) {
                        IntentNavigator.openRecomResumeList(getActivity(), 1007, jobList.get(position).getJob_id(), jobList.get(position).getJob_name(), false,position);
                    } else {
                        job.setLast_recommend_num(0);
                        jobAdapter.notifyItemChanged(position);
                        IntentNavigator.openRecomResumeList(getActivity(), 1007, jobList.get(position).getJob_id(), jobList.get(position).getJob_name(), true,position);
                    }
                }else{
                    job.setLast_recommend_num(0);
                    jobAdapter.notifyItemChanged(position);
                    IntentNavigator.openRecomResumeList(getActivity(), 1007, jobList.get(position).getJob_id(), jobList.get(position).getJob_name(), true,position);
                }
            }
        });
    }

    private int pageIndex = 1;
    /**
     * totalCount is the server's count of all jobs and loadedCount the rows held in jobList;
     * onLoadMore compares them to decide whether another page exists.
     */
    private int totalCount, loadedCount;

    @Override
    public void loadData() {
        // Pairs with removeListener in onDestroyView.
        AppPreferences.getInstance().addListener(stateListener);

        getLoadingDialog();
        initSwipeRefresh();
    }

    private void initSwipeRefresh() {
        // The reply belongs to the page asked for here, even if a refresh reset pageIndex meanwhile.
        final int requestedPage = pageIndex;
        ApiRequests.listByRequestType(getActivity(), String.valueOf(pageIndex), pageSize, "1", new ApiCallback<RecomingBean>() {
            @Override
            public void onFailure(int statusCode, String reasonPhrase) {
                dismissProgressDialog();
                swipeLayout.setRefreshing(false);
                // Back to Normal, so onLoadMore can ask for the failed page again.
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                // Only a failed first page switches to the no-data view and zeroes the count; a
                // failed later page keeps the rows already shown.
                if(requestedPage==1){
                    AppPreferences.getInstance().setRecommendNum(0,false);
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // Parses the raw JSON here to read publishjobnum; a null bean leaves publishJobNum
                // unchanged.
                RecomingBean jobsBean = new Gson().fromJson(result, RecomingBean.class);
                if (jobsBean != null) {
                    publishJobNum = jobsBean.getPublishjobnum();
                }
            }

            @Override
            public void onSuccess(RecomingBean recomingBean) {
                dismissProgressDialog();
                swipeLayout.setRefreshing(false);
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                if (recomingBean.getData() != null && recomingBean.getData().size() > 0) {
                    // The total is published to AppPreferences on every non-empty page, so the
                    // count follows the server during load-more as well.
                    totalCount = recomingBean.getCount();
                    AppPreferences.getInstance().setRecommendNum(totalCount,false);
                    // Page 1 replaces the list so a refresh drops old rows; later pages append.
                    // pageIndex then becomes requestedPage + 1, e.g. a reply for page 2 sets it to
                    // 3.
                    if (requestedPage == 1) {
                        jobList = recomingBean.getData();
                        noDataView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        jobList.addAll(recomingBean.getData());
                    }
                    pageIndex = requestedPage + 1;
                    loadedCount = jobList.size();
                    jobAdapter.setData(jobList);
                } else {
                    // An empty later page changes nothing, so totalCount and the rows stay as they
                    // were; only an empty first page shows the no-data view.
                    if (requestedPage == 1) {
                        AppPreferences.getInstance().setRecommendNum(0,false);
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }




    AppPreferences.StateChangeListener stateListener=new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int event) {
            switch (event) {
                // Both events reload from page 1, so the reply replaces jobList.
                case 516:
                    pageIndex=1;
                    initSwipeRefresh();
                    break;
                case 517:
                    pageIndex=1;
                    initSwipeRefresh();
                    break;
            }
        }
    };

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
    public void onDestroyView() {
        super.onDestroyView();
        AppPreferences.getInstance().removeListener(stateListener);
    }

    /**
     * 去除掉该条职位的推荐，看下步情况
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==getActivity().RESULT_OK){
            switch (requestCode){
                case 1007:
                    // A missing position comes back as -1, and then no row is removed.
                    int position=data.getIntExtra(extraPosition,-1);
                    if(position>=0){
                        jobList.remove(position);
                        jobAdapter.notifyDataSetChanged();
                    }
                    // Once the last row is gone, page 1 is fetched again, which either brings back
                    // remaining jobs or shows the no-data view.
                    if(jobList.size()<=0){
                        pageIndex = 1;
                        initSwipeRefresh();
                    }
                    break;
                default:break;
            }

        }

    }
}
