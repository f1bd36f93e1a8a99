/*
 * Shows an error screen titled from the intent. When its button is pressed, it closes itself and
 * reopens the channel login for the channel type and login URL it was given.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

public class ChanelLoginErrorActivity extends BaseActivity {

    private TextView finishButton, titleText;
    private String title, loginUrl;
    private int channelType;


    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_login_error;
    }

    @Override
    public void initViews() {
        showTitle("出错了");
        finishButton = (TextView) findView(R.id.finish_btn);
        titleText = (TextView) findView(R.id.title_text);
    }

    @Override
    public void initListeners() {
        // Extras are read into fields here, and the click handler set in initData reads them only
        // when tapped; a missing channel type defaults to 0.
        title = getIntent().getStringExtra("title");
        titleText.setText(title);
        channelType = getIntent().getIntExtra("channel_type",0);
        loginUrl = getIntent().getStringExtra("login_url");
    }

    @Override
    public void initData() {
         finishButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The screen closes first, then the login is opened again with request code 1002.
                 finish();
                 IntentNavigator.openChannelLoginByType(ChanelLoginErrorActivity.this,channelType,loginUrl,null, 1002);
             }
         });
    }


}
