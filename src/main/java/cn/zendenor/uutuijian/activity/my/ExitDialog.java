/*
 * Shows a full-screen activity whose panel slides up from below and offers logout or cancel.
 * Cancel, back and a root_view click all finish the activity with a fade-out transition. Logout
 * calls the server. Only on success does it reset the HTTP client, navigate to login and finish;
 * on failure only the loading dialog is dismissed and the panel stays open.
 */
package cn.zendenor.uutuijian.activity.my;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

public class ExitDialog extends BaseActivity implements View.OnClickListener {

    private TextView exitButton;

    private TextView cancelButton;

    private View viewLayout;

    @Override
    public int getLayoutId() {
        return R.layout.exit_dialog;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        exitButton = (TextView) findView(R.id.exit_button);
        cancelButton = (TextView) findView(R.id.cancel_button);
        viewLayout = findView(R.id.view_layout);

        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Starts the panel 500 pixels below its laid-out place and slides it up to it over 200 ms,
        // once.
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 500.0f, 0.0f);
        anim.setDuration(200);
        anim.setRepeatCount(0);
        viewLayout.startAnimation(anim);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onBackPressed() {
        // Zero enter animation and a fade-out exit replace the default transition when this screen
        // closes.
        finish();
        overridePendingTransition(0, R.anim.activity_alpha_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root_view:
                finish();
                overridePendingTransition(0, R.anim.activity_alpha_out);
                break;
            case R.id.exit_button:
                logout();
                break;
            case R.id.cancel_button:
                finish();
                overridePendingTransition(0, R.anim.activity_alpha_out);
                break;
        }
    }

    private void logout() {
        // The loading dialog stays up until either callback dismisses it.
        getLoadingDialog();
        ApiRequests.requestLogout(this, new ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(Object data) {
                dismissProgressDialog();
                // Reset runs only after the server accepted the logout, before moving to the login
                // screen.
                HttpClient.getInstance().reset();
                IntentNavigator.logoutToLogin(ExitDialog.this);
                finish();
            }
        });
    }
}
