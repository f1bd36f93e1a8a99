/*
 * Shows the user's coin balance and phone number, plus a list of goods fetched from the server,
 * and sends the chosen good to the pay screen. loadGoods fills goodsList and marks its first item
 * as selected. The item listener keeps exactly one item selected and records it in selectedIndex,
 * which the submit button reads. When the pay screen returns RESULT_OK, the activity raises
 * preference event 515, reloads the balance and reports RESULT_OK to whoever opened it.
 * initListeners relies on rechargeAdapter, so initViews must run first.
 */
package cn.zendenor.uutuijian.activity.my;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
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
import cn.zendenor.uutuijian.adapter.RechargeAdapter;
import cn.zendenor.uutuijian.bean.GetGoodsBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {
    public static int rechargeRequestCode = 331;
    public static int payRequestCode = 332;
    private TextView ubNumText, userNumText, ubStandardText;
    private RechargeAdapter rechargeAdapter;
    private RecyclerView ubList;
    private TextView submitButton;
    private List<GetGoodsBean.Goods.Good> goodsList;
    /**
     * Starts at 0 to match the first good, which loadGoods pre-selects. It changes only when an
     * item is tapped.
     */
    private int selectedIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initViews() {
        showTitle("蛙币充值");
        ubNumText = (TextView) findView(R.id.text_ub_num);
        userNumText = (TextView) findView(R.id.text_user_num);
        ubList = (RecyclerView) findView(R.id.ub_list);
        submitButton = (TextView) findView(R.id.submit_button);
        ubStandardText = (TextView) findView(R.id.ub_standard);
        ubList.setLayoutManager(new LinearLayoutManager(this));
        ubList.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_bg));
        ubList.addItemDecoration(divider);
        rechargeAdapter = new RechargeAdapter(this);
        ubList.setAdapter(rechargeAdapter);

        // Fetching starts as soon as the adapter exists. Until the fetch succeeds, goodsList stays
        // null and the list stays empty.
        loadGoods();

    }

    @Override
    public void initListeners() {
        rechargeAdapter.setOnItemListener(new RechargeAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(View view, int position) {
                // Clears every other item so only the tapped one is selected. For example, with
                // three goods and position 2, items 0 and 1 become unselected, item 2 becomes
                // selected and selectedIndex becomes 2.
                for (int i = 0; i < goodsList.size(); i++) {
                    if (i == position) {
                        selectedIndex = position;
                        goodsList.get(i).setSelect(true);
                    } else {
                        goodsList.get(i).setSelect(false);
                    }

                }
                rechargeAdapter.notifyDataSetChanged();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the goods have loaded, goodsList is null and the tap does nothing. The
                // request code passed here is the one onActivityResult checks.
                if(goodsList != null)
                    IntentNavigator.openPay(RechargeActivity.this,goodsList.get(selectedIndex), PayActivity.REQUEST_CODE_PAY);
            }
        });
    }

    @Override
    public void initData() {
        userNumText.setText(AppPreferences.getInstance().getPhoneNum());
        loadBalance();
    }

    /**
     * The balance response arrives as a raw JSON string rather than a bean. It is parsed by hand,
     * stored in AppPreferences and then read back from there for display.
     */
    public void loadBalance() {
        ApiRequests.fetchBalance(this, new ApiCallback() {
            @Override
            public void onSuccess(Object t) {
                parseBalance((String) t);
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }

            public void parseBalance(String t) {
                try {
                    JSONObject jsonobject = new JSONObject(t);
                    // get throws JSONException when the key is missing. That is caught below, so
                    // the balance text keeps its previous value. A numeric value becomes its
                    // string form, so 12.5 becomes "12.5".
                    String balance = jsonobject.get("balance").toString();
                    if (!TextUtils.isEmpty(balance)) {
                        AppPreferences.getInstance().setBalance(balance);
                        ubNumText.setText(AppPreferences.getInstance().getBalance());
                    }

                } catch (JSONException e) {
                }
            }
        });
    }

    public void loadGoods() {
        ApiRequests.fetchGoods(this, new ApiCallback<GetGoodsBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onSuccess(GetGoodsBean t) {
                if (t != null && t.getData() != null) {
                    // The server's per-coin price goes into the hint text. With "0.1", the hint
                    // shows 0.1 followed by the unit text.
                    if (!TextUtils.isEmpty(t.getData().getMoney_per_ub())) {
                        ubStandardText.setText("请选择要充值的数量（" + t.getData().getMoney_per_ub() + "元/蛙币）");
                    }
                    // A null or empty goods list leaves the previous goodsList and adapter
                    // contents untouched.
                    if (t.getData().getGoods() != null && t.getData().getGoods().size() > 0) {
                        goodsList = t.getData().getGoods();
                        // Pre-selecting item 0 keeps the highlighted row in line with the default
                        // selectedIndex of 0.
                        goodsList.get(0).setSelect(true);
                        rechargeAdapter.setGoods(goodsList);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: other request codes or a cancelled payment must not refresh the
        // balance.
        if (resultCode == RESULT_OK && requestCode == PayActivity.REQUEST_CODE_PAY) {
            AppPreferences.getInstance().notifyListeners(515);
            loadBalance();
            // Marks this screen's own result as OK so the screen that opened it can tell that a
            // payment went through.
            setResult(RESULT_OK);
        }
    }
}
