/*
 * Sets a first password or changes an existing one, depending on whether the set_status extra is
 * "1". A tap on OK checks the fields, then encrypts on a background thread and hands the result
 * back to the main thread through messageHandler. Message 1 sends only the new password; message 2
 * also sends the encrypted old one. submitPassword posts to the server, and on success a
 * first-time set stores password status "1" in preferences before finishing.
 */
package cn.zendenor.uutuijian.activity.my;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.CryptoUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener {

    private View oldPasswordView;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView okButton;

    /**
     * Stays "0" unless the extra is exactly "1". It chooses the title, the old-password row, the
     * message kind and the status sent to the server.
     */
    private String setStatus = "0";
    private String oldPassword;

    /**
     * Created with the activity on the main thread, so submitPassword and its request start there
     * even though encryption runs on a worker thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                submitPassword(null, (String) msg.obj);
            }
            if (msg.what == 2) {
                submitPassword(oldPassword, (String) msg.obj);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initViews() {
        oldPasswordView = findView(R.id.old_password_view);
        oldPasswordEdit = (EditText) findView(R.id.edit_password);
        newPasswordEdit = (EditText) findView(R.id.edit_password_one);
        confirmPasswordEdit = (EditText) findView(R.id.edit_password_two);
        okButton = (TextView) findView(R.id.ok_btn);
        okButton.setOnClickListener(this);
        oldPasswordView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        if("1".equals(getIntent().getStringExtra("set_status"))) {
            setStatus = getIntent().getStringExtra("set_status");
            showTitle("修改密码");
            oldPasswordView.setVisibility(View.VISIBLE);
        }else {
            showTitle("设置密码");
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                final String newPassword = newPasswordEdit.getText().toString();
                String confirmPassword = confirmPasswordEdit.getText().toString();
                // The old password is required only in change mode, and it is checked before the
                // new-password fields.
                if (("1").equals(setStatus)) {
                    oldPassword = oldPasswordEdit.getText().toString();
                    if (TextUtils.isEmpty(oldPassword)) {
                        ToastUtils.show("请输入原密码");
                        return;
                    }
                }
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtils.show("请输入密码");
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtils.show("请确认密码");
                } else if (!newPassword.equals(confirmPassword)) {
                    ToastUtils.show("两次密码不一致");
                } else {
                    getLoadingDialog();
                    // CryptoUtils.encrypt runs off the main thread while the loading dialog shows.
                    // The failure callback dismisses the dialog; the success path finishes the
                    // screen.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            encryptAndSend(setStatus, newPassword);
                        }
                    }.start();

                }
                break;
        }
    }

    public void encryptAndSend(String status, String pwd) {
        String encryPwd;
        encryPwd = CryptoUtils.encrypt(pwd);
        Message message = messageHandler.obtainMessage();
        if (("1").equals(status)) {
            // The field is overwritten with its encrypted form here, and submitPassword reads it
            // when message 2 arrives on the main thread.
            oldPassword = CryptoUtils.encrypt(oldPassword);
            message.what = 2;
            message.obj = encryPwd;
        } else {
            message.what = 1;
            message.obj = encryPwd;
        }

        messageHandler.sendMessage(message);
    }

    public void submitPassword(String oldPwd,String password) {
        ApiRequests.changePassword(setStatus, oldPwd, password, this, new ApiCallback() {

            @Override
            public void onSuccess(Object objectData) {
                handleResult((String) objectData);
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                dismissProgressDialog();
                ToastUtils.show(errorMsg);
            }

            public void handleResult(String responseBody) {
                ToastUtils.show("密码修改成功");
                if ("0".equals(setStatus)) {
                    AppPreferences.getInstance().setPasswordStatus("1");
                }
                finish();
            }

        });
    }



}
