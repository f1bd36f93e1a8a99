/*
 * Handles sign-in by phone number and SMS code. The app key, the phone number and the typed code
 * are each encrypted on a background thread, and each result comes back to messageHandler on the
 * main thread as a message. A get-code tap encrypts the phone; MSG_PHONE_ENCRYPTED then calls
 * requestAuthCode, which sends only after MSG_TOKEN_ENCRYPTED has filled phoneToken. A login tap
 * encrypts phone and code, and MSG_LOGIN calls loginWithAuthCode. When that succeeds with a user
 * id, the id is decrypted on another thread before finishHandler closes the screen and opens the
 * next one, chosen by isRegistered.
 */
package cn.zendenor.uutuijian.activity.login;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.AppUtils;
import cn.zendenor.uutuijian.Utils.CodeCountDownTimer;
import cn.zendenor.uutuijian.Utils.CryptoUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.bean.BaseBean;
import cn.zendenor.uutuijian.bean.SecurityBean;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import com.flaviofaria.kenburnsview.KenBurnsView;

/**
 * 点击手机号码登录
 */
public class AuthLoginActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;                    //根容器 用于判断软键盘是否被弹起
    private ImageView headIcon;                           //图标

    private EditText phoneEditText;                       //手机号码
    private EditText authCodeEditText;                    //验证码
    private TextView loginButton;                         //登录按钮
    private TextView ifAuthCodeIcon;                      //验证码文字icon字体
    private TextView getAuthCodeText;
    private TextView personIcon;                          //个人头像字体icon
    private TextView passwordLoginText;                   //密码登录
    private TextView protocolText;                        //用户协议

    private KenBurnsView backgroundView;
    /**
     * Built anew on each valid get-code tap and started only when the send succeeds. It is null
     * until the first such tap, which is why onDestroy checks it.
     */
    private CodeCountDownTimer countDownTimer;            //倒计时对象
    /**
     * The what codes that messageHandler switches on. Each background encryption tags its result
     * with one of them.
     */
    private static final int MSG_PHONE_ENCRYPTED = 1;     //电话号码加密完毕后发出短信验证码消息
    private static final int MSG_TOKEN_ENCRYPTED = 2;     //密钥加密完毕
    private static final int MSG_LOGIN = 3;           //登录
    /**
     * Set only by MSG_TOKEN_ENCRYPTED. requestAuthCode sends nothing while this is empty.
     */
    private String phoneToken;                            //加密后的密钥
    /**
     * Set from getIsFinish in the login callback and read by finishHandler to pick the next
     * screen. It starts false, so a missing or unmatched value leads to the profile form.
     */
    private boolean isRegistered;                         //是否注册

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_auth_login;
    }

    @Override
    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_boot);
        headIcon = (ImageView) findViewById(R.id.f_head_icon);
        phoneEditText = (EditText) findViewById(R.id.et_phone_number);
        authCodeEditText = (EditText) findViewById(R.id.et_auth_code_input);
        loginButton = (TextView) findViewById(R.id.tv_login);
        protocolText = (TextView) findViewById(R.id.tv_user_protocol);
        passwordLoginText = (TextView) findViewById(R.id.tv_password_login);
        getAuthCodeText = (TextView) findViewById(R.id.get_auth_code);
        ifAuthCodeIcon = (TextView) findViewById(R.id.if_auth_code);
        personIcon = (TextView) findViewById(R.id.if_person);
        // One icon font serves both text icons, so their glyphs come from the font file rather
        // than from drawables.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        ifAuthCodeIcon.setTypeface(typeface);
        personIcon.setTypeface(typeface);
        backgroundView= (KenBurnsView) findViewById(R.id.iv_login_bg);
        ImageLoader.getInstance(this).displayResourceCircle(R.drawable.user_photo, headIcon, 10, R.color.pure_white);

        // The encryption runs off the main thread. Its result reaches phoneToken only through
        // messageHandler on the main thread. Until it arrives, a get-code tap re-runs this step
        // instead of sending a request.
        new Thread() {
            @Override
            public void run() {
                String token = CryptoUtils.encrypt("YOUR_APP_KEY");
                Message msg = new Message();
                msg.obj = token;
                msg.what = MSG_TOKEN_ENCRYPTED;
                messageHandler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void initData() {
        // Opening this screen clears the logged-in flag. Nothing in this file sets it back to
        // true.
        AppPreferences.getInstance().setLoggedIn(false);
    }

    @Override
    public void initListeners() {
        // Each listener is attached only if its view was found in the layout.
        if (protocolText != null) {
            protocolText.setOnClickListener(this);
        }
        if (loginButton != null ) {
            loginButton.setOnClickListener(this);
        }
        if (passwordLoginText != null) {
            passwordLoginText.setOnClickListener(this);
        }
        if(getAuthCodeText != null){
            getAuthCodeText.setOnClickListener(this);
        }

        if(phoneEditText != null){
            phoneEditText.addTextChangedListener(phoneTextWatcher);
        }

        if (rootLayout != null) {
            // This runs on every layout pass. When the keyboard opens, the avatar is hidden to
            // free space, and it comes back when the keyboard closes.
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (AppUtils.isKeyboardShown(AuthLoginActivity.this)) {
                        headIcon.setVisibility(View.GONE);             //隐藏头像
                    } else {
                        headIcon.setVisibility(View.VISIBLE);          //显示头像
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_auth_code:
                authCodeEditText.requestFocus();                             //焦点跳转到验证码输入框
                String phoneNo = phoneEditText.getText().toString();
                LogUtils.d("auth_code","phoneNo:" + phoneNo);
                // An empty input or a malformed number shows a toast and sends nothing. Only a
                // number that passes AppUtils.isPhoneNumber opens the wait dialog.
                if(TextUtils.isEmpty(phoneNo)){
                    ToastUtils.show("电话号码不能为空");
                }else{
                    if(AppUtils.isPhoneNumber(phoneNo)){
                        showPleaseWait();
                        // 60 * 1000 = 60000 ms in total, ticking every 1000 ms on getAuthCodeText.
                        // It is built here but started only in requestAuthCode's success callback.
                        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000, getAuthCodeText);
                        sendAuthCode(phoneNo);
                    }else{
                        ToastUtils.show("手机号格式不正确");
                    }
                }
                break;
            case R.id.tv_login:
                // Only emptiness is checked here; neither field's format is tested.
                if(TextUtils.isEmpty(phoneEditText.getText())
                        || TextUtils.isEmpty(authCodeEditText.getText())){
                    ToastUtils.show("电话号码和验证码不能为空");
                }else {
                    showPleaseWait();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // submitLogin returns at once. The wait dialog stays up until a login callback
                    // or finishHandler hides it.
                    submitLogin();
                }
                break;
            case R.id.tv_user_protocol:
                IntentNavigator.openUserProtocol(this);
                break;
            case R.id.tv_password_login:
                IntentNavigator.openPasswordLogin(this);
                break;
        }
    }

    /**
     * 提交登录
     */
    private void submitLogin() {  //手机号码和验证码加密
        // Both trimmed values are encrypted off the main thread and sent together in one Bundle
        // under the keys phoneEncrypt and authCodeTemp, which the MSG_LOGIN case reads back.
        new Thread() {
            @Override
            public void run() {
                String phoneNum = CryptoUtils.encrypt(phoneEditText.getText().toString().trim());
                String authCode = CryptoUtils.encrypt(authCodeEditText.getText().toString().trim());
                Message msg=new Message();
                Bundle bundle=new Bundle();
                bundle.putString("phoneEncrypt", phoneNum);
                bundle.putString("authCodeTemp", authCode);
                msg.obj=bundle;
                msg.what = MSG_LOGIN;
                messageHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Sends the encrypted phone and code along with the stored registration id. Every path hides
     * the dialog itself except the one with a user id, where finishHandler hides it after
     * decryption.
     */
    private void loginWithAuthCode(String phoneNo, String authCode) {
        showPleaseWait();
        ApiRequests.accountAuthenLogin(phoneNo, authCode,AppPreferences.getInstance().getRegId(), this, new ApiCallback<SecurityBean>() {

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                hideLoadingDialog();
                ToastUtils.show(errorDesc);
            }

            @Override
            public void onSuccess(SecurityBean bean) {
                // A null bean only hides the dialog and logs, so the screen stays open for another
                // try.
                if (bean == null) {
                    hideLoadingDialog();
                    LogUtils.d(tag, "bean对象数据为空，可能数据解析失败");
                } else {
                    // Counts and channel are saved before the token and user id are checked, so
                    // they are stored even when those are missing.
                    AppPreferences.getInstance().updateRecommendNum(bean.getIn_recommend_job_num());
                    AppPreferences.getInstance().setChannelNum(bean.getChannel_num());
                    if (!TextUtils.isEmpty(bean.getToken())) {
                        AppPreferences.getInstance().setEncryptedToken(bean.getToken());
                    }
                    if (!TextUtils.isEmpty(bean.getIsFinish())) {
                        // Example: "1" sets isRegistered to true and "2" sets it to false. Any
                        // other number changes neither the field nor the preference.
                        int isReg = Integer.valueOf(bean.getIsFinish());
                        if(isReg == 1){
                            isRegistered = true;
                            AppPreferences.getInstance().setInfoFinished(isRegistered);
                        }else if(isReg == 2){
                            isRegistered = false;
                            AppPreferences.getInstance().setInfoFinished(isRegistered);
                        }
                    } else {
                        LogUtils.d("authCodeLogin", "is_reg为空或者空字符串");
                    }

                    // Without a user id, login does not complete: the dialog closes and this
                    // screen stays.
                    if (!TextUtils.isEmpty(bean.getUserid())) {
                        AppPreferences.getInstance().setEncryptedUserId(bean.getUserid());
                        AppPreferences.getInstance().setPhoneNum(phoneEditText.getText().toString(),false);
                        // The decryption runs on its own thread. finishHandler is signalled only
                        // after setUserId returns, so the id is stored before navigation.
                        new Thread(){
                            @Override
                            public void run() {
                                AppPreferences.getInstance().setUserId(CryptoUtils.decrypt(bean.getUserid()));
                                finishHandler.sendEmptyMessage(0);
                            }
                        }.start();
                    } else {
                        hideLoadingDialog();
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread once the user id is stored. If isRegistered is true it opens the
     * tabs; otherwise it opens the profile form with 2003 and -1. Either way this screen finishes.
     */
    Handler finishHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoadingDialog();
            if (isRegistered) {
                IntentNavigator.openTab(AuthLoginActivity.this);
            } else {
                IntentNavigator.openChangeInfo(AuthLoginActivity.this, 2003, -1);
            }
            finish();
        }
    };

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            // The get-code button is enabled only for exactly 11 characters that are all digits.
            // Example: "1234567890a" has 11 characters, so the loop reaches the letter, disables
            // the button and breaks. "1234567890" has 10 characters and takes the else branch.
            if(phoneEditText.getText().toString().length() == 11){
                for (int i = 0; i < phoneEditText.getText().toString().length(); i++) { //遍历输入的字符串
                    if (!Character.isDigit(phoneEditText.getText().toString().charAt(i))) { //非数字
                       getAuthCodeText.setEnabled(false);
                        break;
                    }
                    getAuthCodeText.setEnabled(true);
                }
            }else{
                getAuthCodeText.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * 加密电话号码然后发送验证码
     */
    private void sendAuthCode(final String phoneNo) {

        // Encrypts the number off the main thread. MSG_PHONE_ENCRYPTED then passes a non-empty
        // result to requestAuthCode and only logs an empty one.
        new Thread() {
            @Override
            public void run() {
                String phoneNum = CryptoUtils.encrypt(phoneNo);
                Message msg = new Message();
                msg.obj = phoneNum;
                msg.what = MSG_PHONE_ENCRYPTED;
                messageHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 请求验证码
     */
    private void requestAuthCode(final String phoneNo) {

        // phoneNo here is already encrypted. The request needs a key that has arrived through
        // MSG_TOKEN_ENCRYPTED; without one, the else branch runs.
        if (!TextUtils.isEmpty(phoneToken)) {

            // On failure this shows the error text, or an empty toast when that text is null. On
            // success it hides the dialog and starts the 60-second countdown.
            ApiRequests.sendLoginCode(phoneNo, phoneToken, this, new ApiCallback<BaseBean>() {

                @Override
                public void onFailure(int errorCode, String errorDesc) {

                    hideLoadingDialog();
                    ToastUtils.show(errorDesc == null ? "" : errorDesc);
                }

                @Override
                public void onSuccess(BaseBean baseBean) {

                    hideLoadingDialog();
                    // countDownTimer was assigned in onClick before sendAuthCode ran, so it is
                    // already set here.
                    countDownTimer.start();
            }

            });

        } else {

            // The request is not retried here. The wait dialog is closed and the key is
            // re-encrypted so that the next tap can send it.
            hideLoadingDialog();
            new Thread() {
                @Override
                public void run() {

                    String token = CryptoUtils.encrypt("YOUR_APP_KEY");
                    Message msg = new Message();
                    msg.obj = token;
                    msg.what = MSG_TOKEN_ENCRYPTED;
                    messageHandler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * 消息Handler
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // All background threads report here, so every result below is handled on the main
            // thread.
            switch (msg.what) {

                case MSG_PHONE_ENCRYPTED:

                    String phoneNo = (String) msg.obj;
                    if (!TextUtils.isEmpty(phoneNo)) {
                        requestAuthCode(phoneNo);
                    }else{
                        LogUtils.d("AuthLoginActivity", "对电话号码加密后为空:"+phoneNo);
                    }
                    break;
                case MSG_TOKEN_ENCRYPTED:
                    String token = (String) msg.obj;
                    if (!TextUtils.isEmpty(token)) {
                        // Only a non-empty token replaces phoneToken. An empty one leaves it
                        // unchanged, so get-code taps keep re-encrypting.
                        phoneToken = token;
                        // The phone field's current text is saved along with the token, even if it
                        // is still empty.
                        AppPreferences.getInstance().setPhoneNum(phoneEditText.getText().toString(), false);
                    }
                    break;
                case MSG_LOGIN:                                            //登录
                    Bundle bundle = (Bundle) msg.obj;
                    String encryptedPhone = (String) bundle.get("phoneEncrypt");
                    String authCode = (String) bundle.get("authCodeTemp");
                    // If either encrypted value is empty, no login request is sent.
                    if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(encryptedPhone)) {
                        loginWithAuthCode(encryptedPhone, authCode);
                    }
                    break;
            }
        }
    };
    /**
     * Activity周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The background animation is resumed and paused together with the activity.
        backgroundView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        backgroundView.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back exits the whole app through ActivityStack instead of returning to a
                // previous screen. Returning false leaves the key event unconsumed.
                ActivityStack.getInstance().exitApp();
                finish();
                break;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer!=null) {
            // onFinish is called directly, and then cancel stops any further ticks.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }
}
