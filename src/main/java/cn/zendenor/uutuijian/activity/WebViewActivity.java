/*
 * A general in-app browser screen: the intent supplies the title and URL, and the WebView runs
 * with JavaScript on. onDestroy tears the view down after the activity's own cleanup.
 */
package cn.zendenor.uutuijian.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zendenor.uutuijian.R;

/**
 * Shows the page at "webUrl" under the title "title_name". Links open in the same WebView.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {
        webView = findView(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void initListeners() {
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        showTitle(getIntent().getStringExtra("title_name"));
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached from its container before it is destroyed.
        rootView.removeAllViews();
        // After destroy() the WebView must not be used again.
        webView.destroy();
    }
}
