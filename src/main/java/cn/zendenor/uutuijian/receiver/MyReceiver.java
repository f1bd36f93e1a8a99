/*
 * Handles JPush broadcasts by action. A new registration id is stored and, when a user id and
 * token are stored, posted with the device id to the login-log endpoint. A received notification,
 * while ActivityStack holds activities, sends 520 to AppPreferences listeners and refreshes the
 * message status and red counts from the server. An opened notification finishes the tracked
 * activities and starts TabActivity, or starts WelcomeActivity when none are tracked. Rich push,
 * connection changes and unknown actions are only logged.
 */
package cn.zendenor.uutuijian.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.login.WelcomeActivity;
import cn.zendenor.uutuijian.bean.BaseBean;
import cn.zendenor.uutuijian.bean.RedPointBean;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.dispatch.AppContext;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义 JPush 接收器
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The extras dump is built for every broadcast, before the action is checked.
        LogUtils.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtils.d("JPush", "[MyReceiver]  RegistrationId:" + regId);
            // A null id skips everything; an empty one is still stored.
            if (null != regId) {
                // Stored first, so the id is kept even when no session exists for the upload
                // below.
                AppPreferences.getInstance().setRegId(regId);
                // Uploads only when both an encrypted user id and a token are stored; setLoggedIn
                // clears the token, so after logout only the id is saved.
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getEncryptedUserId()) && !TextUtils.isEmpty(AppPreferences.getInstance().getEncryptedToken())) {
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("userid", AppPreferences.getInstance().getEncryptedUserId());
                    paramsMap.put("token", AppPreferences.getInstance().getEncryptedToken());
                    // The SDK's current id wins when non-empty and replaces the stored one.
                    // Otherwise the id saved above is used, so device_id is left out only when
                    // both are empty, for example a broadcast carrying an empty id while the SDK
                    // also returns empty.
                    String tempRegId = JPushInterface.getRegistrationID(AppContext.application);
                    if (!TextUtils.isEmpty(tempRegId)) {
                        AppPreferences.getInstance().setRegId(tempRegId);
                        paramsMap.put("device_id", AppPreferences.getInstance().getRegId());
                    } else {
                        if (!TextUtils.isEmpty(AppPreferences.getInstance().getRegId())) {
                            paramsMap.put("device_id", AppPreferences.getInstance().getRegId());
                        }
                    }
                    HttpClient.getInstance().post(ApiUrls.updateLoginLog, paramsMap, this, new ApiCallback<BaseBean>() {
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            LogUtils.d("PushDemoReceiver", "\u66f4\u65b0\u767b\u5f55log\u8bb0\u5f55\uff1aupdateLoginLogDeviceId, deviceId\u4e0a\u4f20\u5931\u8d25, errorCode:" + errorCode + ", errorMsg:" + (errorMsg == null ? "" : errorMsg));
                        }

                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            if (null != baseBean) {
                                if (!TextUtils.isEmpty(baseBean.getError_code())) {
                                    // Success is an error_code of "0" after trimming, so " 0 "
                                    // counts. Every outcome, including a null bean or an empty
                                    // code, is only logged; nothing is retried or stored.
                                    if (baseBean.getError_code().trim().equals("0")) {
                                        LogUtils.d("pushDemoReceiver", "\u66f4\u65b0\u767b\u5f55log\u8bb0\u5f55\uff1aupdateLoginLogDeviceId, deviceId\u4e0a\u4f20\u6210\u529f");
                                    } else {
                                        LogUtils.d("pushDemoReceiver", "\u66f4\u65b0\u767b\u5f55log\u8bb0\u5f55\uff1aupdateLoginLogDeviceId, errorCode:" + baseBean.getError_code() + ", msg:" + (baseBean.getMsg() == null ? "" : baseBean.getMsg()));
                                    }
                                } else {
                                    LogUtils.d("PushDemoReceiver", "errorCode\u4e3a\u7a7a");
                                }
                            } else {
                                LogUtils.d("PushDemoReceiver", "\u89e3\u6790\u540e\u7684baseBean\u4e3a\u7a7a");
                            }
                        }
                    });
                }
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.d("JPush", "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u81ea\u5b9a\u4e49\u6d88\u606f: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            onCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.d("JPush", "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5");
            LogUtils.d("JPush", "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5\u7684ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            // Runs only while ActivityStack holds a list with entries; after exitApp that list is
            // null and both steps are skipped.
            if (ActivityStack.getInstance().getActivities() != null && ActivityStack.getInstance().getActivities().size() > 0) {
                // 520 goes out first; 519 and 518 follow only when getRedPoint calls onSuccess
                // with data.
                AppPreferences.getInstance().notifyListeners(520);
                fetchRedPoint();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.d("JPush", "[MyReceiver] \u7528\u6237\u70b9\u51fb\u6253\u5f000\u4e86\u901a\u77e5");
            Intent tempIntent = null;
            // With live activities, all are asked to finish and TabActivity is started; otherwise
            // WelcomeActivity is started.
            if (ActivityStack.getInstance().getActivities() != null && ActivityStack.getInstance().getActivities().size() != 0) {
                ActivityStack.getInstance().finishAll();
                tempIntent = new Intent(context, TabActivity.class);
            } else {
                tempIntent = new Intent(context, WelcomeActivity.class);
            }
            // The push extras are copied so the started screen can read the notification payload.
            tempIntent.putExtras(bundle);
            // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP brings
            // an existing instance of the target to the top and closes those above it.
            tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(tempIntent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtils.d("JPush", "[MyReceiver] \u7528\u6237\u6536\u5230\u5230RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Reads false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtils.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtils.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 拼接所有的 intent extra 数据
    private static String buildExtrasString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra JSON is logged and skipped without adding a line.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    LogUtils.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key becomes a line: an extra of {"a":"1","b":"2"} adds
                    // lines "[a - 1]" and "[b - 2]" under the extra key. Malformed JSON is logged
                    // and the loop moves on to the next key.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtils.d("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void onCustomMessage(Context context, Bundle bundle) {

    }

    /**
     * Asks the server for the red-point state and feeds it into AppPreferences, whose setters
     * store each value and notify listeners; a failure is ignored and nothing changes.
     */
    private void fetchRedPoint() {
        ApiRequests.getRedPoint(AppContext.application, new ApiCallback<RedPointBean>() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(RedPointBean data) {
                if (null != data && null != data.getData()) {
                    RedPointBean.DataBean dataBean = data.getData();
                    if (!TextUtils.isEmpty(dataBean.getMessage_status())) {
                        // Status "1" stores false and "2" stores true, each firing 519; any other
                        // value leaves the stored status alone.
                        if (dataBean.getMessage_status().equals("1")) {
                            AppPreferences.getInstance().setMessageStatus(false);
                        } else if (dataBean.getMessage_status().equals("2")) {
                            AppPreferences.getInstance().setMessageStatus(true);
                        }
                    }
                    // An empty string leaves the stored count untouched; one that does not parse
                    // is stored as 0, as the accepted count below.
                    if (!TextUtils.isEmpty(dataBean.getNo_receive_num())) {
                        int num = 0;
                        try {
                            // For no_receive_num "3" this stores 3 and fires 518, while " 3" or
                            // "x" fails to parse and stores 0.
                            num = Integer.valueOf(dataBean.getNo_receive_num());
                        } catch (Exception e) {
                        }
                        AppPreferences.getInstance().setRedNoAcceptNum(num);
                    }
                    if (!TextUtils.isEmpty(dataBean.getReceive_num())) {
                        int numAccept = 0;
                        try {
                            numAccept = Integer.valueOf(dataBean.getReceive_num());
                        } catch (Exception e) {
                        }
                        // This fires 518 a second time, so one refresh with both counts present
                        // notifies listeners twice.
                        AppPreferences.getInstance().setRedAcceptNum(numAccept);
                    }
                }

            }
        });
    }
}
