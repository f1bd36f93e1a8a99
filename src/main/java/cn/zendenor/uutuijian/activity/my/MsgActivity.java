/*
 * Shows the user's messages as a paged list in an LRecyclerView with a fixed header view and a
 * load-more footer. initData requests page 1, and each non-empty response either replaces the list
 * (page 1) or appends to it, advances pageNum, refreshes the adapter and updates the total and
 * loaded counts. Scrolling to the end requests the next page only while fewer messages are loaded
 * than the server's total, and a request already in flight is left alone. An empty first page, or
 * any failure while pageNum is still 1, swaps the list for noDataView.
 */
package cn.zendenor.uutuijian.activity.my;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.MsgListAdapter;
import cn.zendenor.uutuijian.bean.AppMessageBean;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.CommonHeader;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.List;

/**
 * @类名 MsgActivity
 * @描述 消息列表
 */
public class MsgActivity extends BaseActivity {
    private LRecyclerView msgList;
    private MsgListAdapter msgAdapter;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * Next page to request; it starts at 1 and advances only when a page comes back with items, so
     * a failed or empty page is requested again next time.
     */
    private int pageNum = 1;
    /**
     * Sent to the server as a string.
     */
    private String pageSize = "10";
    /**
     * Server-reported total and current list size; together they decide whether load-more fetches
     * another page or shows the end footer.
     */
    private int totalCount;
    private int loadedCount;
    private List<AppMessageBean.AppMessageData> messages;
    private LinearLayout noDataView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    public void initViews() {
        showTitle("消息");
        msgList = findView(R.id.lrc_msg_list);
        noDataView = findView(R.id.no_data_view);

        msgList.setLayoutManager(new LinearLayoutManager(this));
        msgList.setItemAnimator(new DefaultItemAnimator());
        msgAdapter = new MsgListAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(msgAdapter);
        msgList.setAdapter(wrapperAdapter);
        msgList.setLoadMoreEnabled(true);
        msgList.setPullRefreshEnabled(false);
        // Adds a fixed header row inflated from list_base_black above the messages.
        CommonHeader commonHeader = new CommonHeader(this, R.layout.list_base_black);
        wrapperAdapter.addHeaderView(commonHeader);
        msgList.setLoadMoreEnabled(true);
        msgList.setPullRefreshEnabled(false);
        msgList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load already in flight leaves the footer in the Loading state, so repeated
                // scroll-end callbacks are dropped until the response resets it.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(msgList);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                // With a total of 23 and pages of 10, loadedCount is 20 after two pages, so page 3
                // is requested; once it returns, loadedCount is 23 and the next scroll to the end
                // shows TheEnd.
                if (loadedCount < totalCount) {
                    RecyclerViewStateUtils.setFooterViewState(MsgActivity.this, msgList, 10, LoadingFooter.State.Loading, null);
                    requestMessages();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(MsgActivity.this, msgList, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        });


    }

    @Override
    public void initData() {
        requestMessages();
    }

    @Override
    public void initListeners() {

    }

    /*
     * 消息列表
     */
    public void requestMessages() {
        // Every request, including load-more pages, opens the loading dialog, and both callbacks
        // close it.
        getLoadingDialog();
        ApiRequests.fetchMessagePage(this, pageNum, pageSize, new ApiCallback<AppMessageBean>() {
            @Override
            public void onSuccess(AppMessageBean appMessageBean) {
                dismissProgressDialog();
                // Resetting the footer to Normal on success and on failure re-enables the next
                // load-more.
                RecyclerViewStateUtils.setFooterViewState(msgList, LoadingFooter.State.Normal);
                if (appMessageBean != null && appMessageBean.getData() != null && appMessageBean.getData().size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    msgList.setVisibility(View.VISIBLE);
                    // Page 1 takes the response list itself as the backing list, and later pages
                    // are appended into that same list.
                    if (pageNum == 1) {
                        messages = appMessageBean.getData();
                    } else {
                        messages.addAll(appMessageBean.getData());
                    }
                    pageNum++;
                    msgAdapter.setMessages(messages);
                    // The total is trimmed and parsed only when present; otherwise the previous
                    // totalCount and loadedCount stay as they were.
                    if (!TextUtils.isEmpty(appMessageBean.getTotal())) {
                        totalCount = Integer.valueOf(appMessageBean.getTotal().trim());
                        loadedCount = messages.size();
                    }
                } else if (pageNum == 1) {
                    noDataView.setVisibility(View.VISIBLE);
                    msgList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(msgList, LoadingFooter.State.Normal);
                // A failure on a later page keeps the messages already shown.
                if (pageNum == 1) {
                    noDataView.setVisibility(View.VISIBLE);
                    msgList.setVisibility(View.GONE);
                }
            }
        });
    }

}
