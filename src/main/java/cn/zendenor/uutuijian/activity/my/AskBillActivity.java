/*
 * Screen for requesting an invoice. It shows an LRecyclerView of AskForBillAdapter rows inside the
 * library's wrapper adapter and pages with load-more only. The title's right text opens billing
 * history, and the next-step view opens the bill info screen. Paging depends on currentPage and
 * totalPages: a load-more scroll either starts loadNextPage under a Loading footer or shows the
 * end footer.
 */
package cn.zendenor.uutuijian.activity.my;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.AskForBillAdapter;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

public class AskBillActivity extends BaseActivity {

    private LRecyclerView recyclerView;
    private AskForBillAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;
    private int pageIndex = 0;
    /**
     * Compared with currentPage in onLoadMore; while both stay at their default 0, every load-more
     * shows the end footer.
     */
    private int totalPages;
    private int currentPage;

    private TextView nextStepView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_bill;
    }

    @Override
    public void initViews() {
        showTitle("索要发票");
        setRightText("开票历史");
        recyclerView = (LRecyclerView) findViewById(R.id.lrc_ub_list);
        nextStepView=(TextView) findViewById(R.id.tv_next_step);

        // The item animator and divider only affect how rows look; the divider uses the divider_bg
        // drawable.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.divider_bg);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new AskForBillAdapter(this);
        // The list gets the wrapper rather than the plain adapter, so the library can add its
        // loading footer around the rows.
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLoadMoreEnabled(true);
        // Pull-to-refresh is off, so the only way to fetch data from the list is by scrolling to
        // load more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state =RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // While the footer is still Loading, a request is in flight, so repeated scroll
                // events are ignored instead of loading the same page twice.
                if(state == LoadingFooter.State.Loading) {
                    return;
                }
                // For example, with currentPage 1 and totalPages 3 the next page loads, but with 3
                // and 3 the footer switches to TheEnd.
                if (currentPage<totalPages) {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(AskBillActivity.this, recyclerView, 10, LoadingFooter.State.Loading, null);
                    loadNextPage();
                } else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(AskBillActivity.this, recyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        });
    }

    @Override
    public void initListeners() {
        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                // The right title text opens billing history.
                IntentNavigator.openBillHistory(AskBillActivity.this);
            }
        });

        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next step opens the bill info screen.
                IntentNavigator.openBillInfo(AskBillActivity.this);
            }
        });

    }

    @Override
    public void initData() {

    }

    /**
     * Only the load-more listener calls this, after the footer has been set to Loading. Whatever
     * it does must later set the footer to another state, or the Loading guard rejects every later
     * scroll.
     */
    public void loadNextPage(){

    }

}
