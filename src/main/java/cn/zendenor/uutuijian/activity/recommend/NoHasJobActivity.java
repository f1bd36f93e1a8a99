/*
 * Shows a completion screen whose title and optional message come from intent extras, with a
 * button that closes the activity. Extras are read in initListeners and the click handler is
 * attached in initData, both relying on the views found in initViews.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;

public class NoHasJobActivity extends BaseActivity {
    private TextView finishButton;
    private TextView titleView;
    private TextView messageView;
    private String title;
    private String message;

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_job;
    }

    @Override
    public void initViews() {
        showTitle("扫描完成");
        finishButton = (TextView) findView(R.id.finish_btn);
        titleView = (TextView) findView(R.id.title_text);
        messageView = (TextView) findView(R.id.message_text);
    }

    @Override
    public void initListeners() {
        title = getIntent().getStringExtra("title");
        titleView.setText(title);
        // Callers must put the message under exactly this key spelling, or it is not read.
        message = getIntent().getStringExtra("mseeage");
        // When no message is passed, the layout's own text stays in place.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    @Override
    public void initData() {
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this activity; no result is set for the caller.
                finish();
            }
        });
    }
}
