/*
 * Signs in with a phone number and password. A login tap checks that both fields are filled,
 * encrypts them on a background thread and sends them in one MSG_PASSWORD_ENCRYPTED message, whose
 * handler calls loginWithPassword on the main thread. On success the response fills
 * AppPreferences. If it carries a user id, that id is decrypted on another thread before
 * finishHandler closes the screen and opens the tabs or the profile form, chosen by isRegistered.
 * The back text and the back key finish with the same slide animation.
 */
package cn.zendenor.uutuijian.activity.login;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.AppUtils;
import cn.zendenor.uutuijian.Utils.CryptoUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.bean.SecurityBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import com.flaviofaria.kenburnsview.KenBurnsView;

/**
 * 密码登录
 */
public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;                    //根容器 用于判断软键盘是否被弹起
    private ImageView headIcon;                           //图标

    private EditText phoneEditText;                       //手机号码
    private EditText passwordEditText;                    //密码输入框
    private TextView loginButton;                         //登录按钮
    private TextView lockIcon;                            //密码icon字体
    private TextView personIcon;                          //个人头像字体icon
    private TextView backButton;                          //返回上一级界面

    private KenBurnsView backgroundView;

    /**
     * The only what code messageHandler handles. A message with any other code falls through the
     * switch and is ignored.
     */
    private final int MSG_PASSWORD_ENCRYPTED = 1;
    /**
     * Set from getIsFinish in the login callback and read by finishHandler. It starts false, so a
     * missing or unmatched value leads to the profile form.
     */
    private boolean isRegistered;                         //是否注册
    private TextView userNameText;

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pass_login;
    }

    @Override
    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_boot);
        lockIcon = (TextView) findViewById(R.id.if_lock);
        personIcon = (TextView) findViewById(R.id.if_person);
        // One icon font serves both text icons, so their glyphs come from the font file rather
        // than from drawables.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        lockIcon.setTypeface(typeface);
        personIcon.setTypeface(typeface);

        headIcon = (ImageView) findViewById(R.id.f_head_icon);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        loginButton = (TextView) findViewById(R.id.tv_login);
        backButton = (TextView) findViewById(R.id.tv_back);
        // In this layout the password box has the id et_auth_code_input.
        passwordEditText = (EditText) findViewById(R.id.et_auth_code_input);
        phoneEditText = (EditText) findViewById(R.id.et_phone_number);
        backgroundView = (KenBurnsView) findViewById(R.id.iv_login_bg);
    }

    @Override
    public void initData() {
        ImageLoader.getInstance(this).displayResourceCircle(R.drawable.user_photo, headIcon, 10, R.color.pure_white);
    }

    @Override
    public void initListeners() {

        // loginButton and backButton are used without null checks, so both must exist in the
        // layout.
        loginButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        if (rootLayout != null) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (AppUtils.isKeyboardShown(PasswordLoginActivity.this)) {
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
            case R.id.tv_login:                                    //登录验证
                // Only emptiness is checked. A failing check shows a string resource and sends
                // nothing.
                if(TextUtils.isEmpty(phoneEditText.getText())
                        || TextUtils.isEmpty(passwordEditText.getText())){
                    ToastUtils.showTextRes(R.string.password_and_pwd_not_null);
                }else {
                    // The progress dialog stays up through encryption and the request until a
                    // callback or finishHandler dismisses it.
                    showProgressDialog(getResources().getString(R.string.entering));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    submitLogin();
                }
                break;
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_translate_out);
                break;
        }
    }

    /**
     * 提交登录
     */
    private void submitLogin() {  //手机号码和密码加密
        // The trimmed phone and password are encrypted together and sent in one Bundle under the
        // keys phoneEncrypt and passwordEncrypt, which messageHandler reads back.
        new Thread() {
            @Override
            public void run() {
                String phoneNo = CryptoUtils.encrypt(phoneEditText.getText().toString().trim());
                String password = CryptoUtils.encrypt(passwordEditText.getText().toString().trim());
                Message msg=new Message();
                Bundle bundle=new Bundle();
                bundle.putString("phoneEncrypt",phoneNo);
                bundle.putString("passwordEncrypt",password);
                msg.obj=bundle;
                msg.what = MSG_PASSWORD_ENCRYPTED;
                messageHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Runs on the main thread after the user id is stored. If isRegistered is true it opens the
     * tabs; otherwise it opens the profile form with 2003 and -1. Either way this screen finishes.
     */
    Handler finishHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            if (isRegistered) {
                IntentNavigator.openTab(PasswordLoginActivity.this);
            } else {
                IntentNavigator.openChangeInfo(PasswordLoginActivity.this, 2003, -1);
            }
            finish();
        }
    };

    private void loginWithPassword(String phoneNum, String pass) {
        // Sends the encrypted phone and password along with the stored registration id. On failure
        // it dismisses the dialog and shows errorDesc as a toast.
        ApiRequests.accountPasswordLogin(phoneNum, pass, AppPreferences.getInstance().getRegId(), this, new ApiCallback<SecurityBean>() {

            @Override
            public void onFailure(int errorCode, String errorDesc) {

                dismissProgressDialog();
                ToastUtils.show(errorDesc);
            }

            @Override
            public void onSuccess(SecurityBean bean) {
                // Counts and channel are saved before the token and user id are checked, so they
                // are stored even when those are missing.
                AppPreferences.getInstance().updateRecommendNum(bean.getIn_recommend_job_num());
                AppPreferences.getInstance().setChannelNum(bean.getChannel_num());
                if (!TextUtils.isEmpty(bean.getToken())) {
                    AppPreferences.getInstance().setEncryptedToken(bean.getToken());
                }

                if(!TextUtils.isEmpty(bean.getIsFinish())){
                    // Example: "1" sets isRegistered to true and "2" sets it to false. Any other
                    // number changes neither the field nor the preference.
                    int isReg = Integer.valueOf(bean.getIsFinish());
                    if(isReg == 1){
                        isRegistered = true;
                        AppPreferences.getInstance().setInfoFinished(isRegistered);
                    }else if(isReg == 2){
                        isRegistered = false;
                        AppPreferences.getInstance().setInfoFinished(isRegistered);
                    }
                }else{
                    LogUtils.d("authCodeLogin","is_reg为空或者空字符串");
                }

                // Without a user id, login does not complete: the dialog closes and this screen
                // stays.
                if (!TextUtils.isEmpty(bean.getUserid())) {
                    AppPreferences.getInstance().setEncryptedUserId(bean.getUserid());
                    AppPreferences.getInstance().setPhoneNum(phoneEditText.getText().toString(),false);
                    // The decryption runs on its own thread. finishHandler is signalled only after
                    // setUserId returns, so the id is stored before navigation.
                    new Thread(){
                        @Override
                        public void run() {
                            AppPreferences.getInstance().setUserId(CryptoUtils.decrypt(bean.getUserid()));
                            finishHandler.sendEmptyMessage(0);
                        }
                    }.start();
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_PASSWORD_ENCRYPTED:
                    Bundle bundle = (Bundle) msg.obj;
                    String phoneNo = (String) bundle.get("phoneEncrypt");
                    String password = (String) bundle.get("passwordEncrypt");
                    // If either encrypted value is empty, the handler only logs and sends no
                    // request.
                    if (!TextUtils.isEmpty(phoneNo) && !TextUtils.isEmpty(password)) {

                        loginWithPassword(phoneNo, password);
                    }else{
                        LogUtils.d(tag,"电话号码和密码加密后为空");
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
    public void onBackPressed() {
        // Back finishes with the same slide animation as the back text instead of the default
        // transition.
        finish();
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_translate_out);
    }

}
