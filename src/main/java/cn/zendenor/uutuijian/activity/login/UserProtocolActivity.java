/*
 * Shows the user agreement page in a WebView built in code. getLayoutId returns 0 while
 * inflateContentView supplies the WebView, created once on the application context. initViews sets
 * the title and full-size layout params, initData loads ApiUrls.USER_PROTOCOL_URL, and onDestroy
 * detaches and destroys the view.
 */
package cn.zendenor.uutuijian.activity.login;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.api.ApiUrls;

public class UserProtocolActivity extends BaseActivity {
    public WebView webView;
    public LinearLayout containerLayout;
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View inflateContentView() {
        // The WebView is created only once per activity instance, even if this method is called
        // again.
        if (webView == null) {
            webView = new WebView(getApplicationContext());
        }
        return webView;
    }

    @Override
    public void initData() {
        webView.loadUrl(ApiUrls.USER_PROTOCOL_URL);
    }

    @Override
    public void initViews() {
        showTitle("用户协议");
        // rootView is kept so that onDestroy can remove the WebView from it before destroying the
        // WebView.
        containerLayout = rootView;
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container first, then cleared and destroyed.
        if(containerLayout!=null&&webView!=null) {
            containerLayout.removeAllViews();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
