/*
 * Logs in to one mailbox provider and hands the result on to the email list. initData reads the
 * provider type, name, address suffix and account data from the intent, and picks the header icon
 * from the type. Pressing login checks that both fields are filled in. The account (with the
 * suffix appended) and the password are then encrypted on a background thread, and the results go
 * through a main-thread Handler to login, which calls sendEmailConfig. On success the mailbox
 * picking screens are closed and the email list opens with the new account data; failures show a
 * hint chosen by error code, and some codes also show the POP3 help row.
 */
package cn.zendenor.uutuijian.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.CryptoUtils;
import cn.zendenor.uutuijian.Utils.DisplayUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.EmailLoginBean;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.ClearEditText;

public class EmailLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView headIcon;
    private ClearEditText accountInput;
    private ClearEditText pwdInput;
    private TextView loginButton;
    private TextView wrongHint;
    private LinearLayout pop3Layout;
    private TextView openPop3Button;

    /**
     * 邮箱名称
     */
    private String emailName;
    /**
     * Appended to the typed account before encryption; when null, the account is taken as typed.
     */
    private String suffix;
    private String emailType;
    private TextView suffixView;
    /**
     * Account data passed through unchanged to sendEmailConfig and to the POP3 help screen.
     */
    private String emailData;

    /**
     * Bundle keys that carry the encrypted values from the worker thread to the handler.
     */
    private String KEY_EMAIL_TAG = "emailTag";
    private String KEY_PWD_TAG = "pwd_tag";
    private final int MSG_LOGIN = 1;

    /**
     * Indexed by the email type minus one. Example: type "1" uses the first icon, and type "9"
     * uses the ninth and last one.
     */
    private int[] emailIcons = new int[]{
            R.drawable.email_163, R.drawable.qq_email, R.drawable.email_126,
            R.drawable.email_139, R.drawable.sina_email,
            R.drawable.hotmail_email,
            R.drawable.wyvip_email,
            R.drawable.ali_email,
            R.drawable.mail_login};

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_login;
    }

    @Override
    public void initViews() {
        showTitle("邮箱登录");
        headIcon = (ImageView) findViewById(R.id.f_head_icon);
        accountInput = (ClearEditText) findViewById(R.id.et_phone_number);
        pwdInput = (ClearEditText) findViewById(R.id.et_pwd);
        loginButton = (TextView) findViewById(R.id.tv_email_login);
        wrongHint = (TextView) findViewById(R.id.tv_add_pwd_wrong);
        pop3Layout = (LinearLayout) findViewById(R.id.ll_open_pop3);
        openPop3Button = (TextView) findViewById(R.id.tv_open_pop3);
        suffixView = (TextView) findView(R.id.suffix);
    }

    @Override
    public void initData() {

        emailType = getIntent().getStringExtra("email_type");
        // The intent keys are spelled "eamil_name" and "eamil_data"; the sender has to use these
        // exact keys.
        emailName = getIntent().getStringExtra("eamil_name");
        suffix = getIntent().getStringExtra("suffix");
        emailData = getIntent().getStringExtra("eamil_data");
        // Example: for type "12", mType is 11, which is not below the array length, so the
        // layout's icon and suffix visibility stay as they are.
        int mType = Integer.valueOf(emailType) - 1;// emailType 1为163邮箱 9为其他
        if (mType < emailIcons.length) {
            headIcon.setImageResource(emailIcons[mType]);
            suffixView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(emailName)) {
            showTitle(emailName);
        }
        if (!TextUtils.isEmpty(suffix)) {
            suffixView.setText(suffix);
        }
    }

    @Override
    public void initListeners() {
        loginButton.setOnClickListener(this);
        openPop3Button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_pop3:

                IntentNavigator.openNotOpenPop3(EmailLoginActivity.this, emailType, emailName, suffix, emailData);
                break;
            case R.id.tv_email_login:
                // The empty check returns before the loading dialog, so nothing is sent and the
                // POP3 help row is hidden.
                if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(pwdInput.getText())) {
                    wrongHint.setVisibility(View.VISIBLE);
                    pop3Layout.setVisibility(View.GONE);
                    wrongHint.setText("邮箱账号和密码不能为空");
                    return;
                }
                getLoadingDialog();
                // 加密
                encryptCredentials();
                break;
        }
    }

    private void encryptCredentials() {
        // 异步加密账号和密码
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread and cannot touch the UI, so the results travel to the
                // handler in a Bundle.
                String account = null;

                if (suffix == null) {
                    account = CryptoUtils.encrypt(accountInput.getText().toString().trim());
                } else {
                    account = CryptoUtils.encrypt(accountInput.getText().toString().trim() + suffix);
                }
                String pwd = CryptoUtils.encrypt(pwdInput.getText().toString().trim());
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString(KEY_EMAIL_TAG, account);
                b.putString(KEY_PWD_TAG, pwd);
                msg.obj = b;
                msg.what = MSG_LOGIN;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created along with the activity on the main thread, so handleMessage and the login call it
     * makes run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGIN:
                    Bundle b = (Bundle) msg.obj;
                    String account = (String) b.get(KEY_EMAIL_TAG);
                    String pwd = (String) b.get(KEY_PWD_TAG);
                    // If either encrypted value is empty, login is not called and only a log line
                    // is written.
                    if (!TextUtils.isEmpty(account)
                            && !TextUtils.isEmpty(pwd)) {
                        login(account, pwd);
                    } else {
                        LogUtils.d(tag, "对电话号码加密后为空");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void login(final String emailValue, String emailPwd) {
        ApiRequests.sendEmailConfig(emailType, emailValue, emailPwd,    emailData, this, new ApiCallback<EmailLoginBean>() {
            @Override
            public void onSuccess(EmailLoginBean bean) {
                dismissProgressDialog();
                // Success is acted on only when the reply carries non-empty email_data. The
                // mailbox box and manager screens are then finished so that going back from the
                // list does not return to them.
                if (bean != null && !TextUtils.isEmpty(bean.getEmail_data())) {
                    ActivityStack.getInstance().finishActivity(EmailBoxActivity.class);
                    ActivityStack.getInstance().finishActivity(EmailManagerActivity.class);
                    IntentNavigator.openEmailList(EmailLoginActivity.this, bean.getEmail_data());
                    finish();
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                dismissProgressDialog();
                // Codes 1, 3, 5, 8, 9, 10 and 12 show the server message with the wider spacing
                // and hide the POP3 help. Codes 4 and 6 show a fixed wrong-credentials text with
                // the POP3 help and tighter spacing. Any other code only dismisses the dialog.
                switch (errCode) {
                    case 1:
                    case 3:
                    case 5:
                        wrongHint.setVisibility(View.VISIBLE);
                        pop3Layout.setVisibility(View.GONE);
                        DisplayUtils.setMargins(wrongHint, 0, 24, 0, 0);
                        DisplayUtils.setMargins(loginButton, 0, 24, 0, 0);
                        if (msg != null) {
                            wrongHint.setText(msg);
                        } else {
                            wrongHint.setText("");
                        }
                        break;
                    case 4:
                    case 6:
                        wrongHint.setVisibility(View.VISIBLE);
                        pop3Layout.setVisibility(View.VISIBLE);
                        DisplayUtils.setMargins(wrongHint, 0, 12, 0, 0);
                        DisplayUtils.setMargins(pop3Layout, 0, 5, 0, 0);
                        DisplayUtils.setMargins(loginButton, 0, 12, 0, 0);
                        wrongHint.setText("帐号或密码错误");
                        break;
                    case 8:
                        wrongHint.setVisibility(View.VISIBLE);
                        pop3Layout.setVisibility(View.GONE);
                        DisplayUtils.setMargins(wrongHint, 0, 24, 0, 0);
                        DisplayUtils.setMargins(loginButton, 0, 24, 0, 0);
                        if (msg != null) {
                            wrongHint.setText(msg);
                        } else {
                            wrongHint.setText("");
                        }
                        break;
                    case 9:
                    case 10:
                    case 12:
                        wrongHint.setVisibility(View.VISIBLE);
                        pop3Layout.setVisibility(View.GONE);
                        DisplayUtils.setMargins(wrongHint, 0, 24, 0, 0);
                        DisplayUtils.setMargins(loginButton, 0, 24, 0, 0);
                        if (msg != null) {
                            wrongHint.setText(msg);
                        } else {
                            wrongHint.setText("");
                        }
                        break;
                }
            }
        });


    }
}
