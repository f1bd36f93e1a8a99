/*
 * Shows the user's ub balance and a short preview of wallet records, with buttons that lead to the
 * explanation, recharge and full-record screens. initData loads both the records and the balance,
 * and onResume fetches the balance again whenever the screen returns to the front. The balance is
 * stored in AppPreferences first and then read back for display. When the recharge or explanation
 * screen returns RESULT_OK, both lists reload and AppPreferences listeners are notified.
 */
package cn.zendenor.uutuijian.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.UbAdapter;
import cn.zendenor.uutuijian.bean.UbiBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 我的蛙币
public class UBalanceActivity extends BaseActivity implements View.OnClickListener {
	private TextView explainButton;
	private TextView rechargeButton;
	private RecyclerView ubList;
	private UbAdapter ubAdapter;
	private TextView loadMoreView;
	private TextView ubNumView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_ub;
	}

	@Override
	public void initViews() {
		showTitle("我的蛙币");
		explainButton = (TextView) findView(R.id.ub_explain_btn);
		rechargeButton = (TextView) findView(R.id.ub_recharge_btn);
		ubList = (RecyclerView) findView(R.id.ub_list);
		ubNumView = (TextView) findViewById(R.id.text_ub_num);
		loadMoreView = (TextView) findView(R.id.load_more);
		ubList.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		divider.setDrawable(getResources().getDrawable(R.drawable.divider_bg));
		ubList.addItemDecoration(divider);
		ubAdapter = new UbAdapter(this);
		ubList.setAdapter(ubAdapter);
	}

	@Override
	public void initListeners() {
		explainButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		loadMoreView.setOnClickListener(this);
	}

	@Override
	public void initData() {
		loadRecords();
		loadBalance();
	}

	/**
	 * JSON field that handleBalance reads from the fetchBalance reply.
	 */
	public static String BALANCE_KEY = "balance";

	/**
	 * load_more is the last case, so it needs no break.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ub_explain_btn:
			IntentNavigator.openUbExplain(this, UbExplainActivity.REQUEST_CODE);
			break;
		case R.id.ub_recharge_btn:
			IntentNavigator.openRecharge(this, RechargeActivity.rechargeRequestCode);
			break;
		case R.id.load_more:
			IntentNavigator.openURecord(this);
		}
	}

	/**
	 * Requests type 1 (the same code URecordActivity uses for its detail tab), page 1, size "10".
	 * At most five items are shown. If there are more, only the first five go to the adapter and
	 * the load-more link appears. For example, 8 items show items 0 to 4 and the link. An empty or
	 * failed reply leaves the list and the link unchanged.
	 */
	public void loadRecords() {
		getLoadingDialog();
		ApiRequests.fetchWalletRecords(1, 1, "10", this,
				new ApiCallback<UbiBean>() {

					@Override
					public void onFailure(int code, String msg) {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(UbiBean data) {
						dismissProgressDialog();
						if (data != null && data.getData() != null
								&& data.getData().size() > 0) {
							if (data.getData().size() <= 5) {
								ubAdapter.setItems(data.getData());
							} else {
								List<UbiBean.UbiItem> items = new ArrayList<UbiBean.UbiItem>();
								for (int i = 0; i < 5; i++) {
									items.add(data.getData().get(i));
								}
								ubAdapter.setItems(items);
								loadMoreView.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	private void loadBalance() {
		// A raw ApiCallback is used, so the result arrives as an Object and is cast to String, the
		// JSON text of the reply.
		ApiRequests.fetchBalance(this, new ApiCallback() {
			@Override
			public void onSuccess(Object result) {
				handleBalance((String) result);
			}

			@Override
			public void onFailure(int code, String msg) {
			}

			// If the text is not valid JSON or has no balance key, JSONException is thrown and
			// caught, and the shown balance stays as it was. An empty balance is also skipped.
			public void handleBalance(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String balance = jsonObject.get(UBalanceActivity.BALANCE_KEY).toString();
					if (!TextUtils.isEmpty(balance)) {
						AppPreferences.getInstance().setBalance(balance);
						ubNumView.setText(AppPreferences.getInstance()
								.getBalance());
					}
				} catch (JSONException e) {
					// 余额数据解析失败时不更新
				}
			}
		});
	}

	/**
	 * Refetches the balance each time the screen comes back to the front, for example after
	 * another screen changed it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadBalance();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both launched screens are handled the same way; any result other than RESULT_OK leaves
		// the data as it is.
		if ((requestCode == RechargeActivity.rechargeRequestCode || requestCode == UbExplainActivity.REQUEST_CODE)
				&& resultCode == Activity.RESULT_OK) {
			loadRecords();
			loadBalance();
			AppPreferences.getInstance().notifyListeners(515);
		}
	}

}
