/*
 * Tells the user that POP3 is not enabled for their mailbox and offers two ways on. The mailbox
 * details arrive as intent extras in initData. One link opens the instructions for enabling POP3;
 * the other finishes any open EmailLoginActivity, reopens the email login with the same details,
 * and closes this screen.
 */
package cn.zendenor.uutuijian.activity.my;

import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

/**
 * 未开启pop3服务
 */
public class NotOpenPop3Activity extends BaseActivity {

    private TextView openPop3Text, rePhonePwdText;

    private String emailType;
    private String emailName;
    private String emailSuffix;
    private String emailData;


    @Override
    public int getLayoutId() {
        return R.layout.activity_not_open_pop3;
    }

    @Override
    public void initViews() {
        openPop3Text = (TextView) findViewById(R.id.tv_open_pop3);
        rePhonePwdText = findViewById(R.id.tv_re_pho_pwd);
    }

    @Override
    public void initData() {
        showTitle("开启POP3服务");
        // The extra keys must match those the sender uses, including "eamil_name" and "eamil_data"
        // exactly as spelled.
        emailType = getIntent().getStringExtra("email_type");
        emailName = getIntent().getStringExtra("eamil_name");
        emailSuffix = getIntent().getStringExtra("suffix");
        emailData = getIntent().getStringExtra("eamil_data");

    }

    @Override
    public void initListeners() {
        openPop3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openOpenPop3(NotOpenPop3Activity.this);
            }
        });
        rePhonePwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the existing login screen first means going back leads to one fresh
                // login screen rather than a second one stacked on the old one; this screen then
                // finishes too.
                ActivityStack.getInstance().finishActivity(EmailLoginActivity.class);
                IntentNavigator.openEmailLogin(NotOpenPop3Activity.this, emailType, emailName, emailSuffix, emailData);
                finish();
            }
        });
    }
}
