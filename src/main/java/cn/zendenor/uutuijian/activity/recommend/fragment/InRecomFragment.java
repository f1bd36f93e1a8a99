/*
 * Shows the recommended resumes for one job in a swipe-refresh fragment, paging through them with
 * ApiRequests.fetchRecommendResumes. initViews builds the list, its adapters and a preference
 * listener, and loadData then reads the job id from AppPreferences and the job's validity from the
 * arguments before the first load. The fields resumeList, recommendPrimaryId, loadDirection,
 * totalCount and loadedCount hold the paging state that every load shares. A direction of 1
 * appends items after a cursor, and -1 prepends items newer than the first entry. Pull-to-refresh
 * calls refreshRecommend first and reloads only after it succeeds, while dismissing a resume and
 * ending the recommendation use their own API calls.
 */
package cn.zendenor.uutuijian.activity.recommend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseSwipeFragment;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.RecommendFragment;
import cn.zendenor.uutuijian.adapter.ResumeListAdapter;
import cn.zendenor.uutuijian.bean.BaseBean;
import cn.zendenor.uutuijian.bean.GetlatesBean;
import cn.zendenor.uutuijian.dialog.ButtonDialog;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyckerView;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyclerViewAdapter;
import cn.zendenor.uutuijian.view.myrecyclerview.RecommendResumeHeader;
import cn.zendenor.uutuijian.view.myrecyclerview.FooterStateHelper;
import cn.zendenor.uutuijian.view.popWindow.UninterestedPopWin;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class InRecomFragment extends BaseSwipeFragment {

    private LinearLayout invalidJobLayout;
    private TextView endRecommendView;
    /**
     * Read from the arguments under RecommendFragment.extraPosition, with -1 as the default, and
     * handed back in the result intent when the recommendation is ended.
     */
    private int recommendIndex;
    private ViewGroup rootLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_inrecommend;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    private MyLRecyckerView resumeListView;// 列表View
    private ResumeListAdapter resumeAdapter;
    private MyLRecyclerViewAdapter recyclerAdapter;
    private ArrayList<GetlatesBean.RefuseReason> refuseReasons;  // 不合适理由列表
    private List<GetlatesBean.ResumeListBean> resumeList;  // 推荐列表数据
    private RecommendResumeHeader refreshHeader;  // 刷新的header

    private View noDataView ;
    private View searchButton;
    /**
     * Cursor sent with each fetch: the last item's id for load-more, the first item's id for a
     * refresh, and an empty string to start a new round. It starts as null, so the first load from
     * loadData sends it unset.
     */
    private String recommendPrimaryId;  // 主键id
    private String jobId;  // 工作id
    private String jobName;
    private TextView tryAdvancedSearchView;
    /**
     * Only read when arguments exist; false hides the list and shows the invalid-job layout
     * instead of loading.
     */
    boolean jobValid;

    /**
     * Taken from the server count on every successful load, even when the page is empty.
     */
    private int totalCount;  // 总的个数
    /**
     * Set to the list size after each non-empty page; load-more goes on while it is below
     * totalCount. With a count of 25, two pages of 10 give 20, so a third load runs; at 25 the
     * footer switches to TheEnd.
     */
    private int loadedCount;  // 已经加载的个数
    /**
     * Counts successful refresh loads; the advanced-search tip appears only when it reaches
     * exactly 2, so later refreshes never show it again.
     */
    private int refreshCount = 0; //刷新的关于高级搜索那次，存在的次数
    private String pageSize = "10"; // 每一次加载的个数
    private int loadDirection = 1;  // -1刷新, 1为加载更多

    @Override
    public void initViews() {
        rootLayout = (ViewGroup) findView(R.id.root_view);
        resumeListView = (MyLRecyckerView)findView(R.id.resume_list);
        noDataView  = findView(R.id.no_data_view1);
        searchButton  = findView(R.id.search_btn);
        invalidJobLayout = (LinearLayout) findView(R.id.ll_job_invalid);
        endRecommendView = (TextView) findView(R.id.tv_end_recommend);
        tryAdvancedSearchView = (TextView) findView(R.id.tv_try_advanced_search);
        resumeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        resumeAdapter = new ResumeListAdapter(getActivity());  // 推荐列表数据
        refreshHeader = new RecommendResumeHeader(getActivity());
        resumeListView.setRefreshHeader(refreshHeader);  // 设置下拉header
        resumeListView.setLoadMoreEnabled(true);
        resumeListView.setPullRefreshEnabled(false);
        recyclerAdapter = new MyLRecyclerViewAdapter(resumeAdapter);
        resumeListView.setAdapter(recyclerAdapter);
        // Registration must be paired with removeListener in onDestroy, or the shared
        // AppPreferences instance keeps calling into a destroyed fragment.
        AppPreferences.getInstance().addListener(recommendChangeListener);
        // Cleared by the first load's callbacks, or in loadData when no load runs.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void loadData() {
        // A new list on every loadData call; onSuccess hands it to the adapter through setData, so
        // the adapter and this field stay the same object.
        resumeList = new ArrayList<>();
        // The cast requires the host activity to be RecomResumeListActivity, or it throws
        // ClassCastException.
        jobName = ((RecomResumeListActivity) getActivity()).getJobName();
        jobId = AppPreferences.getInstance().getRecommendJobId();
        // Without a job id nothing is requested, and the spinner set in initViews is stopped.
        if(!TextUtils.isEmpty(jobId)){
            //查看是否需要获取职位是否有效的extra值
            if(getArguments() != null){
                // getBoolean returns false when the key is missing, which is treated as an invalid
                // job.
                jobValid = getArguments().getBoolean("isJobValid");
                recommendIndex = getArguments().getInt(RecommendFragment.extraPosition,-1);
                if(jobValid){
                    //职位有效，加载简历列表
                    invalidJobLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    resumeListView.setVisibility(View.VISIBLE);
                    loadDirection = 1;  // 默认请求数据,新一轮的请求
                    loadResumeList(loadDirection,jobId);
                }else{
                    //职位已经无效
                    swipeLayout.setRefreshing(false);
                    resumeListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    invalidJobLayout.setVisibility(View.VISIBLE);
                }
            }else{
                // Without arguments the validity check is skipped and the list loads straight
                // away.
                loadDirection = 1;  // 默认请求数据,新一轮的请求
                loadResumeList(loadDirection,jobId);
            }
        }else{
            swipeLayout.setRefreshing(false);
            LogUtils.d("InRecomFragment","jobId为空");
        }
    }


    @Override
    public void initListeners() {
        // 下拉刷新
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initSwipeRefresh();
            }
        });

        resumeAdapter.setOnItemListener(new ResumeListAdapter.ResumeItemListener(){

            @Override
            public void onItemClick(int position) {
                // The item is marked read locally before the detail screen opens. Its position and
                // request code 10001 are passed along so that onActivityResult can remove the same
                // item.
                GetlatesBean.ResumeListBean resumeBean = resumeList.get(position);
                resumeBean.setIs_read("1");
                resumeAdapter.notifyItemChanged(position);
                IntentNavigator.openResumeDetailWithRefuse(getActivity(),jobId,resumeBean.getResume_id(),resumeBean.getRecommend_id(),jobName,resumeBean.getJobhunter_name(),resumeBean.getRecommend_primary_id(),refuseReasons,resumeBean.getSex(),position,10001);
            }
            @Override
            public void onDeleteClick(View view, final int position) {
                  //点击不感兴趣
                showUninterestedPop(view,position);
            }
        });
        // 加载更多
        resumeListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // If a swipe refresh is already running, the footer is reset to Normal instead of
                // starting a second request.
                if (swipeLayout.isRefreshing()) {
                    FooterStateHelper.setFooterState(getActivity(), resumeListView, 
                    		10, LoadingFooter.State.Normal, null);
                }else{
                    LoadingFooter.State state = FooterStateHelper.getFooterState(resumeListView);
                    // A footer already in Loading state means a page request is in flight, so
                    // repeated scroll events do not fire duplicates.
                    if (state == LoadingFooter.State.Loading) {
                        return;
                    }else{

                       if(loadedCount < totalCount){
                           FooterStateHelper.setFooterState(getActivity(), resumeListView, 10, LoadingFooter.State.Loading, null);
                           loadDirection = 1;  // 加载更多
                           // Swipe refresh is blocked during load-more; both loadResumeList
                           // callbacks enable it again.
                           swipeLayout.setEnabled(false);
                           // The cursor is the last item's id, so the server returns the page
                           // after it.
                           recommendPrimaryId = resumeList.get(resumeList.size() -1).getRecommend_primary_id();
                           loadResumeList(loadDirection,jobId);
                       }else{
                           FooterStateHelper.setFooterState(getActivity(), resumeListView, 10, LoadingFooter.State.TheEnd, null);
                       }
                    }
                }

            }
        });
        //高级搜索
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openAdvancedSearch(getActivity(),jobId,jobName);
            }
        });
        //结束推荐
        endRecommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndRecommendDialog();
            }
        });
    }

    /**
     *  显示不感兴趣的pop
     * @param view
     * @param position
     */
    public void showUninterestedPop(View view, final int position) {
        // The position is captured when the popup opens; on submit the popup closes and
        // deleteResume receives the resume and recommendation ids found at that position.
        final UninterestedPopWin popWin = new UninterestedPopWin(getActivity(),(ViewGroup)this.contentView);
        popWin.setReasons(refuseReasons);
        popWin.showPop(view,rootLayout);
        popWin.setSubmitListener(new UninterestedPopWin.SubmitListener() {
            @Override
            public void onSubmit(String reasonId) {
                popWin.dismiss();
                deleteResume(jobId,resumeList.get(position).getResume_id(),reasonId,resumeList.get(position).getRecommend_primary_id(),position);
            }
        });
    }

    /**
     *  加载性简历列表
     */
     private void loadResumeList(final int direction, String jobId){

           // Both callbacks reset the spinner, swipe enabling, header and footer, so whichever
           // action started the load always ends its own indicator.
           ApiCallback<GetlatesBean> callBack = new ApiCallback<GetlatesBean>() {
               @Override
               public void onFailure(int errorCode, String failMsg) {
                   swipeLayout.setRefreshing(false);
                   swipeLayout.setEnabled(true);
                   resumeListView.refreshComplete();
                   FooterStateHelper.setFooterState(resumeListView, LoadingFooter.State.Normal);
               }
               @Override
               public void onSuccess(GetlatesBean bean) {
                   swipeLayout.setRefreshing(false);
                   swipeLayout.setEnabled(true);
                   resumeListView.refreshComplete();
                   FooterStateHelper.setFooterState(resumeListView, LoadingFooter.State.Normal);
                   totalCount = bean.getCount();
                   if(direction == -1){  //刷新数据
                       refreshCount++;
                       // The tip is shown on the second refresh and hidden 5000 ms later by
                       // hideSearchTipTask.
                       if(refreshCount == 2){  //刷新二次,就提示
                           tryAdvancedSearchView.setVisibility(View.VISIBLE);
                           handler.postDelayed(hideSearchTipTask,5*1000);
                       }
                   }
                   // An empty page leaves an existing list untouched, and loadedCount stays as it
                   // is; the no-data view appears only when the list itself is empty.
                   if(bean.getData().getRecommendations_list_data()!= null && bean.getData().getRecommendations_list_data().size() > 0){
                        noDataView.setVisibility(View.GONE);
                       resumeListView.setVisibility(View.VISIBLE);
                       if (direction == -1) {  // 刷新
                           // A refresh inserts the new page at the front: with [A, B] loaded and
                           // [X] returned, the list becomes [X, A, B].
                           resumeList.addAll(0, bean.getData().getRecommendations_list_data());
                       } else if (direction == 1) {  // 加载更多
                           resumeList.addAll(bean.getData().getRecommendations_list_data());
                       }
                       resumeAdapter.setData(resumeList);
                       loadedCount = resumeList.size();
                   }else if(resumeList.size() <= 0){
                        noDataView.setVisibility(View.VISIBLE);
                        resumeListView.setVisibility(View.GONE);
                   }
                   // Replaced on every success, even when the page is empty. The dismissal popup
                   // and the detail screen read these reasons.
                   refuseReasons = bean.getData().getRefuse_reason_data();
               }
           };
           // With an empty job id no request is made and neither callback runs.
           if(!TextUtils.isEmpty(jobId)){
               ApiRequests.fetchRecommendResumes(jobId,String.valueOf(direction),recommendPrimaryId,pageSize,getActivity(),callBack);
           }
     }

    /**
     *  下拉刷新
     */
    private void initSwipeRefresh() {
        // The server-side refresh must succeed before the list reloads. A non-empty list then
        // fetches items newer than its first entry (-1), while an empty list restarts the round
        // with an empty cursor (1).
        ApiRequests.refreshRecommend(jobId, getActivity(), new ApiCallback<BaseBean>() {
            @Override
            public void onFailure(int errorCode, String failMsg) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
                resumeListView.refreshComplete();
                ToastUtils.show(failMsg);
            }

            @Override
            public void onSuccess(BaseBean bean) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
                resumeListView.refreshComplete();
                if(resumeList != null && resumeList.size() > 0){
                    loadDirection = -1;
                    recommendPrimaryId = resumeList.get(0).getRecommend_primary_id();
                    loadResumeList(loadDirection,jobId);  // 先下拉刷新
                }else if(resumeList != null && resumeList.size() == 0){
                    loadDirection = 1;  //没有数据就load more
                    recommendPrimaryId = "";  //主键resume id
                    loadResumeList(loadDirection,jobId);  // 从新一轮的加载数据
                }

            }
        });
    }
    //不感兴趣删除效果
    public void deleteResume(String jobId, String resumeId, String reasonId, String recId, final int position) {
        // The progress dialog is dismissed in both callbacks.
        getLoadingDialog();
        ApiRequests.reportJobFeedback(jobId,resumeId,reasonId,recId, getActivity(), new ApiCallback() {
            @Override
            public void onFailure(int errorCode, String failMsg) {
                dismissProgressDialog();
                ToastUtils.show(failMsg);
            }
            @Override
            public void onSuccess(Object bean) {
                dismissProgressDialog();
                // The item is removed only after the server accepts the feedback, and listeners
                // get event 514. When the list becomes empty, this path just shows the no-data
                // view, unlike the detail-result path, which triggers a refresh.
                resumeList.remove(position);
                resumeAdapter.notifyDataSetChanged();
                AppPreferences.getInstance().notifyListeners(514);
                if(resumeList.size() == 0){
                    noDataView.setVisibility(View.VISIBLE);
                    resumeListView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 matches the request code passed in onItemClick; a missing position extra defaults
        // to -1 and is ignored.
        if(resultCode == Activity.RESULT_OK &&  requestCode == 10001){
            //推荐不合适
            int position= data.getIntExtra("position",-1);
            if(position >= 0){
                resumeList.remove(position);
                resumeAdapter.notifyDataSetChanged();
                AppPreferences.getInstance().notifyListeners(514);
                if(resumeList.size() == 0){
                    // The spinner is turned on here by hand, because this refresh is not started
                    // by a user swipe.
                    swipeLayout.setRefreshing(true);
                    initSwipeRefresh();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        AppPreferences.getInstance().removeListener(recommendChangeListener);
        super.onDestroy();
    }

    /**
     * The cancel button only closes the dialog; the end button closes it and then calls
     * endRecommend.
     */
    private void showEndRecommendDialog() {
        final ButtonDialog dialog = new ButtonDialog(getActivity());
        View  dialogView =  LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancel_recommend, null);
        com.zhy.autolayout.utils.AutoUtils.auto(dialogView);
        dialog.setContentView(dialogView);
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setDeleteButton("结束推荐", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                endRecommend();
            }
        });
        dialog.show();
    }

    private void endRecommend(){
        getLoadingDialog();
        ApiRequests.endRecommend(jobId,getActivity(),new ApiCallback() {

            @Override
            public void onFailure(int errorCode, String failMsg) {
                dismissProgressDialog();
                ToastUtils.show(failMsg);
            }

            @Override
            public void onSuccess(Object bean) {
                dismissProgressDialog();
                ToastUtils.show("设置结束推荐成功");
                Intent intent = new Intent();
                // On success, the caller receives this job's list index with RESULT_OK so it can
                // update its own list before this activity finishes.
                intent.putExtra(RecommendFragment.extraPosition,recommendIndex);
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }

        });
    }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper;
     * hideSearchTipTask checks the view for null before hiding the tip.
     */
    Handler handler = new Handler();
    Runnable hideSearchTipTask = new Runnable() {
        @Override
        public void run() {
            if(null != tryAdvancedSearchView){
                tryAdvancedSearchView.setVisibility(View.GONE);
            }
        }
    };

    AppPreferences.StateChangeListener recommendChangeListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int event) {
            //执行了新的职位。重新请求
            if(event == 516){
                // Event 516 reloads with the same cursor rule as initSwipeRefresh, but without
                // calling refreshRecommend first. With [A, B] loaded it fetches items newer than
                // A; with an empty list it starts a new round.
                loadDirection = resumeList.size() > 0 ? -1 : 1;  // 有数据时取比第一条更新的，否则新一轮
                if(resumeList.size() > 0){
                    recommendPrimaryId = resumeList.get(0).getRecommend_primary_id();  // 主键resume id
                }else{
                    recommendPrimaryId = "";
                }
                loadResumeList(loadDirection,jobId);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        com.b.a.b_2.a(getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        com.b.a.b_2.b(getClass().getSimpleName());
    }
}
