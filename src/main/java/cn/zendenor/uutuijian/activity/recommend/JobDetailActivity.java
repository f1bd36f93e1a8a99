/*
 * Shows one job's details in a WebView, with a bottom bar whose buttons depend on whether the job
 * is invalid and whether it is recommended. initViews creates the WebView and registers
 * jobStatusListener with AppPreferences, and onDestroy removes the listener and destroys the
 * WebView. initData reads the extras, sets the title and buttons, then loads the page. Event 524
 * updates the title and shortName, which finishWithResult and cancelRecommendJob return to the
 * caller. Ending a recommendation goes through a confirmation dialog, then endRecommend, then
 * updates the stored recommendation state and finishes with RESULT_OK.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.BaseWebChromeClient;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.dialog.ButtonDialog;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * 职位详情
 */
public class JobDetailActivity extends BaseActivity {

    // web
    private LinearLayout webRoot;
    private WebView webView;
    private String jobId;//岗位id
    /**
     * Only the exact string "1" counts as recommended; null or any other value shows the start
     * button.
     */
    private String recommendFlag; //用来判断是否为推荐职位0未推荐 1 已推荐
    private String jobName;
    /**
     * Defaults to -1; it is passed back unchanged in every result intent.
     */
    private int position;
    /**
     * Set only by event 524; a non-empty value is what makes finishWithResult return a result.
     */
    private String shortName;
    // 底部布局
    private TextView recommendBtn;
    private TextView changeJobInfoBtn;
    private TextView cancelRecommendBtn;
    private boolean isInvalid;//判断当前职位是否失效

    @Override
    public int getLayoutId() {
        return R.layout.activity_job_detail;
    }

    @Override
    public void initViews() {
        showTitle("职位详情");

        webRoot = (LinearLayout) findView(R.id.webview_root);
        // 初始化web视图
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//这里的LayoutPara是自己想要的布局大小
        webRoot.addView(webView);

        recommendBtn = (TextView) findView(R.id.recommend_btn);
        changeJobInfoBtn = (TextView) findView(R.id.change_job_info);
        cancelRecommendBtn = (TextView) findView(R.id.cancel_recommend);

        // The field initializer has already built jobStatusListener when this runs; the matching
        // removal is in onDestroy.
        AppPreferences.getInstance().addListener(jobStatusListener);
    }

    @Override
    public void initListeners() {
        // 开始推荐
        recommendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openRecommendLoading(JobDetailActivity.this, jobId, jobName);
            }
        });
        // 结束推荐
        cancelRecommendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        // 改变职位信息
        changeJobInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 reloads the page in onActivityResult on success.
                IntentNavigator.openChangeJob(JobDetailActivity.this, jobId, 1001);
            }
        });

        // titleBar
        setLeftClick(new TitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button and the hardware back key both leave through
                // finishWithResult.
                finishWithResult();
            }
        });
    }

    @Override
    public void initData() {
        // 初始化web设置
        initWebView();
        position = getIntent().getIntExtra("position", -1);
        // The job id is read from the extra keyed "jon_id" and the flag from the key "0", so
        // callers must use exactly these keys.
        jobId = getIntent().getStringExtra("jon_id");
        jobName = getIntent().getStringExtra("job_name");
        recommendFlag = getIntent().getStringExtra("0");
        isInvalid = getIntent().getBooleanExtra("invalid", false);
        if (!TextUtils.isEmpty(jobName)) {
            showTitle(jobName);
        }
        // Sets only which buttons are visible; the bottom bar itself stays under the page's
        // control through the load alert and URL checks.
        refreshButtons();
        // 拼接url
        String url = ApiUrls.JOB_DETAIL_URL + "?job_id=" + jobId +
                "&userid=" + AppPreferences.getInstance().getEncryptedUserId() +
                "&token=" + AppPreferences.getInstance().getEncryptedToken();
        // 只记录地址，不记录token
        LogUtils.d("webviewurl", ApiUrls.JOB_DETAIL_URL);
        webView.loadUrl(url);
    }

    /**
     * 刷新按钮状态
     */
    public void refreshButtons() {
        // Invalid shows only the end button; flag "1" shows edit and end; anything else shows only
        // start.
        if (isInvalid) {
            recommendBtn.setVisibility(View.GONE);
            changeJobInfoBtn.setVisibility(View.GONE);
            cancelRecommendBtn.setVisibility(View.VISIBLE);
        } else {
            if ("1".equals(recommendFlag)) {
                recommendBtn.setVisibility(View.GONE);
                changeJobInfoBtn.setVisibility(View.VISIBLE);
                cancelRecommendBtn.setVisibility(View.VISIBLE);
            } else {
                recommendBtn.setVisibility(View.VISIBLE);
                changeJobInfoBtn.setVisibility(View.GONE);
                cancelRecommendBtn.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 配置webView类
     */
    private void initWebView() {
        // 设置web视图
        WebSettings settings = webView.getSettings();
        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持viewport
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置支持javaScript
        settings.setJavaScriptEnabled(true);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // Built-in zoom stays enabled for pinch gestures while the on-screen controls are hidden
        // by setDisplayZoomControls(false).
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);  //支持缩放
        settings.setLoadWithOverviewMode(true);
        // 隐藏缩放控件
        settings.setDisplayZoomControls(false);
        // 适配H5缩放问题
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Exact density buckets map to zoom levels: high, xhigh and tv give FAR, medium gives
        // MEDIUM, low gives CLOSE, and any other value (e.g. 480 dpi) falls back to MEDIUM.
        int densityDpi = metrics.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        webView.setWebViewClient(new WebViewClient() {
            // 页面如果要在本webView上重新刷新，必须加上该方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps navigation inside this WebView: the two error-page URLs
                // only toggle the bottom bar, and all other URLs are loaded here.
                if (url.contains("Home/Html/404.html")) {
                    findViewById(R.id.bottom_view).setVisibility(View.GONE);
                }else if(url.contains("errorMark.html")) {
                    findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
                }else  {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 页面加载结束调用该方法
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Load errors show the bundled asset page in place of the content.
                webView.loadUrl("file:///android_asset/404_app.html");
            }
        });

        webView.setWebChromeClient(new BaseWebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                boolean handled;
                if (message.equals("加载完成")) {
                    findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);//加载完成的时候显示底部按钮
                    // Unlike the invite page, this alert is released with cancel(); returning true
                    // still suppresses the default dialog.
                    result.cancel();
                    handled = true;
                } else {
                    handled = super.onJsAlert(view, url, message, result);
                }
                return handled;
            }
        });


        // 自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops event 524 from reaching this activity after it is destroyed.
        AppPreferences.getInstance().removeListener(jobStatusListener);

        if (webRoot != null) {
            webRoot.removeAllViews();

            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        }
    }

    AppPreferences.StateChangeListener jobStatusListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int what) {
            switch (what) {
                case 524:
                    // An empty short name leaves both the title and shortName unchanged.
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getJobShortName())) {
                        shortName = AppPreferences.getInstance().getJobShortName();
                        showTitle(shortName);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On success it resets the flag to "0", refreshes the buttons, clears the stored recommended
     * job id, lowers the stored count by one and broadcasts event 513 before finishing with a
     * result.
     */
    public void cancelRecommendJob() {
        getLoadingDialog();
        ApiRequests.endRecommend(jobId, JobDetailActivity.this, new ApiCallback() {
            @Override
            public void onFailure(int resultCode, String msg) {
                dismissProgressDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Object obj) {
                dismissProgressDialog();
                // 刷新底部按钮
                recommendFlag = "0";
                refreshButtons();
                AppPreferences.getInstance().setRecommendJobId(null);
                AppPreferences.getInstance().updateRecommendNum(AppPreferences.getInstance().getRecommendNum() - 1);
                // 发送设置成功通知
                AppPreferences.getInstance().notifyListeners(513);
                // 提示成功
                ToastUtils.show("设置结束推荐成功");
                Intent intent = new Intent();
                intent.putExtra("position", position);
                // Sends the flag back under the same "0" key used to read it, together with
                // shortName, which may be null.
                intent.putExtra("0", recommendFlag);
                intent.putExtra("job_short_name", shortName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 结束推荐提醒
     */
    private void showCancelDialog() {
        final ButtonDialog dialog = new ButtonDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_recommend, null);
        AutoUtils.auto(contentView);
        dialog.setContentView(contentView);
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setDeleteButton("结束推荐", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts.
                dialog.dismiss();
                cancelRecommendJob();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // 改变职位信息
                webView.reload();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so the default back handling does not run; the back key
        // leaves through finishWithResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return false;
        }
        return false;
    }

    // 职位简称有更新时，退出时带回结果
    public void finishWithResult() {
        // Without a short name no result is set, so the caller receives the default
        // RESULT_CANCELED.
        if (!TextUtils.isEmpty(shortName)) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("job_short_name", shortName);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
