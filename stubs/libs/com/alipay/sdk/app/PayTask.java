package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk), which takes the payment in the Alipay app.
 * No payment can be taken here, so an order answers unpaid: resultStatus "4000" with a memo. Only a
 * test, through payNextOrder, can make the next order answer paid ("9000"), with a result built from
 * the order it was given.
 */
public class PayTask {

    private static boolean payNext;

    /**
     * The activity is ignored here; the real PayTask uses it to open the Alipay app or its web
     * checkout.
     */
    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 call (one only) answers paid. Nothing in the app calls this. */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    /** Returns at once with resultStatus, result and memo, as the real call does when the user is back. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // isShowPayLoading is ignored here, and no loading view is shown.
        Map<String, String> answer = new HashMap<String, String>();
        if (takePayNext()) {
            answer.put("resultStatus", "9000");
            answer.put("result", paidResult(orderInfo));
            answer.put("memo", "");
        } else {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            answer.put("memo", "订单支付失败");
        }
        return answer;
    }

    /** The paid result as JSON, with the out_trade_no of the order's biz_content. */
    private static String paidResult(String orderInfo) {
        String biz = orderInfo.substring(orderInfo.indexOf("biz_content=") + 12).split("&")[0];
        try {
            JSONObject response = new JSONObject().put("out_trade_no",
                    new JSONObject(URLDecoder.decode(biz, "UTF-8")).optString("out_trade_no"));
            return new JSONObject().put("alipay_trade_app_pay_response", response).toString();
        } catch (JSONException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
