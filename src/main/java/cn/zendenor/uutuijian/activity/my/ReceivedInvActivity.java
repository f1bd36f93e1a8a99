/*
 * Lists accepted invitations page by page, with swipe-to-refresh (the base class's swipeLayout)
 * reloading from page 1 and a load-more footer fetching the next page. requestInvites asks for
 * page 1 while a refresh is showing, and for pageNo otherwise. On success it replaces or extends
 * inviteList, advances pageNo and updates totalCount and loadedCount. The load-more listener
 * compares those counts to decide between fetching and showing the end state. An empty or failed
 * first page swaps the list for an empty view. Item clicks read inviteList to open a detail
 * screen.
 */
package cn.zendenor.uutuijian.activity.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.AgreeInvListAdapter;
import cn.zendenor.uutuijian.bean.AgreeInvBean;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyckerView;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyclerViewAdapter;
import cn.zendenor.uutuijian.view.myrecyclerview.RecommendResumeHeader;
import cn.zendenor.uutuijian.view.myrecyclerview.FooterStateHelper;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.List;

public class ReceivedInvActivity extends BaseActivity {

    private MyLRecyckerView recyclerView;
    private AgreeInvListAdapter adapter;
    private MyLRecyclerViewAdapter wrapperAdapter;
    /**
     * pageNo is the next page to request. recordCountShow is passed to the footer helper, and
     * totalCount and loadedCount are the server's total and the number now held.
     */
    private int pageNo = 1, recordCountShow = 10, totalCount, loadedCount;
    /**
     * The page size sent to the server as a string; it matches recordCountShow.
     */
    private String pageSize="10";
    private LinearLayout emptyView;
    private TextView emptyMessage;

    /**
     * Null until the first non-empty reply. After setData, the adapter is handed this same list.
     */
    List<AgreeInvBean.DataBean> inviteList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_received_inv;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }
    @Override
    public void initViews() {
        recyclerView = (MyLRecyckerView) findView(R.id.resume_list);
        emptyView = (LinearLayout) findViewById(R.id.no_data_view);
        emptyMessage = (TextView) findViewById(R.id.no_data_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AgreeInvListAdapter(this);
        recyclerView.setRefreshHeader(new RecommendResumeHeader(this));
        wrapperAdapter = new MyLRecyclerViewAdapter(adapter);
        recyclerView.setLoadMoreEnabled(true);
        // The list's own pull-refresh is off; refreshing comes from swipeLayout instead.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(wrapperAdapter);
        // Starting in the refreshing state makes the first requestInvites ask for page 1 and
        // blocks load-more until it ends.
        swipeLayout.setRefreshing(true);
        showTitle(getResources().getString(R.string.have_intent));
    }

    @Override
    public void initListeners() {
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a refresh is running, load-more only resets the footer, so the two
                // requests do not overlap.
                if (swipeLayout.isRefreshing()) {
                    FooterStateHelper.setFooterState(ReceivedInvActivity.this, recyclerView, recordCountShow,
                            LoadingFooter.State.Normal, null);
                } else {
                    if (FooterStateHelper.getFooterState(recyclerView) == LoadingFooter.State.Loading) {
                        // A footer already in Loading means a page request is in flight, so a
                        // second one is not started.
                        return;
                    } else {
                        // Swipe stays disabled until the request's callback or the end-of-list
                        // branch turns it back on.
                        swipeLayout.setEnabled(false);
                    }
                    // For example, with totalCount 25 and 20 loaded, the next page is fetched.
                    // Once 25 are loaded, the footer shows TheEnd.
                    if (loadedCount < totalCount) {
                        FooterStateHelper.setFooterState(ReceivedInvActivity.this, recyclerView, recordCountShow,
                                LoadingFooter.State.Loading, null);
                        requestInvites();
                    } else {
                        FooterStateHelper.setFooterState(ReceivedInvActivity.this, recyclerView, recordCountShow,
                                LoadingFooter.State.TheEnd, null);
                        swipeLayout.setEnabled(true);
                    }
                }
            }
        });

        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The click position is used directly as the inviteList index. The "1" and null
                // arguments are fixed for every item.
                IntentNavigator.openResumeDetailInvite(ReceivedInvActivity.this,  inviteList.get(i).getJob(), inviteList.get(i).getJob_id(),inviteList.get(i).getInvite_id(), inviteList.get(i).getResume_id(),inviteList.get(i).getJobhunter_name(), "1", null, inviteList.get(i).getPhone_num(),inviteList.get(i).getRecommend_primary_id(),inviteList.get(i).getSex());

            }
        });

        emptyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openTab(ReceivedInvActivity.this);
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefreshing is already true here, so requestInvites asks for page 1.
                requestInvites();
            }
        });

    }
    @Override
    public void initData() {
        requestInvites();
    }

    private void requestInvites() {
        // For example, after two loaded pages pageNo is 3, so load-more asks for 3 while a refresh
        // asks for 1.
        int pageNumber = swipeLayout.isRefreshing() ? 1 : pageNo;
        ApiRequests.fetchAcceptedPage( pageNumber,pageSize, ReceivedInvActivity.this, new ApiCallback<AgreeInvBean>() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
                recyclerView.refreshComplete();
                //出错了不往上翻页
                FooterStateHelper.setFooterState(ReceivedInvActivity.this, recyclerView, recordCountShow, LoadingFooter.State.Normal, null);
                // pageNo stays 1 until a first page succeeds. So a failure after some pages have
                // loaded keeps the list visible.
                if (pageNo == 1){
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(AgreeInvBean ack) {
                swipeLayout.setEnabled(true);
                recyclerView.refreshComplete();
                try {
                        FooterStateHelper.setFooterState(ReceivedInvActivity.this, recyclerView, recordCountShow,
                                LoadingFooter.State.Normal, null);
                        if (ack.getData()!= null&& ack.getData().size()>0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The first page or a refresh replaces the list. pageNo is reset to 1
                            // so the increment below makes it 2.
                            if (pageNo == 1 || swipeLayout.isRefreshing()) {
                               inviteList  = ack.getData();
                                pageNo = 1;
                            } else {
                                inviteList.addAll(ack.getData());
                            }
                            adapter.setData(inviteList);
                            // After page n is appended, pageNo becomes n + 1.
                            pageNo++;
                            // If count is not numeric, Integer.valueOf throws. The catch below
                            // swallows it, and loadedCount is not updated.
                            totalCount = Integer.valueOf(ack.getCount());
                            loadedCount = inviteList.size();

                        }else if(pageNo==1&&(ack.getData()== null||ack.getData().size()==0)){
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // This runs last because the checks above read isRefreshing and need it still
                    // true.
                    swipeLayout.setRefreshing(false);
                }
            }
        });
    }
}
