/*
 * Shows a fixed notice screen with an illustration and a title, and closes when the close icon on
 * the right of the title bar is tapped.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

/**
 * 绑定失败页面-没有正在发布中的职位
 */

public class BindErrorActivity extends BaseActivity {
    private ImageView headIcon;
    private TextView channelText, accountText, changeAccountText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_error;
    }

    @Override
    public void initViews() {
        headIcon = (ImageView) findViewById(R.id.iv_head_icon);
        channelText = (TextView) findViewById(R.id.tv_channel);
        accountText = (TextView) findViewById(R.id.tv_account);
        changeAccountText = (TextView) findViewById(R.id.tv_change_other_account);
        // The illustration is a bundled drawable, so the screen needs no intent data.
        ImageLoader.getInstance(this).displayResource(R.drawable.no_publish_job, headIcon);

        setRightIcon(R.drawable.close);
        showTitle("没有发布中的职位");
        // The left title-bar button is hidden, leaving the close icon as the title bar's only
        // action.
        setLeftVisible(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
