package cn.zendenor.uutuijian.activity.yao;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Shows the invitation preview page in a WebView built in code. initViews must run before
 * initData, because initData loads the URL into this WebView.
 */
public class InvPreviewActivity extends BaseActivity {
    private WebView webView;
    private String jobId;
    private String resumeId;
    private RelativeLayout rootLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_inv_preview;
    }

    @Override
    public void initViews() {
        rootLayout=(RelativeLayout) findView(R.id.activity_inv_preview);
        // The WebView is created in code and added to rootLayout, so onDestroy removes it from
        // rootLayout before destroying it.
        webView=new WebView(this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initWebView();
        rootLayout.addView(webView);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        // Falls back to the fixed title when the extra is absent or empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title_name"))){
            showTitle(getIntent().getStringExtra("title_name"));
        }else{
            showTitle("职位详情");
        }

        jobId=getIntent().getStringExtra("jobId");
        resumeId=getIntent().getStringExtra("resumeId");

        String userId = AppPreferences.getInstance().getEncryptedUserId();
        String token = AppPreferences.getInstance().getEncryptedToken();
        // v is the current time in milliseconds, so every load has a distinct URL. A missing jobId
        // or resumeId extra is appended as the text "null".
        String url= ApiUrls.INV_PREVIEW_URL+"?userid="+ userId
                +"&token="+token+
                "&resume_id="+resumeId+"&job_id="+jobId+"&hasbottom=1&v="+DateUtils.now().getTime()+"&goneWrong=1";

        // the token is masked so it does not end up in the log
        LogUtils.v("webviewurl", url.replace("&token=" + token, "&token=***"));
        webView.loadUrl(url);
    }

    private void initWebView() {

        WebSettings webSettings;
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.contains("companyAddressClick")) {
                    try {
                        // Decoding comes before the address is cut out, so the map screen gets
                        // plain text. If decoding fails, the raw URL is used.
                        url = URLDecoder.decode(url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Skips the marker and the one separator character after it. For example,
                    // "...companyAddressClick=Main%20St" decodes to "...companyAddressClick=Main
                    // St" and yields "Main St".
                    String companyAddressNew = url.substring(url.indexOf("companyAddressClick") + "companyAddressClick".length() + 1, url.length());
                    IntentNavigator.openMapPreview(InvPreviewActivity.this, companyAddressNew, 0);
                }else if (url.contains("companyInformationClick")) {
                    // Everything after the last '?' is parsed as the query. channel_type and
                    // company_id come from the link, while jobId comes from the intent.
                    String params = url.substring(url.lastIndexOf("?") + 1, url.length());
                    Map<String, String> map = ViewUtils.parseQuery(params);
                    IntentNavigator.openCompanyInfo(InvPreviewActivity.this, map.get("channel_type"), map.get("company_id"), jobId);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                InvPreviewActivity.this.webView.loadUrl("file:///android_asset/404_app.html");
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // The parent hands main-frame errors to the override above; a failed image or
                // script leaves the page as it is.
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

        });
    }


    @Override
    protected void onDestroy() {
        // The WebView is detached from rootLayout before destroy(). It is destroyed only when
        // rootLayout was set.
        super.onDestroy();
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        }
    }
}
