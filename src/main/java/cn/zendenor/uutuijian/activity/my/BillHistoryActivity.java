/*
 * Invoicing history list. It has the same LRecyclerView setup and load-more rules as the invoice
 * request screen: no pull refresh, and currentPage against totalPages chooses between loading and
 * the end footer. Tapping any row opens the bill detail screen. The click listener is set on the
 * wrapper adapter, so initViews must run before initListeners.
 */
package cn.zendenor.uutuijian.activity.my;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.BillHistoryAdapter;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

public class BillHistoryActivity extends BaseActivity {
    private LRecyclerView recyclerView;
    private BillHistoryAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;
    private int pageIndex = 0;
    /**
     * With this and currentPage both at their default 0, currentPage < totalPages is false, so
     * load-more shows TheEnd.
     */
    private int totalPages;
    private int currentPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_history;
    }

    @Override
    public void initViews() {
        showTitle("开票历史");
        recyclerView = (LRecyclerView) findViewById(R.id.lrc_ub_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.divider_bg);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new BillHistoryAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        // The wrapper is what the list shows, and item clicks are later taken from it rather than
        // from BillHistoryAdapter.
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state =RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // A scroll that arrives while the footer is Loading is dropped, so one page is
                // never requested twice at once.
                if(state == LoadingFooter.State.Loading) {
                    return;
                }
                // For example, with 2 of 5 pages loaded the footer turns Loading and loadNextPage
                // runs, but with 5 of 5 it shows the end.
                if (currentPage<totalPages) {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(BillHistoryActivity.this, recyclerView, 10, LoadingFooter.State.Loading, null);
                    loadNextPage();
                } else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(BillHistoryActivity.this, recyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        });
    }

    @Override
    public void initListeners() {
        // This needs the wrapperAdapter created in initViews; calling it first would dereference
        // null.
        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position is not passed on, so every row opens the detail screen the
                // same way.
                IntentNavigator.openBillDetail(BillHistoryActivity.this);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Called from the load-more listener once the footer is Loading; the footer has to be moved
     * out of Loading afterwards, or later scrolls are ignored.
     */
    public void loadNextPage(){

    }

}
