/*
 * Shows invitation rows fetched page by page from ApiRequests.fetchInvitePage (request type 1, ten
 * per page) in a load-more RecyclerView. It switches to an empty-state view when the first page
 * fails or comes back empty. A swipe refresh or event 520 resets pageIndex to 1, so the reply
 * replaces invites. Scrolling to the end asks for the next page while loadedCount is below
 * totalCount, and that reply is appended. Clicking a row marks an unread row read, records it in
 * AppPreferences and opens the detail screen. initListeners uses the views built in initViews, and
 * the preference listener is added in loadData and removed in onDestroyView.
 */
package cn.zendenor.uutuijian.activity.yao.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.activity.BaseSwipeFragment;
import cn.zendenor.uutuijian.activity.yao.YaoFragment;
import cn.zendenor.uutuijian.adapter.InvResumeAdapter;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.bean.InvBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.myrecyclerview.FooterStateHelper;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyckerView;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyclerViewAdapter;
import cn.zendenor.uutuijian.view.myrecyclerview.RecommendResumeHeader;

import com.analytics.agent.PageAgent;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.List;

/**
 * 接受邀请的人才列表
 */


public class InvReceivedFragment extends BaseSwipeFragment {

    private MyLRecyckerView recyclerView;
    private InvResumeAdapter adapter;
    private MyLRecyclerViewAdapter lRecyclerAdapter;
    /**
     * Total reported by the last non-null reply; load-more stops asking for pages once loadedCount
     * reaches it.
     */
    private int totalCount;
    /**
     * Size of invites after the last non-empty page, compared with totalCount to decide whether
     * another page exists.
     */
    private int loadedCount;
    /**
     * Page 1 replaces this list and later pages are appended to it; the same reference goes to the
     * adapter, and row positions index into it.
     */
    private List<InvBean.Data> invites;
    /**
     * Next page to ask for. It only advances after a non-empty reply, so a failed or empty page is
     * asked for again on the next load-more.
     */
    private int pageIndex = 1;
    private int requestType = 1;
    private TextView noDataText;
    private View noDataView;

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
        recyclerView = (MyLRecyckerView) findView(R.id.lrc_resume_list);
        noDataView = findView(R.id.no_data_view);
        noDataText = (TextView) findView(R.id.no_data_str);
        noDataText.setText("暂无接受邀请的人才");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new InvResumeAdapter(getActivity());
        // The list's own pull-to-refresh is off; refreshing comes from swipeLayout's listener,
        // while load-more stays with the list.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecommendResumeHeader header = new RecommendResumeHeader(getActivity());
        recyclerView.setRefreshHeader(header);
        lRecyclerAdapter = new MyLRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerAdapter);
        // Shows the refresh spinner before the first request; both callbacks of initSwipeRefresh
        // turn it off.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void initListeners() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply replace invites rather than append to it.
                pageIndex = 1;
                initSwipeRefresh();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more during a running refresh is refused and the footer put back to
                // Normal, so a page 1 reply and a next-page request don't run together.
                if (swipeLayout.isRefreshing()) {
                    FooterStateHelper.setFooterState(getActivity(), recyclerView, 10, LoadingFooter.State.Normal, null);
                    return;
                }
                LoadingFooter.State state = FooterStateHelper.getFooterState(recyclerView);
                // Loading means a previous load-more has not answered yet; another request now
                // would ask for the same pageIndex again.
                if (state == LoadingFooter.State.Loading) {
                    LogUtils.i("已结束职位", "the state is Loading, just wait..");
                    return;
                }

                // Example: totalCount 25; after two pages loadedCount is 20, so page 3 is
                // requested; once it adds 5, loadedCount is 25 and the footer shows TheEnd.
                if (loadedCount < totalCount) {
                    // loading more
                    FooterStateHelper.setFooterState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);

                    // Swipe refresh is blocked while the next page loads; both callbacks enable it
                    // again.
                    swipeLayout.setEnabled(false);

                    initSwipeRefresh();

                } else {
                    // the end
                    FooterStateHelper.setFooterState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        });

        lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InvBean.Data invite = invites.get(position);
                // Only a row with read status "2" is changed to "1"; rows already read skip the
                // preference updates but still open the detail.
                if (!TextUtils.isEmpty(invite.getRead()) && invite.getRead().equals("2")) {
                    invite.setRead("1");
                    adapter.notifyItemChanged(position);
                    // Stores this invite's id, which the event 521 handler below matches against
                    // its rows.
                    AppPreferences.getInstance().setReadAcceptedInviteId(invite.getInvite_id());
                    // Lowers the stored count by one for each unread row opened here; no floor is
                    // applied in this code.
                    AppPreferences.getInstance().setRedAcceptNum(AppPreferences.getInstance().getRedAcceptNum() - 1);
                }
                IntentNavigator.openInvDetail(getActivity(), invite.getJob(), invite.getJob_id(), invite.getJobhunter_id(), invite.getInvite_id(), invite.getJobhunter_name(), invite.getFeedback_type(), invite.getHead_url(), invite.getRefuse_reason());
            }
        });
    }

    @Override
    public void loadData() {
        getLoadingDialog();
        initSwipeRefresh();
        // Registered after the first request starts; onDestroyView removes it.
        AppPreferences.getInstance().addListener(inviteListener);
    }

    public void initSwipeRefresh() {

        // The reply belongs to the page asked for here, even if event 520 reset pageIndex meanwhile.
        final int requestedPage = pageIndex;
        // Page size goes as the string "10", the same size the footer calls pass as an int.
        ApiRequests.fetchInvitePage(requestType, pageIndex, "10", getActivity(), new ApiCallback<InvBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissProgressDialog();
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
                recyclerView.refreshComplete();
                // Footer back to Normal so a later scroll can try the load-more again.
                FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
                // Only a failed first page swaps in the empty view; a failed later page keeps the
                // rows already shown.
                if (requestedPage == 1) {
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(InvBean invBean) {
                dismissProgressDialog();
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
                recyclerView.refreshComplete();
                FooterStateHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
                if (invBean != null) {
                    LogUtils.d("communicationBean", invBean.toString());
                    // Taken from every non-null reply, even one whose data list is empty.
                    totalCount = invBean.getCount();
                    if (invBean.getData() != null && invBean.getData().size() != 0) {
                        noDataView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A page above 1 is only asked for after a non-empty page 1 has set
                        // invites, so addAll always has a list to append to.
                        if (requestedPage == 1) {
                            invites = invBean.getData();
                        } else {
                            invites.addAll(invBean.getData());
                        }
                        loadedCount = invites.size();
                        // Example: the reply for page 2 sets pageIndex to 3.
                        pageIndex = requestedPage + 1;
                        adapter.setInvites(invites);
                    } else {
                        // An empty later page leaves the list and pageIndex as they are.
                        if (requestedPage == 1) {
                            noDataView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in loadData, so its events stop reaching this fragment once
        // its views are gone.
        AppPreferences.getInstance().removeListener(inviteListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        PageAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        PageAgent.onPageEnd(getClass().getSimpleName());
    }

    AppPreferences.StateChangeListener inviteListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int eventType) {

            // Reloads from page 1 like a swipe refresh, but without turning the spinner on first.
            if (eventType == 520) {
                pageIndex = 1;
                initSwipeRefresh();
            } else if (eventType == 521) {
                // 521 runs only when the "yao" fragment's current page is not 1. It then marks
                // read every row whose invite id equals the stored read accepted invite id.
                int currentPage = ((YaoFragment) getActivity().getSupportFragmentManager().findFragmentByTag("yao")).getCurrentPage();
                if (currentPage != 1) {
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getReadAcceptedInviteId()) && invites != null) {
                        for (int i = 0; i < invites.size(); i++) {
                            if (invites.get(i).getInvite_id().equals(AppPreferences.getInstance().getReadAcceptedInviteId())) {
                                invites.get(i).setRead("1");
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }
    };
}
