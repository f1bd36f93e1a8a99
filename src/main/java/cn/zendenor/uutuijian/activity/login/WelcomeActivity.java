/*
 * Splash screen that waits two seconds and then sends the user to exactly one next screen before
 * finishing itself. On first launch it opens the guide. Otherwise, if the stored token and user id
 * are both non-empty, it opens the tab screen when profile info is finished and the change-info
 * screen when it is not. Any other case opens the login screen. Because the handler and the jump
 * runnable are shared fields, onDestroy can cancel a jump that is still pending.
 */
package cn.zendenor.uutuijian.activity.login;

import android.os.Handler;
import android.text.TextUtils;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

public class WelcomeActivity extends BaseActivity{
    Handler handler=new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        // The 2000 ms delay is the splash time; the runnable then runs on the looper the field
        // Handler was created on.
        handler.postDelayed(jumpRunnable,2000);
    }
    Runnable jumpRunnable=new Runnable() {
        @Override
        public void run() {
            if (AppPreferences.getInstance().isFirstLaunch()) {
                IntentNavigator.openGuide(WelcomeActivity.this);
                finish();
            } else {
                String token= AppPreferences.getInstance().getEncryptedToken();
                String userId=AppPreferences.getInstance().getEncryptedUserId();
                // Both this branch and the next need a non-empty token and user id and differ only
                // on isInfoFinished, so a stored session always reaches one of them.
                if (!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(userId) &&AppPreferences.getInstance().isInfoFinished()) {
                    IntentNavigator.openTab(WelcomeActivity.this);
                    finish();
                } else if(!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(userId) &&!AppPreferences.getInstance().isInfoFinished()){
                    IntentNavigator.openChangeInfo(WelcomeActivity.this,2003,-1);
                    finish();
                }else{
                    IntentNavigator.openAuthLogin(WelcomeActivity.this);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending jump is removed before the handler is dropped, so leaving the splash early
        // does not start navigation from a destroyed activity.
        handler.removeCallbacks(jumpRunnable);
        handler=null;
    }
}
