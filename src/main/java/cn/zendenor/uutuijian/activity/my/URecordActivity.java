/*
 * Lists wallet records in pages of 15 under three tabs: detail (type 1), income (2) and expense
 * (3). New data comes from pull-to-refresh on the SwipeRefreshLayout or from load-more on the
 * MyLRecyckerView footer. Every load goes through loadRecords, which cancels any request still in
 * flight. It asks for page 1 while the swipe layout is refreshing and for pageNumber otherwise.
 * The refreshing flag therefore also means "reload from the start", so a caller must set it before
 * loadRecords when the list has to restart. records, pageNumber, totalCount and loadedCount are
 * shared between the listeners and the reply callback.
 */
package cn.zendenor.uutuijian.activity.my;

import okhttp3.Call;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.UbAdapter;
import cn.zendenor.uutuijian.bean.UbiBean;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyckerView;
import cn.zendenor.uutuijian.view.myrecyclerview.MyLRecyclerViewAdapter;
import cn.zendenor.uutuijian.view.myrecyclerview.RecommendResumeHeader;
import cn.zendenor.uutuijian.view.myrecyclerview.FooterStateHelper;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支记录
 */
public class URecordActivity extends BaseActivity implements View.OnClickListener {

	private RadioButton rbDetail, rbIncome, rbExpense;
	private MyLRecyckerView recyclerView;
	private UbAdapter ubAdapter;
	private MyLRecyclerViewAdapter recyclerAdapter;
	private List<UbiBean.UbiItem> records;
	/**
	 * pageNumber is the next page to request; it becomes 2 after the first page arrives.
	 */
	private int pageNumber = 1, recordType = 1;
	/**
	 * Total record count reported by the server; load-more stops once loadedCount reaches it.
	 */
	private int totalCount;
	private int loadedCount;
	private String pageSize = "15";
	/**
	 * The in-flight call, kept so that a newer load can cancel it before its reply lands.
	 */
	private Call request;

	@Override
	public int getLayoutId() {
		return R.layout.activity_urecord;
	}

	@Override
	public void initViews() {
		recyclerView = (MyLRecyckerView) findViewById(R.id.ub_list);
		rbDetail = (RadioButton) findViewById(R.id.rb_ubi_detail);
		rbIncome = (RadioButton) findViewById(R.id.rb_income);
		rbExpense = (RadioButton) findViewById(R.id.rb_expense);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		records = new ArrayList<UbiBean.UbiItem>();
		showTitle("收支记录");
		// Refreshing is set before initData so the first loadRecords asks for page 1 and replaces
		// the list.
		swipeLayout.setRefreshing(true);
		swipeLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeLayout.setColorSchemeResources(R.color.whole_blue,
				R.color.delete_red, R.color.inv_send, R.color.my_refrsh_green);
		swipeLayout.setProgressViewOffset(true, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
						getResources().getDisplayMetrics()));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		ubAdapter = new UbAdapter(this);
		recyclerView.setRefreshHeader(new RecommendResumeHeader(this));
		recyclerView.setHasFixedSize(true);
		recyclerAdapter = new MyLRecyclerViewAdapter(ubAdapter);
		recyclerView.setLoadMoreEnabled(true);
		// The list's own pull refresh is off; the SwipeRefreshLayout provides refresh instead.
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setAdapter(recyclerAdapter);
		swipeLayout.setRefreshing(true);
	}

	@Override
	public void initData() {
		loadRecords(recordType);
	}

	@Override
	public void initListeners() {
		rbDetail.setChecked(true);
		rbDetail.setOnClickListener(this);
		rbIncome.setOnClickListener(this);
		rbExpense.setOnClickListener(this);
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// While a swipe refresh is running, load-more only resets the footer, so the two
				// loads never overlap.
				if (swipeLayout.isRefreshing()) {
					FooterStateHelper.setFooterState(URecordActivity.this,
							recyclerView, 15, LoadingFooter.State.Normal, null);
				} else {
					LoadingFooter.State state = FooterStateHelper
							.getFooterState(recyclerView);
					// If the footer already shows Loading, a page is on its way and a repeated
					// trigger is ignored.
					if (state == LoadingFooter.State.Loading) {
						return;
					}
					// Swipe refresh is disabled while a page loads and re-enabled in either
					// callback.
					swipeLayout.setEnabled(false);
					// For example, with totalCount 40 and loadedCount 30, the next page is
					// requested. At 40 the footer switches to TheEnd.
					if(loadedCount < totalCount){
						FooterStateHelper.setFooterState(URecordActivity.this,
								recyclerView, 15, LoadingFooter.State.Loading, null);
						loadRecords(recordType);
					} else {
						FooterStateHelper.setFooterState(URecordActivity.this,
								recyclerView, 15, LoadingFooter.State.TheEnd, null);
						swipeLayout.setEnabled(true);
					}
				}
			}
		});
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clears any pending refresh state on the list and resets the footer. Since the
				// layout is refreshing, loadRecords requests page 1.
				recyclerView.refreshComplete();
				FooterStateHelper.setFooterState(URecordActivity.this,
						recyclerView, 15, LoadingFooter.State.Normal, null);
				loadRecords(recordType);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab does the same reset: footer Normal, empty list, page 1, totalCount 0, and the
		// new type. Setting refreshing to true makes loadRecords request page 1.
		case R.id.rb_ubi_detail:
			FooterStateHelper.setFooterState(this, recyclerView, 15, LoadingFooter.State.Normal,
					null);
			records.clear();
			ubAdapter.notifyDataSetChanged();
			pageNumber = 1;
			totalCount = 0;
			recordType = 1;
			swipeLayout.setRefreshing(true);
			swipeLayout.setEnabled(true);
			loadRecords(recordType);
			break;
		case R.id.rb_income:
			FooterStateHelper.setFooterState(this, recyclerView, 15, LoadingFooter.State.Normal,
					null);
			records.clear();
			ubAdapter.notifyDataSetChanged();
			pageNumber = 1;
			totalCount = 0;
			recordType = 2;
			swipeLayout.setRefreshing(true);
			swipeLayout.setEnabled(true);
			loadRecords(recordType);
			break;
		case R.id.rb_expense:
			FooterStateHelper.setFooterState(this, recyclerView, 15, LoadingFooter.State.Normal,
					null);
			records.clear();
			ubAdapter.notifyDataSetChanged();
			pageNumber = 1;
			totalCount = 0;
			recordType = 3;
			swipeLayout.setRefreshing(true);
			swipeLayout.setEnabled(true);
			loadRecords(recordType);
			break;
		}
	}

	public void loadRecords(int type) {
		// 取消上一次尚未完成的请求
		if (request != null) {
			request.cancel();
		}
		request = ApiRequests.fetchWalletRecords(type,
				swipeLayout.isRefreshing() ? 1 : pageNumber, pageSize, this,
				new ApiCallback<UbiBean>() {

					@Override
					public void onFailure(int code, String msg) {
						swipeLayout.setRefreshing(false);
						swipeLayout.setEnabled(true);
						recyclerView.refreshComplete();
						FooterStateHelper.setFooterState(URecordActivity.this, recyclerView, 15, LoadingFooter.State.Normal,
								null);
					}

					@Override
					public void onSuccess(UbiBean data) {
						swipeLayout.setEnabled(true);
						recyclerView.refreshComplete();
						FooterStateHelper.setFooterState(URecordActivity.this, recyclerView, 15, LoadingFooter.State.Normal,
								null);
						try {
							// An empty reply leaves the records and counters as they were; the
							// finally block still stops the spinner.
							if (data != null && data.getData() != null
									&& data.getData().size() > 0) {
								totalCount = data.getCount();
								// The first page or a refresh replaces the list and resets the
								// page to 1, and later pages are appended. For example, a refresh
								// after three pages leaves 15 records and pageNumber 2.
								if(pageNumber == 1 || swipeLayout.isRefreshing()) {
									records = data.getData();
									pageNumber = 1;
									ubAdapter.setItems(records);
								} else {
									records.addAll(data.getData());
								}
								loadedCount = records.size();
								pageNumber++;
								ubAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							swipeLayout.setRefreshing(false);
						}
					}
				});
	}

}
