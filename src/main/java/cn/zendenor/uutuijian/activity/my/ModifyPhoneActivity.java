/*
 * Changes the account's phone number in two steps: request a verification code for the new number,
 * then submit the number with that code. Requesting a code goes through worker threads and a
 * main-thread Handler: the new number is encrypted off the main thread and posted back as
 * phoneEncryptMsgWhat, and the handler stores it, reads the cached phone token, and calls
 * sendVerifyCode. When no token is cached, sendVerifyCode encrypts a fixed string on another
 * thread and posts it as tokenMsgWhat; the handler saves it as the token in AppPreferences and
 * retries with the stored encrypted number. The 60-second countdown starts only after the server
 * accepts the code request, and a verified submission saves the new number and closes the screen.
 */
package cn.zendenor.uutuijian.activity.my;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.CodeCountDownTimer;
import cn.zendenor.uutuijian.Utils.CryptoUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.BaseBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/**
 * @类名 ModifyPhoneActivity
 */

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneNumText, getCodeText, okButton;
    private EditText phoneEdit, codeEdit;
    private CodeCountDownTimer countDownTimer;//倒计时、验证码获取
    /**
     * The two "what" codes tell the handler which worker thread produced the encrypted string in
     * msg.obj.
     */
    private final int phoneEncryptMsgWhat = 1;
    private final int tokenMsgWhat = 2;
    /**
     * Shared between the handler and sendVerifyCode; encryptedPhone is always stored before any
     * tokenMsgWhat message can arrive, because the token thread is only started from
     * sendVerifyCode, which is called after that assignment.
     */
    private String token, encryptedPhone;

    /**
     * Created during construction on the main thread, so handleMessage runs there and can start
     * requests and touch the timer's view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case phoneEncryptMsgWhat:
                    String encryptedMsg = (String) msg.obj;
                    encryptedPhone = encryptedMsg;
                    // The token is re-read from preferences on every code request, so a token
                    // cached by an earlier request is reused without regenerating it.
                    token = AppPreferences.getInstance().getPhoneToken();
                    if (!TextUtils.isEmpty(encryptedMsg)) {
                        sendVerifyCode(encryptedMsg);
                    } else {
                        // An empty encryption result is only logged; no code is requested and the
                        // user sees no message.
                        LogUtils.d("AuthLoginActivity", "对电话号码加密后为空:" + encryptedMsg);
                    }
                    break;
                case tokenMsgWhat:
                    String tokenString = (String) msg.obj;
                    // An empty token result ends the flow silently, without a retry.
                    if (!TextUtils.isEmpty(tokenString)) {
                        token = tokenString;
                        AppPreferences.getInstance().setPhoneToken(tokenString);
                        sendVerifyCode(encryptedPhone);
                    }
                    break;

            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    public void initViews() {
        phoneNumText = findView(R.id.text_phone_num);
        getCodeText = findView(R.id.text_get_codes);
        okButton = findView(R.id.ok_btn);
        phoneEdit = findView(R.id.edit_phone);
        codeEdit = findView(R.id.edit_code);
        showTitle("修改手机号");
    }


    @Override
    public void initListeners() {
        getCodeText.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Counts down 60 seconds in 1-second ticks and drives the get-code text.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000, getCodeText);
    }

    @Override
    public void initData() {
        String phoneNum = AppPreferences.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNumText.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                submitNewPhone();
                break;
            case R.id.text_get_codes:
                String newPhone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(newPhone)) {
                    ToastUtils.show("请输入新手机号");
                } else if (!TextUtils.isEmpty(phoneNumText.getText()) && newPhone.equals(phoneNumText.getText().toString())) {
                    ToastUtils.show("修改的手机号码不能相同");
                } else {
                    encryptPhoneAndSend(newPhone);
                }
                break;
        }
    }

    /**
     * 对电话号码加密，并获取验证码
     *
     * @param phone 电话号码
     */
    private void encryptPhoneAndSend(final String phone) {
        new Thread() {
            @Override
            public void run() {
                // Encryption runs on a worker thread, and only the result crosses back to the main
                // thread through handler.
                String encrypted = CryptoUtils.encrypt(phone);
                Message encryptedMsg = new Message();
                encryptedMsg.obj = encrypted;
                encryptedMsg.what = phoneEncryptMsgWhat;
                handler.sendMessage(encryptedMsg);
            }
        }.start();
    }

    /**
     * 用token请求验证码，token为空时先生成token
     *
     * @param encryptedPhoneNum 电话加密
     */
    private void sendVerifyCode(String encryptedPhoneNum) {
        if (!TextUtils.isEmpty(token)) {
            ApiRequests.sendPhoneCode(encryptedPhoneNum, token, this, new ApiCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the get-code text usable.
                    countDownTimer.start();
                }

                @Override
                public void onFailure(int code, String message) {
                    ToastUtils.show(message == null ? "" : message);
                }
            });
        } else {
            new Thread() {
                @Override
                public void run() {
                    // A fixed string is encrypted to produce the token, which the handler then
                    // caches and uses to retry the code request.
                    String encrypted = CryptoUtils.encrypt("TOKEN_SEED_PLACEHOLDER");
                    Message encryptedMsg = new Message();
                    encryptedMsg.obj = encrypted;
                    encryptedMsg.what = tokenMsgWhat;
                    handler.sendMessage(encryptedMsg);
                }
            }.start();
        }
    }
    
    /*
     * 提交新手机
     */
    public void submitNewPhone() {
        String phone = phoneEdit.getText().toString();
        String codes = codeEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入新手机号");
        } else if (TextUtils.isEmpty(codes)) {
            ToastUtils.show("请输入验证码");
        } else if (phone.equals(AppPreferences.getInstance().getPhoneNum())) {
            ToastUtils.show("新旧手机号相同");
        } else {
            getLoadingDialog();
            ApiRequests.verifyPhoneCode(phone, codes, this, new ApiCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    handleResult(data);
                }

                @Override
                public void onFailure(int code, String message) {
                    dismissProgressDialog();
                    ToastUtils.show(message);
                }

                // The response body is not inspected; reaching onSuccess is treated as a verified
                // change.
                public void handleResult(String data) {
                    dismissProgressDialog();
                    // The number saved is re-read from the edit field, so it is whatever the field
                    // holds when the response arrives.
                    AppPreferences.getInstance().setPhoneNum(phoneEdit.getText().toString(), true);
                    // Runs the timer's finish handling directly before the activity closes.
                    countDownTimer.onFinish();
                    finish();
                }
            });
        }
    }


}
