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

    /** The paid result as JSON, with app_id, out_trade_no and total_amount taken from the order. */
    private static String paidResult(String orderInfo) {
        Map<String, String> params = new HashMap<String, String>();
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        try {
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            if (params.containsKey("app_id")) {
                response.put("app_id", params.get("app_id"));
            }
            if (params.containsKey("biz_content")) {
                JSONObject biz = new JSONObject(params.get("biz_content"));
                response.put("out_trade_no", biz.optString("out_trade_no"));
                response.put("total_amount", biz.optString("total_amount"));
            }
            JSONObject result = new JSONObject();
            result.put("alipay_trade_app_pay_response", response);
            if (params.containsKey("sign_type")) {
                result.put("sign_type", params.get("sign_type"));
            }
            return result.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
