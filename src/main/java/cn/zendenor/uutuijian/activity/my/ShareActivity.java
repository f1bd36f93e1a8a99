/*
 * Shows the referral screen: a WebView loads the share page, and a separate request fills in the
 * friend and ub counters. initViews builds the share popup around platformListener, and
 * initListeners wires the popup's four buttons. Each button calls shareToPlatform, which asks the
 * server for a share URL and log id for that type, fills the ShareSDK params and starts the share.
 * ShareSDK then reports complete, error or cancel to platformListener, which sends the result to
 * the server together with the stored logId. logId is the only state linking the two requests, so
 * each status report refers to the latest share URL that was fetched.
 */
package cn.zendenor.uutuijian.activity.my;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.BaseBean;
import cn.zendenor.uutuijian.bean.GetShareUrlBean;
import cn.zendenor.uutuijian.bean.ShareToFriendBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.view.popWindow.ShareToFriendPopWindow;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends BaseActivity {

    private WebView webView;
    private TextView shareFriendView, friendNumView, ubNumView;
    private ShareToFriendPopWindow sharePopup;
    /**
     * Log id from the latest share-URL reply. It is set just before platform.share so that
     * reportShareStatus can send it back, and it is null until a share URL has been fetched.
     */
    private String logId;
    private int shareType = 0; // 1 微信好友、 2 QQ好友、 3 微信朋友圈、 4 QQ空间
    /**
     * Set true when the popup is shown and cleared by the dismiss listener that showSharePopup
     * installs.
     */
    private boolean popupShowing = false;
    private LinearLayout footerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initViews() {
        footerView = (LinearLayout) findViewById(R.id.ll_footer_view);
        shareFriendView = (TextView) findViewById(R.id.share_to_friend);
        webView = (WebView) findViewById(R.id.webView);
        friendNumView = (TextView) findViewById(R.id.tv_friend_num);
        ubNumView = (TextView) findViewById(R.id.tv_ub_num);
        // This line only logs a URL with a timestamp query; initData loads the page without the v=
        // parameter.
        LogUtils.d("loadUrl", "url:" + ApiUrls.SHARE_PAGE_URL + "?v="
                + System.currentTimeMillis());
        showTitle("推荐给好友");
        // platformListener is a field initializer, so it is already set when initViews runs.
        // initListeners needs this popup instance to exist.
        sharePopup = new ShareToFriendPopWindow(this, platformListener);
    }

    /**
     * The one listener for all four platforms; it maps the ShareSDK outcome to the status sent to
     * the server: complete 1, error 2, cancel 3.
     */
    PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int arg1, Throwable args2) {
            LogUtils.d("sharesdk", "onError, platformName:" + platform.getName()
                    + ", arg1:" + arg1 + ", args2:" + args2);
            reportShareStatus(2);
        }

        @Override
        public void onComplete(Platform platform, int arg1, HashMap args2) {
            LogUtils.d("sharesdk", "onComplete, platformName:"
                    + platform.getName() + ", arg1:" + arg1 + ", args2:" + args2);
            reportShareStatus(1);
        }

        @Override
        public void onCancel(Platform platform, int arg1) {
            LogUtils.d("sharesdk", "onCancel, platformName:" + platform.getName() + ", arg1:" + arg1);
            reportShareStatus(3);
        }
    };

    /**
     * Posts the outcome of the last share with the encrypted user id, token and logId. The loading
     * dialog stays up until the reply or the failure, and the reply is only logged.
     */
    private void reportShareStatus(int status) { // 上传分享的状态
        getLoadingDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", AppPreferences.getInstance().getEncryptedUserId());
        map.put("token", AppPreferences.getInstance().getEncryptedToken());
        map.put("status", String.valueOf(status));
        map.put("log_id", logId);

        HttpClient.getInstance().post(ApiUrls.UPDATE_SHARE_STATUS_URL, map, this,
                new ApiCallback<BaseBean>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseBean data) {
                        dismissProgressDialog();
                        if (data == null) {
                            LogUtils.d(tag, "bean对象数据为空，可能数据解析失败");
                        } else {
                            LogUtils.d("updateShareUrl", data.toString());
                        }

                    }
                });
    }

    /**
     * The popup is anchored to the footer. Both listeners are set again on every show, replacing
     * the previous ones, and the clear button only dismisses the popup.
     */
    private void showSharePopup() {
        sharePopup.show(findViewById(R.id.ll_footer_view));
        popupShowing = true;
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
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
    public void initData() {
        // The counter request and the page load run side by side; neither waits for the other.
        loadShareInfo();
        // setupWebView runs before loadUrl so the first load already uses JavaScript, DOM storage
        // and the zoom settings.
        setupWebView();
        webView.loadUrl(ApiUrls.SHARE_PAGE_URL);
    }

    /**
     * A failed request is ignored, and the counters keep whatever text the layout gives them.
     */
    private void loadShareInfo() {
        String shareInfoUrl = ApiUrls.BASE_URL + "Api/UserShare/shareInfo";
        HttpClient.getInstance().post(shareInfoUrl, ApiRequests.baseParams(),
                this, new ApiCallback<ShareToFriendBean>() {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onSuccess(ShareToFriendBean data) {
                        if (data == null) {
                            LogUtils.d(tag, "bean对象数据为空，可能数据解析失败");
                        } else {
                            // Both counters are updated only when both strings are non-empty, so a
                            // reply missing one value changes neither.
                            if (!TextUtils.isEmpty(data.getFriends_num()) && !TextUtils.isEmpty(data.getGet_u_num())) {
                                friendNumView.setText(data.getFriends_num());
                                ubNumView.setText(data.getGet_u_num());
                            }
                        }
                    }
                });
    }

    @Override
    public void initListeners() {
        shareFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });

        // All four buttons follow the same pattern: show the loading dialog, set the type code,
        // create an empty platform-specific ShareParams and hand it on. The dialog is dismissed in
        // shareToPlatform's callback.
        sharePopup.setWechatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoadingDialog();
                shareType = 1;
                Platform.ShareParams weChatParams = new Wechat.ShareParams();
                shareToPlatform(weChatParams, shareType);
            }
        });

        sharePopup.setWechatCircleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoadingDialog();
                shareType = 3;
                Platform.ShareParams weChatParams = new WechatMoments.ShareParams();
                shareToPlatform(weChatParams, shareType);
            }
        });

        sharePopup.setQQFriendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoadingDialog();
                shareType = 2;
                Platform.ShareParams qqParams = new QQ.ShareParams();
                shareToPlatform(qqParams, shareType);
            }
        });

        sharePopup.setQzoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoadingDialog();
                shareType = 4;
                Platform.ShareParams qzoneParams = new QZone.ShareParams();
                shareToPlatform(qzoneParams, shareType);
            }
        });
    }

    /**
     * The share works in two steps: the server returns a URL and log id for the type, then the
     * params are filled and platform.share starts the SDK. The WeChat types (1, 3) use setUrl with
     * SHARE_WEBPAGE, the QQ types (2, 4) use setTitleUrl, and QZone also sets the site. If the URL
     * is empty, the only action is a log entry and the popup stays open.
     */
    private void shareToPlatform(final Platform.ShareParams params, final int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", AppPreferences.getInstance().getEncryptedUserId());
        map.put("token", AppPreferences.getInstance().getEncryptedToken());
        map.put("type", String.valueOf(type));

        HttpClient.getInstance().post(ApiUrls.GET_SHARE_URL, map, this,
                new ApiCallback<GetShareUrlBean>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(GetShareUrlBean data) {
                        dismissProgressDialog();
                        if (data == null) {
                            LogUtils.d("", "bean对象数据为空，可能数据解析失败");
                        } else {
                            if (!TextUtils.isEmpty(data.getShare_url())) {
                                Platform platform = null;
                                // Title and text come from string resources and are the same for
                                // every platform.
                                params.setTitle(getResources().getString(R.string.share_to_friend_title));
                                params.setText(getResources().getString(R.string.share_to_friend_text));
                                if (type == 1){ //微信会话
                                    params.setUrl(data.getShare_url());
                                    params.setShareType(Platform.SHARE_WEBPAGE);
                                    params.setImageUrl(ApiUrls.SHARE_IMAGE_URL);
                                    platform = ShareSDK.getPlatform(Wechat.NAME);
                                } else if (type == 2){ // QQ
                                    params.setTitleUrl(data.getShare_url()); // 网友点击链接后，可以看到分享的详情
                                    params.setImageUrl(ApiUrls.SHARE_IMAGE_URL);
                                    platform = ShareSDK.getPlatform(QQ.NAME);
                                } else if (type == 3){ //微信朋友圈
                                    params.setUrl(data.getShare_url());
                                    params.setShareType(Platform.SHARE_WEBPAGE);
                                    params.setImageUrl(ApiUrls.SHARE_IMAGE_URL);
                                    platform = ShareSDK.getPlatform(WechatMoments.NAME);
                                } else if (type == 4){ //QQ空间
                                    params.setTitleUrl(data.getShare_url()); // 网友点击链接后，可以看到分享的详情
                                    // site:应用名称（app_name）
                                    params.setSite(getResources().getString(R.string.app_name));
                                    params.setImageUrl(ApiUrls.SHARE_IMAGE_URL);
                                    platform = ShareSDK.getPlatform(QZone.NAME);
                                }
                                // Stored before share() so that the callbacks on platformListener
                                // report against this share's log id.
                                logId = data.getLog_id(); //分享的日志id
                                platform.setPlatformActionListener(platformListener);
                                platform.share(params);
                                // The popup closes only after the share has been started. On
                                // failure or an empty URL it stays open, and the user can pick
                                // again.
                                sharePopup.dismiss();
                            } else {
                                LogUtils.d("shareActivity", "分享的地址为空");
                            }
                        }
                    }
                });
    }

    /**
     * Configures the WebView for the share page: JavaScript, DOM storage, file access, pinch zoom
     * without on-screen buttons, and a wide viewport fitted to the screen.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.setJavaScriptEnabled(true); //是否允许执行JavaScript脚本
        webSettings.setAllowFileAccess(true); //允许当前WebView访问Android上有的文件系统
        webSettings.setBuiltInZoomControls(true); //可以缩放
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setDisplayZoomControls(false); //不显示缩放按钮
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        // The default zoom depends on screen density. High, xhigh and TV density get FAR, low gets
        // CLOSE, and medium gets MEDIUM. Any other density also gets MEDIUM: for example, a 480
        // dpi xxhigh screen matches no branch and lands in the else.
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) { // 按屏幕密度设置默认缩放程度
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // Returning true for every URL means links tapped inside the page load neither in this
        // WebView nor in a browser; only loadUrl calls navigate. The page callbacks only call
        // super.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // This call replaces the SINGLE_COLUMN set earlier, so NARROW_COLUMNS is the layout
        // algorithm in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }
}
