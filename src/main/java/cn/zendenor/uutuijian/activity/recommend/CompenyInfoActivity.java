/*
 * Shows a company information web page in a WebView that inflateContentView supplies instead of a
 * layout resource. initData configures the WebView, then loads COMPANY_INFO_URL. The query
 * parameters are the encrypted user id and token from AppPreferences plus the channel_type,
 * company_id and job_id extras. A load error swaps the page for a bundled 404 asset, and onDestroy
 * tears the WebView down.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

public class CompenyInfoActivity extends BaseActivity {

    private WebView webView;
    private String channelType;
    private String companyId;
    private String jobId;

    @Override
    public int getLayoutId()
    {
        return 0;
    }

    @Override
    public View inflateContentView()
    {
        // The WebView is created once and reused if inflateContentView runs again.
        if(webView == null){
             webView = new WebView(this);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return webView;
    }

    @Override
    public void initViews()
    {
        showTitle("公司信息");
    }

    @Override
    public void initListeners()
    {

    }

    @Override
    public void initData()
    {
        initWebSettings();
        channelType = this.getIntent().getStringExtra("channel_type");
        companyId = this.getIntent().getStringExtra("company_id");
        jobId = this.getIntent().getStringExtra("job_id");
        // Extras are appended as they are, so a missing extra appears in the query as the text
        // null.
        StringBuilder url = new StringBuilder();
        url.append(ApiUrls.COMPANY_INFO_URL).append("?userid=").append(AppPreferences.getInstance().getEncryptedUserId()).append("&token=").append(AppPreferences.getInstance().getEncryptedToken())
                .append("&channel_type=").append(channelType).append("&company_id=").append(companyId).append("&job_id=").append(jobId);
        // 日志中不输出用户标识和token
        LogUtils.d("webviewurl",ApiUrls.COMPANY_INFO_URL);
        webView.loadUrl(url.toString());
    }

    private void initWebSettings(){
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        // Default zoom follows screen density. High, extra-high and TV densities use FAR, low uses
        // CLOSE, and medium or any other density uses MEDIUM.
        if(densityDpi==DisplayMetrics.DENSITY_HIGH){
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if (densityDpi==DisplayMetrics.DENSITY_MEDIUM){
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }else if(densityDpi==DisplayMetrics.DENSITY_LOW){
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if(densityDpi==DisplayMetrics.DENSITY_XHIGH){
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(densityDpi==DisplayMetrics.DENSITY_TV){
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else{
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {//页面开始加载
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {//页面完成加载
                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {//错误页面
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any reported load error replaces the page with the local 404_app.html asset.
                webView.loadUrl("file:///android_asset/404_app.html");
            }
        });
        // This comes after the earlier SINGLE_COLUMN call, so NARROW_COLUMNS is the layout
        // algorithm in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAllViews runs before destroy. The null check covers a screen whose content view
        // was never built.
        if(webView != null){
            webView.removeAllViews();
            webView.destroy();
        }

    }
}
