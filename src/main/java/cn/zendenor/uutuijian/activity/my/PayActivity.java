/*
 * Pays for one goods item passed in through the "goodInfo" extra. Two checkboxes act as a radio
 * pair that sets payType. The pay button asks the server to create an order and reads the "order"
 * string from the JSON reply. That string is then run through the Alipay PayTask on a worker
 * thread, whose result is posted to payHandler on the main thread. Whatever payType is chosen, it
 * is only sent with the order request; the client step that follows is the Alipay task. A success
 * status is sent back to the server for verification, and once verified the screen finishes with
 * RESULT_OK.
 */
package cn.zendenor.uutuijian.activity.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.GetGoodsBean;
import cn.zendenor.uutuijian.view.MyCheckBox;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
    public static int REQUEST_CODE_PAY =301;
    private MyCheckBox alipayCheckBox,wechatCheckBox;
    private TextView payButton;
    private TextView nameText,priceText;
    private GetGoodsBean.Goods.Good goods;
    public String goodsId;
    /**
     * "1" matches the Alipay box that initViews checks by default; "2" is set by the other box.
     */
    public String payType = "1";
    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    /**
     * Sent with every order request; nothing here changes it from "0".
     */
    private  String couponId = "0";

    @Override
    public void initViews() {
        showTitle("支付");
        payButton = (TextView) findView(R.id.pay_button);
        alipayCheckBox = (MyCheckBox) findView(R.id.mc_zhifubao);
        wechatCheckBox = (MyCheckBox) findView(R.id.mc_weixin);
        nameText = (TextView) findView(R.id.ub_text);
        priceText = (TextView) findView(R.id.price_text);
        alipayCheckBox.setChecked(true);
    }

    @Override
    public void initListeners() {

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The wait dialog stays up through the order request and the payment task. Every
                // failure path hides it.
                showPleaseWait();
                createOrder();
            }
        });
        alipayCheckBox.setOnMyCheckBoxClickListener(new MyCheckBox.OnMyCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(View view) {
                // Each box checks itself, clears the other and records its code, so exactly one
                // stays checked.
                alipayCheckBox.setChecked(true);
                wechatCheckBox.setChecked(false);
                payType = "1";
            }
        });

        wechatCheckBox.setOnMyCheckBoxClickListener(new MyCheckBox.OnMyCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(View view) {
                alipayCheckBox.setChecked(false);
                wechatCheckBox.setChecked(true);
                payType = "2";
            }
        });
    }

    @Override
    public void initData() {
        // The caller must supply "goodInfo"; the next line dereferences it without a null check.
        goods =(GetGoodsBean.Goods.Good) getIntent().getSerializableExtra("goodInfo");
        goodsId = goods.getGoods_id();
       if(!TextUtils.isEmpty(goods.getName())){
           nameText.setText(goods.getName());
       }
        // The discount price is shown when it is non-empty. Otherwise it falls back to the regular
        // price.
        if(!TextUtils.isEmpty(goods.getDiscount_price())){
            priceText.setText(goods.getDiscount_price());
        }else {
            priceText.setText(goods.getPrice());
        }
    }

    public void createOrder(){
        // Sends payType, goodsId and couponId. A successful reply is expected to be a JSON string
        // with an "order" field.
        ApiRequests.submitInvoiceTitle(payType, goodsId, couponId,
                this, new ApiCallback() {
                    @Override
                    public void onSuccess(Object content) {
                        handleOrder((String) content);

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideLoadingDialog();
                        ToastUtils.show(errorMsg);
                    }

                    public void handleOrder(String content){
                        // If the reply has no "order" field or is not JSON, the dialog is hidden
                        // and the error is only printed, with no toast.
                        try{
                            JSONObject jsonObject = new JSONObject(content);
                            Log.i("order", jsonObject.getString("order"));
                            startAlipay(jsonObject.getString("order"));
                        }catch (JSONException e){
                            hideLoadingDialog();
                            e.printStackTrace();
                        }
                    }


                });
    }
    public void startAlipay(final String orderInfo){//请求订单信息到服务器后起支付
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until payment ends, which is why it runs on its own thread instead
                // of the UI thread.
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo,false);
                Message msg = new Message();
                // what = 1 is the only case that payHandler handles; obj carries the result map.
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Created during field initialization on the activity's main thread, so handleMessage runs
     * there and can touch dialogs and toasts.
     */
    private Handler payHandler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 1: {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultInfo = result.get("resultStatus");
                    if ("9000".equals(resultInfo)) {//支付成功，将支付结果交给服务器验证
                        // Shown again because verification is a second network call.
                        showPleaseWait();
                        verifyPayment(result);
                    } else {
                        // For any other status, the dialog is hidden and the SDK's memo text is
                        // shown only when it is non-empty.
                        hideLoadingDialog();
                        if (!TextUtils.isEmpty(result.get("memo"))) {
                            ToastUtils.show(result.get("memo"));
                        }
                    }
                    break;
                }
            }
        }
    };

    public void verifyPayment(Map<String,String> paymentResult){
        // Forwards the whole result map from the payment task to the server.
        ApiRequests.submitExtraParams(paymentResult, this, new ApiCallback() {
            @Override
            public void onSuccess(Object content) {
                handleSuccess((String) content);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideLoadingDialog();
                ToastUtils.show(errorMsg);
            }
            // The reply content is not read; any success callback counts as verified and returns
            // RESULT_OK with an empty intent.
            public void handleSuccess(String content){
                hideLoadingDialog();
                ToastUtils.show("支付成功");
                Intent intent = new Intent();
                PayActivity.this.setResult(RESULT_OK,intent);
                PayActivity.this.finish();
            }
        });
    }
}
