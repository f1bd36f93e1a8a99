package cn.zendenor.uutuijian.activity.yao.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseSwipeFragment;
import cn.zendenor.uutuijian.activity.yao.YaoFragment;
import cn.zendenor.uutuijian.adapter.InvResumeAdapter;
import cn.zendenor.uutuijian.bean.InvBean;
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

/**
 * All invitations, paged by pageNo with pageSize rows per page. Clicking an unread item lowers the
 * counters in AppPreferences that YaoFragment's badges read.
 */
public class InvAllFragment extends BaseSwipeFragment{
    private MyLRecyckerView resumeList;
    private InvResumeAdapter resumeAdapter;
    private MyLRecyclerViewAdapter wrapperAdapter;

    private View emptyView;

    private List<InvBean.Data> invites;

    private int pageNo = 1;
    private int requestType = -1;
    private String pageSize = "10";
    //当前已加载的数量
    private int loadedCount;
    //请求得到的总共的个数
    private int totalCount;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_inv_item;
    }

    @Override
    public void initViews() {
        resumeList=(MyLRecyckerView) findView(R.id.lrc_resume_list);
        emptyView=findView(R.id.no_data_view);

        resumeAdapter=new InvResumeAdapter(getActivity());
        // 下拉的头部
        RecommendResumeHeader header = new RecommendResumeHeader(getActivity());
        resumeList.setRefreshHeader(header);
        resumeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        resumeList.setItemAnimator(new DefaultItemAnimator());
        resumeList.setLoadMoreEnabled(true);
        // The list's own pull refresh is off; refreshing goes through swipeLayout.
        resumeList.setPullRefreshEnabled(false);
        wrapperAdapter= new MyLRecyclerViewAdapter(resumeAdapter);
        resumeList.setAdapter(wrapperAdapter);

        // The spinner shows at once because loadData starts the first fetch.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void initListeners() {
        resumeList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while a refresh runs or a page request is pending (footer
                // state Loading). It fetches only while loadedCount < totalCount. Swipe is
                // disabled during a page load and re-enabled in both callbacks.
                if (swipeLayout.isRefreshing()) {
                    FooterStateHelper.setFooterState(getActivity(), resumeList, 10, LoadingFooter.State.Normal, null);
                } else if (FooterStateHelper.getFooterState(resumeList) == LoadingFooter.State.Loading) {
                    LogUtils.i("已结束职位", "the state is Loading, just wait..");
                } else if (loadedCount < totalCount) {
                    FooterStateHelper.setFooterState(getActivity(), resumeList, 10, LoadingFooter.State.Loading, null);
                    swipeLayout.setEnabled(false);
                    initSwipeRefresh();
                } else {
                    //the end
                    FooterStateHelper.setFooterState(getActivity(), resumeList, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes onSuccess replace invites instead of appending to
                // them.
                pageNo = 1;
                initSwipeRefresh();
            }
        });

        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final InvBean.Data item = invites.get(position);

                // Only unread items ("2") are marked read ("1") and decrement a counter, so
                // repeated clicks lower it once. Type 1 touches the accept count and the read
                // accepted invite id; type 2 touches the no-accept count and the read refused
                // invite id. Any other type only changes the flag.
                if (!TextUtils.isEmpty(item.getRead()) && item.getRead().equals("2")) {
                    item.setRead("1");
                    resumeAdapter.notifyItemChanged(position);

                    if (item.getFeedback_type() == 1) {
                        AppPreferences.getInstance().setRedAcceptNum(AppPreferences.getInstance().getRedAcceptNum() - 1);
                        AppPreferences.getInstance().setReadAcceptedInviteId(item.getInvite_id());
                    } else if (item.getFeedback_type() == 2) {
                        AppPreferences.getInstance().setRedNoAcceptNum(AppPreferences.getInstance().getRedNoAcceptNum() - 1);
                        AppPreferences.getInstance().setReadRefusedInviteId(item.getInvite_id());
                    }
                }

                IntentNavigator.openInvDetail(getActivity(), item.getJob(), item.getJob_id(), item.getJobhunter_id(), item.getInvite_id(),
                        item.getJobhunter_name(), item.getFeedback_type(), item.getHead_url(), item.getRefuse_reason());
            }
        });
    }

    @Override
    public void loadData() {
        initSwipeRefresh();
        AppPreferences.getInstance().addListener(eventListener);
    }

    public void initSwipeRefresh() {
        // pageNo advances only after a non-empty successful response, so a failed or empty page is
        // requested again by the next load-more.
        ApiRequests.fetchInvitePage(requestType, pageNo, pageSize, getActivity(), new ApiCallback<InvBean>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
                resumeList.refreshComplete();
                FooterStateHelper.setFooterState(resumeList, LoadingFooter.State.Normal);

                // The empty view appears only for the first page; a failure on a later page keeps
                // the loaded list on screen.
                if (pageNo == 1) {
                    //没有数据的时候
                    emptyView.setVisibility(View.VISIBLE);
                    resumeList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSuccess(InvBean invBean) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
                resumeList.refreshComplete();
                FooterStateHelper.setFooterState(resumeList, LoadingFooter.State.Normal);

                if (invBean != null) {
                    LogUtils.d("communicationBean", invBean.toString());
                    // totalCount is refreshed on every response and bounds load-more. For example,
                    // with count 25, pages of 10, 10 and 5 bring loadedCount to 25, and the next
                    // load-more shows TheEnd.
                    totalCount = invBean.getCount();
                    if (invBean.getData() != null && invBean.getData().size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        resumeList.setVisibility(View.VISIBLE);
                        if (pageNo == 1) {
                            // Page 1 replaces the list with the response's list; later pages
                            // append into that same list before it is handed to the adapter again.
                            invites = invBean.getData();
                        } else {
                            invites.addAll(invBean.getData());
                        }
                        loadedCount = invites.size();

                        pageNo++;
                        resumeAdapter.setInvites(invites);
                    } else {
                        if (pageNo == 1) {
                            //没有数据的时候
                            emptyView.setVisibility(View.VISIBLE);
                            resumeList.setVisibility(View.GONE);
                        }
                    }

                }

            }
        });


    }

    AppPreferences.StateChangeListener eventListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int event) {
            // Events 520 and 516 reload from page 1. Events 521 and 522 mark the invitation whose
            // id matches the stored read accepted or refused invite id as read, and only when the
            // pager is not on page 0. Both need a YaoFragment tagged "yao" in the host activity.
            if (event == 520) {
                pageNo = 1;
                initSwipeRefresh();
            } else if (event == 521) {
                YaoFragment yaoFragment = (YaoFragment) getActivity().getSupportFragmentManager().findFragmentByTag("yao");
                if (yaoFragment.getCurrentPage() != 0 && !TextUtils.isEmpty(AppPreferences.getInstance().getReadAcceptedInviteId()) && invites != null) {
                    for (int i=0; i<invites.size(); i++) {
                        if (invites.get(i).getInvite_id().equals(AppPreferences.getInstance().getReadAcceptedInviteId())) {
                            invites.get(i).setRead("1");
                            resumeAdapter.notifyItemChanged(i);
                        }
                    }
                }
            } else if (event == 522) {
                YaoFragment yaoFragment = (YaoFragment) getActivity().getSupportFragmentManager().findFragmentByTag("yao");
                if (yaoFragment.getCurrentPage() != 0 && !TextUtils.isEmpty(AppPreferences.getInstance().getReadRefusedInviteId()) && invites != null) {
                    for (int i=0; i<invites.size(); i++) {
                        if (invites.get(i).getInvite_id().equals(AppPreferences.getInstance().getReadRefusedInviteId())) {
                            invites.get(i).setRead("1");
                            resumeAdapter.notifyItemChanged(i);
                        }
                    }
                }
            } else if (event == 516) {
                pageNo = 1;
                initSwipeRefresh();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the addListener in loadData.
        AppPreferences.getInstance().removeListener(eventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.b.a.b_2.a(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.b.a.b_2.b(this.getClass().getSimpleName());
    }
}
