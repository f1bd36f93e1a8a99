/*
 * Shows one email's detail page in a WebView created at runtime, using the emailData and emailId
 * extras to request a relative URL from the server, which is loaded under ApiUrls.BASE_URL. When
 * the response has a phone number, a contact row and dial icon appear. For email type "1" a
 * title-bar share icon requests a share URL and opens a share popup. When sharing through Wechat
 * or QQ completes, the server is told the email was forwarded. initViews must run before
 * initListeners, because the WebView settings are applied to the view created there, and onDestroy
 * tears that WebView down.
 */
package cn.zendenor.uutuijian.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.EmailDetailBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.view.popWindow.TranspondResumePopWindow;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in initData; callers must use the same strings to pass title, id,
     * share text and type.
     */
    public static String EXTRA_TITLE_NAME = "titleName";
    public static String EXTRA_EMAIL_ID = "emailId";
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_DESC = "desc";
    public static String EXTRA_EMAIL_TYPE = "emailType";
    private WebView webView;

    private String emailData;
    private String emailId;
    private String title;
    private String desc;
    private LinearLayout personDescLayout;
    private TextView userNameView;
    private TextView phoneView;
    private ImageView phoneIcon;
    /**
     * Set only when the detail response carries a phone number; until then the dial icon does
     * nothing.
     */
    private String phone;
    private RelativeLayout webViewContainer;
    private String emailType;

    private TranspondResumePopWindow sharePopup;//分享的pop
    /**
     * Guards against opening a second share popup while one is visible; cleared by the popup's
     * dismiss listener.
     */
    private boolean isPopupShowing =false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_detail;
    }

    @Override
    public void initViews() {
        personDescLayout = (LinearLayout) findViewById(R.id.ll_person_desc);
        phoneIcon = (ImageView) findViewById(R.id.f_phone);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        phoneView = ((TextView) findViewById(R.id.tv_pho));
        /**
         * 动态创建 webview 并加入容器
         */
        webViewContainer = findView(R.id.rl_webView);
        // Built in code rather than inflated, so this activity owns it and must destroy it itself
        // in onDestroy.
        webView = new WebView(EmailDetailActivity.this);
        RelativeLayout.LayoutParams mWebViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(mWebViewLP);
        webViewContainer.addView(webView);
    }

    @Override
    public void initData() {
        // Each extra is copied only when non-empty, so a missing extra leaves the field null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE_NAME))) {
            showTitle(getIntent().getStringExtra(EXTRA_TITLE_NAME));
        }
        // emailData holds the EmailListActivity.EXTRA_EMAIL_DATA extra, not EXTRA_TITLE_NAME. It
        // is sent to the server as the email data value for both the detail and share requests.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EmailListActivity.EXTRA_EMAIL_DATA))) {
            emailData = getIntent().getStringExtra(EmailListActivity.EXTRA_EMAIL_DATA);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_EMAIL_ID))) {
            emailId = getIntent().getStringExtra(EXTRA_EMAIL_ID);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE))) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_DESC))) {
            desc = getIntent().getStringExtra(EXTRA_DESC);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_EMAIL_TYPE))) {
            emailType = getIntent().getStringExtra(EXTRA_EMAIL_TYPE);
            // Only type "1" gets the share icon; for other types no right-side icon is set in this
            // class.
            if(TextUtils.equals(emailType,"1")){
                setRightIcon(R.drawable.share);
            }

        }
        // Both values must be non-empty or loadDetail only shows a toast and no request is made.
        loadDetail(emailData, emailId);
    }

    @Override
    public void initListeners() {
        // Needs the WebView created in initViews, so it relies on initViews having run first.
        initWebSettings();
        phoneIcon.setOnClickListener(this);

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shown here is dismissed on every path of requestShareUrl: success,
                // failure, or missing parameters.
                getLoadingDialog();
                requestShareUrl(emailData, emailId);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f_phone:
                if(!TextUtils.isEmpty(phone)){
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                    startActivity(intent);
                }
                break;
        }
    }

    //加载详情
    private void loadDetail(String emailData, String emailId) {
        if(!TextUtils.isEmpty(emailData)&&!TextUtils.isEmpty(emailId)){
            getLoadingDialog();
            ApiRequests.fetchEmailDetail(emailId, emailData, EmailDetailActivity.this, new ApiCallback<EmailDetailBean>() {

                @Override
                public void onSuccess(EmailDetailBean data) {
                    dismissProgressDialog();
                    // A null body leaves the page blank and the contact row in its layout default
                    // state.
                    if (data != null) {
                        LogUtils.d("webviewurl",data.getUrl());
                        //加载url
                        loadUrl(webView, data.getUrl());
                        // The contact row and dial icon are shown or hidden together, depending on
                        // whether a phone number came back.
                        if (!TextUtils.isEmpty(data.getUserphone_num())) {
                            phoneIcon.setVisibility(View.VISIBLE);
                            personDescLayout.setVisibility(View.VISIBLE);
                            phone=data.getUserphone_num();
                            userNameView.setText(data.getUsername() == null ? "" : data.getUsername());
                            phoneView.setText(phone);
                        } else {
                            personDescLayout.setVisibility(View.GONE);
                            phoneIcon.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getTranspondUrl())) {
                        }
                    }
                }

                @Override
                public void onFailure(int errCode, String message) {
                    dismissProgressDialog();
                }

            });
        } else {
            ToastUtils.show("emailData 或 emailId 为空或\"\"");
        }
    }

    //加载url
    private void loadUrl(WebView webView, String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            LogUtils.d("resume_detail:", "url:" + ApiUrls.BASE_URL + url);
            // The server returns a path, not a full address; for example a returned "detail/5" is
            // loaded as BASE_URL followed by "detail/5", so the path must fit BASE_URL's trailing
            // slash.
            webView.loadUrl(ApiUrls.BASE_URL + url);
        } else {
            LogUtils.d("webViewLoadUrl", "webView为空 或者 Url为空或空字符串");
        }
    }

    //初始化webviewSettings
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 水平调整缩放比例
        webSettings.setUseWideViewPort(true);  // 设置此属性，可任意比例缩放大视图
        // This value is replaced by the NARROW_COLUMNS call at the end of this method, which is
        // the one in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置这个属性 适应屏内容显示。否则右侧会有空白

        // Pages are shown without script; the auto-open-window setting above has no effect while
        // JavaScript is off.
        webSettings.setJavaScriptEnabled(false); // 禁止页面执行 JS
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setBuiltInZoomControls(true); // 设置支持缩放
        webSettings.setSupportZoom(true); //支持缩放

        webSettings.setDisplayZoomControls(false); //去除缩放按钮

        //当webview加载内容比例webview控件本身要大时,默认是以适应于内容的大小来显示的,也就是把webview的图片缩小了。
        webSettings.setLoadWithOverviewMode(true);

        // 按屏幕密度设置默认缩放
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the WebView blocks HTTP subresources on an HTTPS page by default; this
            // lets them load.
            webSettings.setMixedContentMode(webSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Picks the default zoom from the screen density; for example 240 dpi (HIGH) gives FAR,
        // 160 dpi gives MEDIUM, and 480 dpi matches no case and falls to MEDIUM.
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            case DisplayMetrics.DENSITY_LOW:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            case DisplayMetrics.DENSITY_TV:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            default:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Older overload, used below API 23; any error replaces the page with the bundled
                // error page.
                webView.loadUrl("file:///android_asset/404_app.html");
            }

            // On API 23 and later, this overload is the one called. It fires for failed
            // subresources as well as the main page; only a failed main page swaps in the error
            // page.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    webView.loadUrl("file:///android_asset/404_app.html");
                }
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Returning true keeps key events out of the WebView and passes them to the
                // activity instead.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating, so links tapped inside the
                // page are not followed.
                return true;
            }
        });
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }


    /**
     * 向后台起请求获取分享的url
     */
    private void requestShareUrl(final String emailData, final String emailId) {
        // Same non-empty rule as loadDetail; on failure the dialog shown by the title-bar click is
        // dismissed here.
        if(!TextUtils.isEmpty(emailData)&&!TextUtils.isEmpty(emailId)){
            Map<String, String> params = new HashMap<>();
            // The server checks the share request against the stored encrypted user id and token.
            params.put("userid", AppPreferences.getInstance().getEncryptedUserId());
            params.put("token", AppPreferences.getInstance().getEncryptedToken());
            params.put("email_data", emailData);
            params.put("email_id", emailId);
            HttpClient.getInstance().post(ApiUrls.URL_EMAIL_SHARE, params, this, new ApiCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    //分享投递简历
                    dismissProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getString throws JSONException when "url" is absent or the body is not
                        // JSON, which goes to the catch below and shows no popup.
                        String url = jsonObject.getString("url");
                        if (url == null) {
                            LogUtils.d(tag, "bean对象数据为空，可能数据解析失败");
                        } else if (!TextUtils.isEmpty(url)) {
                            // A response arriving while a popup is already open is dropped instead
                            // of stacking a second popup.
                            if(!isPopupShowing){
                                //调起分享
                                showSharePopup(url);
                            }
                        } else {
                            ToastUtils.show("分享的地址为空");
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFailure(int errCode, String message) {
                    dismissProgressDialog();
                }
            });
        }else{
            dismissProgressDialog();
            ToastUtils.show("emailData 或 emailId 为空或\"\"");
        }
    }

    /**
     * 分享回调
     */
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            //错误时的回调
            LogUtils.d("sharesdk", "onError, platformName:" + platform.getName() + ", arg1:" + i + ", args2:" + throwable);
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            //分享成功时的回调
            LogUtils.d("sharesdk", "onComplete, platformName:" + platform.getName() + ", arg1:" + i + ", args2:" + hashMap);
            // Only Wechat and QQ completions report the forward; other platforms are only logged.
            if (platform.getName().equals("Wechat")) {
                // Uses the emailId field set from the intent, not a value from the share result.
                forwardResume(emailId);//简历转发回调
            } else if(platform.getName().equals("QQ")){
                forwardResume(emailId);//简历转发回调
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            //分享取消时的回调
            LogUtils.d("sharesdk", "onCancel, platformName:" + platform.getName() + ", arg1:" + i);
        }
    };

    /**
     * 转发简历的回调
     */
    private void forwardResume(String emailId) {
        // Same credentials as the share request, plus the email id of the page that was shared.
        Map<String, String> params = new HashMap<>();
        params.put("userid", AppPreferences.getInstance().getEncryptedUserId());
        params.put("token", AppPreferences.getInstance().getEncryptedToken());
        params.put("email_id", emailId);
        HttpClient.getInstance().post(ApiUrls.URL_RESUME_FORWARD, params, this, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                LogUtils.d(tag, "简历转发回调成功了");
            }

            @Override
            public void onFailure(int errCode, String message) {

            }
        });
    }

    private void showSharePopup(String url) {
        // A new popup is built for each share, so title and desc are read from the extras each
        // time and may be null if not passed.
        sharePopup = new TranspondResumePopWindow(this, shareListener, url, title, desc);
        sharePopup.show(findViewById(R.id.activity_email_detail));
        // Set after show so the guard in requestShareUrl blocks repeated requests while this popup
        // is open.
        isPopupShowing =true;
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes, including through the clear button below, so
                // sharing can be started again.
                isPopupShowing =false;
            }
        });
        sharePopup.setClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Removing the WebView from its container before destroy follows the platform rule that a
        // WebView should be detached before it is destroyed.
        super.onDestroy();
        //Activity销毁时同时销毁webView
        if(webViewContainer!=null){
            webViewContainer.removeAllViews();
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        }


    }

}
