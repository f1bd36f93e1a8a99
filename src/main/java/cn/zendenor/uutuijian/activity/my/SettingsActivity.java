/*
 * Shows the settings screen: phone number, password row label and app version, plus rows that open
 * other screens. The password label and phone number come first from AppPreferences and then from
 * a server check. While the screen is open, AppPreferences events 504 and 505 refresh them. The
 * listener is registered in onCreate and removed in onDestroy. passwordStatus is handed to the
 * change-password screen so that screen receives the current state.
 */
package cn.zendenor.uutuijian.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.AppUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.PasswordExistsBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

/**
 * @类名：SettingsActivity
 * @功能：设置
 */

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout remindLayout, changePhoneLayout, passwordLayout, feedbackLayout;
    private TextView phoneText, passwordText, logoutText;
    private String phoneNumber;
    private TextView versionText;
    /**
     * Stays "0" until the stored preference or the server reports "1". Nothing here sets it back
     * to "0".
     */
    private String passwordStatus = "0";
    /**
     * On event 504, reloads a non-empty phone number. On event 505, switches the label when the
     * stored status is "1". Any other event code is ignored.
     */
    AppPreferences.StateChangeListener statusListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int type) {
            if (type == 504) {
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getPhoneNum())) {
                    phoneNumber = AppPreferences.getInstance().getPhoneNum();
                    phoneText.setText(phoneNumber);
                }
            }
            if (type == 505) {
                if ("1".equals(AppPreferences.getInstance().getPasswordStatus())) {
                    passwordText.setText("修改密码");
                    passwordStatus = AppPreferences.getInstance().getPasswordStatus();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews() {
        remindLayout = (LinearLayout) findViewById(R.id.ll_remind);
        changePhoneLayout = (LinearLayout) findViewById(R.id.ll_change_pho);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_setting_pwd);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        passwordText = (TextView) findViewById(R.id.tv_set_pwd);
        logoutText = (TextView) findViewById(R.id.tv_logout);
        versionText = (TextView) findViewById(R.id.text_version);
        // Prefixes the version name with "V". A version name of 2.1 shows as "V2.1".
        versionText.setText("V" + AppUtils.getVersionName(this));
        showTitle("设置");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_remind:
                IntentNavigator.openRemindSetting(this);
                break;
            case R.id.ll_change_pho:
                IntentNavigator.openModifyPhone(this);
                break;
            case R.id.ll_setting_pwd:
                IntentNavigator.openChangePassword(this, passwordStatus);
                break;
            case R.id.ll_feedback:
                IntentNavigator.openFeedback(this);
                break;
            case R.id.tv_logout:
                IntentNavigator.openExitDialog(this);
                break;
        }
    }

    @Override
    public void initData() {
        // The cached status is shown first, so the label is right before the network check below
        // completes.
        passwordStatus = AppPreferences.getInstance().getPasswordStatus();
        if ("1".equals(passwordStatus)) {
            passwordText.setText("修改密码");
            AppPreferences.getInstance().setPasswordStatus(passwordStatus);
        }
        phoneNumber = AppPreferences.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneText.setText(phoneNumber);
        }
        loadPasswordStatus();
    }

    @Override
    public void initListeners() {
        remindLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
    }

    public void loadPasswordStatus() {
        ApiRequests.fetchPasswordStatus(this, new ApiCallback<PasswordExistsBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onSuccess(PasswordExistsBean t) {
                // t is dereferenced without a null check. Only error_code "0" together with
                // set_status "1" changes the label and the stored status.
                if (t.getError_code().equals("0")) {
                    if ("1".equals(t.getSet_status())) {
                        passwordStatus = t.getSet_status();
                        passwordText.setText("修改密码");
                        AppPreferences.getInstance().setPasswordStatus(passwordStatus);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy, so the preferences singleton stops calling into
        // this activity once it is destroyed.
        AppPreferences.getInstance().addListener(statusListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppPreferences.getInstance().removeListener(statusListener);
    }
}
