/*
 * Shows an invitation preview page for one resume and one job in a WebView, and lets the user send
 * the invitation from it. initViews creates the WebView and an overlay view in the same container,
 * and initWebView installs the page clients; initData reads the intent extras and loads the page,
 * so it relies on webView already existing. The page reports readiness through a JS alert "加载完成",
 * which reveals the bottom bar and, when isShow is non-zero, the overlay. Sending first calls
 * fetchResumeForJob; error code 0 continues to one of two submit requests depending on searchId,
 * and the other codes show a dialog, the overlay or a toast. Results from the job-edit (600) and
 * profile-edit (601) screens reload the page.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.BaseWebChromeClient;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.activity.pond.PondChooseJobActivity;
import cn.zendenor.uutuijian.bean.BeforeBean;
import cn.zendenor.uutuijian.dialog.ButtonDialog;
import cn.zendenor.uutuijian.dialog.HintDialog;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.dispatch.AppContext;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import com.google.gson.Gson;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 邀请预览
 */
public class InvitePreviewActivity extends BaseActivity {

    private TextView changeJobInfoView;//完善个职位信息
    private TextView nowInviteView;// 立即邀请
    private WebView webView;

    private String jobId;
    private String resumeId;
    /**
     * A non-empty value sends the invite through sendInviteFromPond instead of
     * sendInviteFromChannel.
     */
    private String searchId;
    private String recordId;
    private String resumeName;
    private String isRecomming;
    /**
     * Defaults to -1 when the extra is absent; only values of 0 or more make a successful job edit
     * broadcast event 526.
     */
    private int selectPosition;
    /**
     * A non-zero value makes the overlay appear once the page reports it has loaded; it is reset
     * to 0 only after a successful job-info edit.
     */
    private int isShow;
    /**
     * Chooses what happens after a successful channel submit: finish and notify when true,
     * otherwise a completion dialog on this page.
     */
    private boolean isPond;//是否为人才池的时候过来的

    // 未完善职位信息
    private FrameLayout webContainer;
    /**
     * An overlay stacked in the same FrameLayout as the WebView; it starts hidden and is shown by
     * the load alert or by error code 5.
     */
    private View popView;
    private Button otherViewBtn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_preview;
    }


    @Override
    public void initViews() {
        showTitle("邀请预览");

        webContainer = (FrameLayout) findView(R.id.rl_root_view);
        changeJobInfoView = (TextView) findView(R.id.change_job_info);
        nowInviteView = (TextView) findView(R.id.now_invite);
        // The WebView is built in code and added to the container so that onDestroy can detach it
        // and destroy it explicitly.
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));//这里的LayoutPara是自己想要的布局大小
        webContainer.addView(webView);

        // 未完善职位信息
        popView = LayoutInflater.from(AppContext.context).inflate(R.layout.popwin_no_perfect_jobinfo, baseView, false);
        otherViewBtn = (Button) popView.findViewById(R.id.other_view);
        // Views inflated outside the activity layout need the autolayout size adaptation applied
        // by hand.
        AutoUtils.auto(popView);
        webContainer.addView(popView);
        popView.setVisibility(View.GONE);

        // The settings and clients must be in place before initData calls loadUrl.
        initWebView();
    }

    @Override
    public void initListeners() {
        changeJobInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 完善当前职位信息
                IntentNavigator.openChangeJob(InvitePreviewActivity.this,jobId, 600);
            }
        });

        nowInviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 立即发送邀请
                sendInvite();
            }
        });

        otherViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay and leaves isShow unchanged, so a later reload (for
                // example after a profile edit) shows it again once the page reports it has
                // loaded.
                popView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        isPond = getIntent().getBooleanExtra("isPond", false);
        selectPosition =  getIntent().getIntExtra("selectPosition",-1);
        jobId = getIntent().getStringExtra("job_id");
        resumeId = getIntent().getStringExtra("resume_id");
        isShow = getIntent().getIntExtra("is_show",0);
        resumeName = getIntent().getStringExtra("resume_name");
        recordId = getIntent().getStringExtra("_id");
        searchId = getIntent().getStringExtra("search_id");
        isRecomming = getIntent().getStringExtra("is_recomming");
        // Values are concatenated without URL encoding, and a missing extra becomes the text
        // "null", e.g. "&resume_id=null". The "v" timestamp gives each load a distinct query
        // string.
        String url = ApiUrls.INVITE_PREVIEW_URL + "?" +
                "userid=" + AppPreferences.getInstance().getEncryptedUserId() +
                "&token=" + AppPreferences.getInstance().getEncryptedToken() +
                "&resume_id=" + resumeId +
                "&job_id=" + jobId +
                "&v=" + DateUtils.now().getTime();
        // 只记录地址，不记录token
        LogUtils.d("webviewurl",ApiUrls.INVITE_PREVIEW_URL);
        webView.loadUrl(url);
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
        settings.setLoadWithOverviewMode(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // H5中的交互
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The branches test substrings in order and the first match wins, so a URL
                // containing both "companyAddressClick" and "modifyPersonal" opens the map.
                if (url.contains("companyAddressClick")) {
                    // 打开公司地址地图功能
                    try {
                        // The whole URL is decoded so that a percent-encoded address becomes
                        // readable text; if decoding fails the raw URL is used as is.
                        url = URLDecoder.decode(url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String address = url.substring(url.indexOf("companyAddressClick") + "companyAddressClick".length() + 1, url.length());
                    IntentNavigator.openMapPreview(InvitePreviewActivity.this, address, 0);
                } else if (url.contains("companyInformationClick")) {
                    // 打开公司信息
                    Map<String, String> params = ViewUtils.parseQuery(url.substring(url.lastIndexOf("?") + 1, url.length()));
                    IntentNavigator.openCompanyInfo(InvitePreviewActivity.this, params.get("channel_type"),
                            params.get("company_id"), jobId);
                } else if (url.contains("Home/Html/404.html")) {
                    // The 404 page is not loaded here; it only hides the bottom bar.
                    findViewById(R.id.bottom_view).setVisibility(View.GONE);
                } else if (url.contains("modifyPersonal")) {
                    // 完善用户信息，返回后webview刷新
                    IntentNavigator.openChangeInfo(InvitePreviewActivity.this,0,601);
                } else if(url.contains("errorMark.html")) {
                    // 错误页不做处理
                } else {
                    // Because the method returns true, the WebView never navigates by itself:
                    // unmatched URLs are loaded here in place, and matched markers are handled
                    // natively and never loaded.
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
                // Any load error replaces the content with the bundled asset page.
                webView.loadUrl("file:///android_asset/404_app.html");
            }
        });

        webView.setWebChromeClient(new BaseWebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                boolean handled;
                if (message.equals("加载完成")) {
                    findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);//加载完成的时候显示底部按钮
                    // The overlay is shown only after the page is ready, so it appears above
                    // rendered content rather than a blank view.
                    if (isShow != 0) {
                        popView.setVisibility(View.VISIBLE);
                        popView.requestFocus();
                    }
                    // confirm() releases the blocked JavaScript alert so the page script
                    // continues; returning true suppresses the default alert dialog.
                    result.confirm();
                    handled = true;
                } else {
                    // Any other alert text gets the base client's handling.
                    handled = super.onJsAlert(view, url, message, result);
                }
                return handled;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放WebView
        if (webContainer != null) {
            // The WebView is detached from its parent before destroy() is called on it. It is
            // destroyed only when webContainer exists.
            webContainer.removeAllViews();

            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        }
    }


    /**
     * Checks the invite with fetchResumeForJob before submitting. For code 0 the progress dialog
     * stays up and the chosen submit method calls getLoadingDialog again; every other path
     * dismisses it.
     */
    public void sendInvite() {
        getLoadingDialog();
        ApiRequests.fetchResumeForJob(jobId,resumeId,InvitePreviewActivity.this,
                new ApiCallback() {
                    @Override
                    public void onResponse(String response) {
                        BeforeBean bean = new Gson().fromJson(response, BeforeBean.class);
                        // error_code arrives as a string and is parsed here; a non-numeric value
                        // makes Integer.valueOf throw NumberFormatException.
                        int result = Integer.valueOf( bean.getError_code());
                        if (result == 0) {
                            // The job name is stored in the shared static field before either
                            // submit request starts.
                            AppPreferences.selectedJobName = bean.getJob_name();
                            if (!TextUtils.isEmpty(searchId)) {
                                sendInviteFromPond();
                            } else {
                                sendInviteFromChannel();
                            }
                        } else if (result == 2) {
                            // 今日邀请已达上限
                            dismissProgressDialog();
                            // Code 2 opens the dialog in daily-limit mode (any code other than 1),
                            // and code 10 opens it in balance mode (code 1).
                            showBalanceErrorDialog(bean.getBalance(),bean.getDifference(),2);
                        }else if (result == 10){
                            // 余额不足
                            dismissProgressDialog();
                            showBalanceErrorDialog(bean.getBalance(),bean.getDifference(),1);
                        } else if (result == 5) {
                            // 职位信息未完善
                            dismissProgressDialog();
                            // Code 5 shows the overlay so the user can go to the job-info edit
                            // from it.
                            popView.setVisibility(View.VISIBLE);
                            ToastUtils.show(bean.getMsg());
                        } else {
                            dismissProgressDialog();
                            ToastUtils.show(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String msg) {
                        // A failure only dismisses the progress dialog; no message is shown.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        handleResult((String) obj);
                    }

                    public void handleResult(String msg){

                    }
                });
    }


    /**
     * Submits through submitResumeApply with recordId and isPond. On success it always broadcasts
     * event 516 and then branches on isPond.
     */
    public void sendInviteFromChannel(){
        // 邀请
        getLoadingDialog();
        ApiRequests.submitResumeApply(jobId, resumeId,recordId,
                isPond,InvitePreviewActivity.this, new ApiCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        dismissProgressDialog();
                        // 发送邀请成功，发送通知
                        AppPreferences.getInstance().notifyListeners(516);

                        if (isPond){
                            // 从人才池过来的
                            ActivityStack.getInstance().finishActivity(PondChooseJobActivity.class);

                            // "1".equals also tolerates a null isRecomming, which falls through to
                            // event 527.
                            if("1".equals(isRecomming)){
                                AppPreferences.getInstance().notifyListeners(528);
                            }else {
                                AppPreferences.getInstance().notifyListeners(527);
                            }
                            finish();
                        }else {
                            // In the non-pond case the page stays open and shows a completion
                            // hint.
                            HintDialog hintDialog = new HintDialog(InvitePreviewActivity.this, true);
                            hintDialog.showComplete("邀请发送成功");
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String msg) {
                        dismissProgressDialog();
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * Used whenever searchId is non-empty; it submits through sendInviteFromSearch, broadcasts
     * event 516 and finishes.
     */
    public void sendInviteFromPond(){
        // 邀请
        getLoadingDialog();
        ApiRequests.sendInviteFromSearch(jobId,resumeId,searchId,InvitePreviewActivity.this, new ApiCallback() {
            @Override
            public void onFailure(int resultCode, String msg) {
                dismissProgressDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Object obj) {
                dismissProgressDialog();
                // 发送邀请成功，发送通知
                AppPreferences.getInstance().notifyListeners(516);
                finish();
            }
        });

    }

    /**
     * code 1 builds the balance dialog with cancel and recharge buttons; any other value builds
     * the daily-limit dialog with a single confirm button.
     */
    public void showBalanceErrorDialog(String balance,String error_hint,int code) {
        final ButtonDialog dialog = new ButtonDialog(InvitePreviewActivity.this);
        View contentView = LayoutInflater.from(InvitePreviewActivity.this).inflate(R.layout.dialog_invite_ub_error, null);
        AutoUtils.auto(contentView);
        TextView userName = (TextView) contentView.findViewById(R.id.user_name);
        // With no resume name, the name text from the layout is left unchanged.
        if (!TextUtils.isEmpty(resumeName)) {
            userName.setText(resumeName);
        }
        TextView tv_balance = (TextView) contentView.findViewById(R.id.balance_tv);
        // Balances of four or more characters are capped for display, e.g. "1200" shows "999+"
        // while "850" shows "850".
        if(balance.length()>=4){
            tv_balance.setText("999+");
        }else {
            tv_balance.setText(balance);
        }
        TextView tv_error = (TextView) contentView.findViewById(R.id.difference_tv);
        tv_error.setText(error_hint);
        dialog.setContentView(contentView);
        if (code == 1){//余额不足
            dialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setNeutralButton("去充值", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 返回充值界面
                    IntentNavigator.openRecharge(InvitePreviewActivity.this, -1);
                }
            });
        }else {//今日邀请次数已达上限
            // Only the daily-limit variant overwrites the error text set in the layout.
            TextView  error_text = (TextView) contentView.findViewById(R.id.error_text);
            error_text.setText("今日已达30次邀请上限");
            dialog.setNeutralButton("好的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the page and overlay unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 600){
                // 完善职位信息
                AppPreferences.selectedJobName = AppPreferences.getInstance().getJobShortName();
                // 发送通知
                if (selectPosition >= 0){
                    AppPreferences.getInstance().notifyListeners(526);
                }
                popView.setVisibility(View.GONE);
                // Clearing isShow stops the reloaded page's load alert from showing the overlay
                // again.
                isShow = 0 ;
                webView.reload();
            } else if (requestCode == 601){
                //完善用户信息后返回该页面
                webView.reload();
            }
        }
    }


}
