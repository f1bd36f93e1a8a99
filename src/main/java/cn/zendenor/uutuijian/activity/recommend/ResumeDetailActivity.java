/*
 * Shows one candidate's resume in a WebView built in code and lets the recruiter invite, call,
 * share or reject the candidate. initViews creates the views and must run before initListeners and
 * initData, which use them. initData reads the intent extras and loads the page URL. The page
 * reports that it has loaded through a JavaScript alert, and that reveals the bottom bar according
 * to the resume_status extra. An invite goes through a server pre-check, then a dialog or another
 * screen, then a send call that broadcasts event 516 through AppPreferences. This activity's own
 * listener picks up that broadcast, reloads the page and marks the result so the caller can
 * refresh the list row at position.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.BaseWebChromeClient;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.BaseBean;
import cn.zendenor.uutuijian.bean.BeforeBean;
import cn.zendenor.uutuijian.bean.GetlatesBean;
import cn.zendenor.uutuijian.dialog.ButtonDialog;
import cn.zendenor.uutuijian.dialog.HintDialog;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.popWindow.UninterestedPopWin;
import cn.zendenor.uutuijian.view.popWindow.ShareResumePopWindow;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeDetailActivity extends BaseActivity{
    private WebView webView;
    private LinearLayout webviewRoot;
    private TextView inviteButton,loadingText;
    /**
     * Built once in initData. reloadPage appends to this stored value rather than to the page
     * currently shown, so repeated reloads add the flag only once.
     */
    String webUrl;
    /**
     * Every one of these comes from an intent extra and may be null when the caller leaves the
     * extra out.
     */
    private String resumeId,jobId,recommendId,jobName,resumeName,primaryId,inviteId,resumeStatus,searchId;
    /**
     * The caller's list index, sent back in the result intent. It defaults to -1 when no extra is
     * given.
     */
    private int position=-1;
    /**
     * Set only by reloadPage. finishWithResult reads it to decide whether to return RESULT_OK.
     */
    private boolean needsRefresh=false;
    private String sex;
    /**
     * Rejection reasons handed to the uninterested popup. They come from an unchecked cast of a
     * serializable extra and are null if the extra is absent.
     */
    private List<GetlatesBean.RefuseReason> refuseReasons;
    private TextView refuseReasonText;
    private ImageView phoneIcon;
    private TextView phoneText;
    private View agreeView;
    private ShareResumePopWindow sharePopup;
    /**
     * Set true when the share popup opens and reset by its dismiss listener.
     */
    private boolean sharePopupShowing = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_resume_detail;
    }

    @Override
    public void initViews() {
        showTitle("简历详情");
        webviewRoot = (LinearLayout)findView(R.id.webview_root);
        loadingText = (TextView) findView(R.id.recommend_loadding);
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webviewRoot.addView(webView);
        inviteButton = (TextView) findView(R.id.invitation_btn);
        refuseReasonText = (TextView) findView(R.id.tv_refuse_reason);
        phoneIcon = (ImageView) findView(R.id.f_phone);
        phoneText = (TextView) findView(R.id.phone_text);
        agreeView = findView(R.id.agree_view);
        // Registers on the AppPreferences instance so invite and job-name events reach this
        // screen. onDestroy removes the same listener object.
        AppPreferences.getInstance().addListener(inviteListener);
    }
    /**
     * 收到邀请返回结果
     */
    AppPreferences.StateChangeListener inviteListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int result) {
            if (result == 516){//发出邀请成功刷新
                reloadPage();
            }else if (result == 524){ //刷新岗位名称
                // The stored name replaces both the title and jobName only when it is non-empty,
                // so a later share uses the new name.
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getJobShortName())) {
                    jobName = AppPreferences.getInstance().getJobShortName();
                    showTitle(jobName);
                }
            }
        }
    };
    @Override
    public void initListeners() {
        // The invite button only starts the server pre-check; what happens next depends on the
        // code the server returns.
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestInvite();

            }
        });
        // The title-bar back button and the hardware back key both end in finishWithResult, so
        // they return the same result.
        setLeftClick(new TitleBar.LeftClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        // 判断如果是拨打电话
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon becomes visible only in the status-1 branch with a phone extra. The
                // second check guards against dialing "tel:" with an empty number. ACTION_DIAL
                // opens the dialer without placing the call.
                if (phoneIcon.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(getIntent().getStringExtra("phone"))) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getIntent().getStringExtra("phone"))); 
                    startActivity(phoneIntent); 
                }
            }
        });

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                getLoadingDialog();
                // resumeName and jobName arrive in shareResume's role and company parameters and
                // are passed unchanged to the share popup.
                shareResume(resumeName, jobName);
            }
        });
    }

    @Override
    public void initData() {
        // The settings and clients must be in place before loadUrl below, or the first load would
        // run without them.
        initWebView();
        resumeId = getIntent().getStringExtra("resume_id");
        jobId = getIntent().getStringExtra("job_id");
        recommendId = getIntent().getStringExtra("recommend_id");
        jobName = getIntent().getStringExtra("job_name");
        resumeName = getIntent().getStringExtra("resume_name");
        primaryId = getIntent().getStringExtra("_id");
        inviteId = getIntent().getStringExtra("invite_id");
        searchId = getIntent().getStringExtra("search_id");
        position = getIntent().getIntExtra("position",-1);
        // Unchecked cast. The result is null when the caller sent no reasons.
        refuseReasons = (List<GetlatesBean.RefuseReason>) getIntent().getSerializableExtra("refuse_reason_data");
        sex = getIntent().getStringExtra("sex");

        if (!TextUtils.isEmpty(jobName)) {
            showTitle(jobName);
        }
        // The user id and token come from AppPreferences. The current time in v makes each built
        // URL differ. A null id extra is written into the query as the text "null", because Java
        // string concatenation does that.
        webUrl = ApiUrls.RESUME_DETAIL_URL+"?userid="+ AppPreferences.getInstance().getEncryptedUserId()
                +"&token="+AppPreferences.getInstance().getEncryptedToken()
                +"&resume_id="+resumeId
                +"&job_id="+jobId
                +"&recommend_primary_id="+primaryId+"&v="+ DateUtils.now().getTime();
        // Both the invite branch and the search branch add goneWrong=1, so when both ids are
        // present the flag appears twice.
        if(!TextUtils.isEmpty(inviteId)){
            webUrl=webUrl+"&invite_id="+inviteId+"&goneWrong=1";
        }
        if (!TextUtils.isEmpty(recommendId)) {
            webUrl=webUrl+"&recommend_id="+ recommendId;
        }
        if(!TextUtils.isEmpty(searchId)){
            webUrl=webUrl+"&search_id="+searchId+"&goneWrong=1";
        }
        webView.loadUrl(webUrl);
    }
    /**
     * Sets up the WebView settings, picks a default zoom from the screen density and installs the
     * clients that turn page events into native UI changes.
     */
    private void initWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // This is overwritten by the NARROW_COLUMNS call at the end of the method. The last call
        // decides the layout.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        // 按屏幕密度设置默认缩放
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if (densityDpi == DisplayMetrics.DENSITY_TV){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ((ApiUrls.BASE_URL + "ResumeDetails.htm").equals(url)) {
                    showUninterestedPopup();
                }else if (url.contains("Home/Html/404.html")) {
                    findViewById(R.id.bottom_view).setVisibility(View.GONE);
                }else if (url.contains("errorMark.html")) {
                    return  true;
                }
                    return true;
            }
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.loadUrl("file:///android_asset/404_app.html");
            }
        });
        webView.setWebChromeClient(new BaseWebChromeClient(){
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                if(message.equals("加载完成")){
                    findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("resume_status"))) {
                        resumeStatus = getIntent().getStringExtra("resume_status");
                        // Status 1 shows the phone and the share icon only when a phone extra
                        // exists; without one the invite button stays. Status 2 shows the refusal
                        // text. Status 3 shows the pending text. Any other number leaves the bar
                        // unchanged. Integer.valueOf throws NumberFormatException for non-numeric
                        // text.
                        switch (Integer.valueOf(resumeStatus)) {
                            case 1:
                                if (!TextUtils.isEmpty(getIntent().getStringExtra("phone"))) {
                                    inviteButton.setVisibility(View.GONE);
                                    phoneIcon.setVisibility(View.VISIBLE);
                                    agreeView.setVisibility(View.VISIBLE);
                                    phoneText.setText(getIntent().getStringExtra("phone"));
                                    setRightIcon(R.drawable.share);
                                }
                                break;
                            case 2:
                                inviteButton.setVisibility(View.GONE);
                                refuseReasonText.setVisibility(View.VISIBLE);
                                // The reason is appended after the colon, so a refusal reason of
                                // "busy" reads "未接受邀请：busy". Without a reason only the bare label
                                // is shown.
                                if (!TextUtils.isEmpty(getIntent().getStringExtra("Refuse_reason"))) {
                                    refuseReasonText.setText("未接受邀请：" + getIntent().getStringExtra("Refuse_reason"));
                                } else {
                                    refuseReasonText.setText("未接受邀请");
                                }

                                break;
                            case 3:
                                inviteButton.setVisibility(View.GONE);
                                loadingText.setVisibility(View.VISIBLE);
                                break;
                        }

                    }
                    // Cancelling the JsResult and returning true ends the alert without showing a
                    // native dialog.
                    result.cancel();
                    return true;
                }else{
                    return super.onJsAlert(webView,url,message,result);
                }
            }
        });
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppPreferences.getInstance().removeListener(inviteListener);
        if (webviewRoot != null) {
            webviewRoot.removeAllViews();
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        }
    }
    // 分享简历
    public void shareResume(final String role, final String company) {
        getLoadingDialog();
        ApiRequests.fetchResumeShareUrl(this, jobId, resumeId, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                // The callback delivers the raw response as an Object, which is cast to String
                // here.
                handleResponse((String) o);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                dismissProgressDialog();
                ToastUtils.show(msg);
            }

            public void handleResponse(String responseString) {
                dismissProgressDialog();
                try {
                    JSONObject jobObj = new JSONObject(responseString);
                    String shortUrl = jobObj.getString("short_url");
                    if (!TextUtils.isEmpty(shortUrl)) {
                        showSharePopup(role, company, shortUrl);
                    } else {
                        ToastUtils.show("暂时不能分享，分享地址不存在");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show("分享准备失败");
                }

            }
        });
    }
    /**
     * Anchors the popup on the activity_email_detail view. The clear button and any other
     * dismissal both reset sharePopupShowing through the dismiss listener.
     */
    private void showSharePopup(String role, String company, String shareUrl){
        sharePopup = new ShareResumePopWindow(this, role, company, shareUrl);
        sharePopup.show(findViewById(R.id.activity_email_detail));
        sharePopupShowing = true;
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sharePopupShowing = false;
            }
        });
        sharePopup.setClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
    }

    /**
     * Pre-check before inviting. onSuccess, through handleResponse, and onFailure only close the
     * loading dialog. The decision about what to show next is made in onResponse from the raw
     * JSON.
     */
    public void requestInvite() {
        getLoadingDialog();
        ApiRequests.fetchResumeForJob(jobId, resumeId, this, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            /**
             * 获取发送邀请前信息失败
             *
             * @param statusCode
             * @param msg
             */
            @Override
            public void onFailure(int statusCode, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String rawResponse) {
                Gson gson = new Gson();
                BeforeBean beforeBean = gson.fromJson(rawResponse, BeforeBean.class);
                // error_code arrives as a string and is parsed to int. 0 opens the confirm dialog.
                // 4 opens the change-info screen. 3 or 5 open the invite preview in mode 1. 2
                // opens the daily-cap dialog. 10 opens the claim-or-recharge dialog. Any other
                // code shows the server's msg as a toast.
                int code = Integer.valueOf(beforeBean.getError_code());
                if (code == 0) {
                    showInviteDialog(beforeBean.getBalance(), beforeBean.getDifference());
                } else if (code == 4) {
                    // A non-empty searchId means the resume was opened from search, and each
                    // branch then uses the search variant of the target screen.
                    if (!TextUtils.isEmpty(searchId)) {//为搜索的跳转页面
                        IntentNavigator.openChangeInfoWithIds(ResumeDetailActivity.this, jobId, resumeId, resumeName, primaryId,searchId);
                    }else{
                        IntentNavigator.openChangeInfoNoResult(ResumeDetailActivity.this, jobId, resumeId, resumeName, primaryId);
                    }
                } else if (code == 5 || code == 3) {
                    if (!TextUtils.isEmpty(searchId)) {//为搜索的跳转页面
                        IntentNavigator.openInvitePreviewSearch(ResumeDetailActivity.this, jobId, resumeId, resumeName, primaryId,1,searchId);
                    }else{
                        IntentNavigator.openInvitePreview(ResumeDetailActivity.this, jobId, resumeId, resumeName, primaryId,1,false,-1,null);
                    }
                } else if (code == 2) {
                    showInviteBalanceDialog(beforeBean.getBalance(), beforeBean.getDifference(),2);
                } else if (code == 10) {
                    showInviteBalanceDialog(beforeBean.getBalance(), beforeBean.getDifference(),1);
                } else {
                    ToastUtils.show(beforeBean.getMsg());
                }
            }

            public void handleResponse(String responseString) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 显示邀请提示弹框
     */
    public void showInviteDialog(String balance, String difference) {

        final ButtonDialog dialog = new ButtonDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_invite, null);
        com.zhy.autolayout.utils.AutoUtils.auto(view);
        TextView sexTextView = (TextView) view.findViewById(R.id.tv_sex);
        if (!TextUtils.isEmpty(sex)) {
            if ("1".equals(sex.trim())) {
                sexTextView.setText("他");
            } else if ("2".equals(sex.trim())) {
                sexTextView.setText("她");
            }
        }

        TextView userNameTextView = (TextView) view.findViewById(R.id.user_name);
        if (!TextUtils.isEmpty(resumeName)) {
            userNameTextView.setText(resumeName);
        }

        TextView balanceTextView = (TextView) view.findViewById(R.id.balance_tv);
        // The check counts characters, not the numeric value. "1000" is shown as 999+, while "999"
        // is shown as is.
        if (balance.length() >= 4) {
            balanceTextView.setText("999+");
        } else {
            balanceTextView.setText(balance);
        }
        TextView difference_tv = (TextView) view.findViewById(R.id.difference_tv);
        difference_tv.setText(difference);
        dialog.setContentView(view);
        view.findViewById(R.id.tv_chat_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button closes the dialog before acting, so the dialog is gone when the send
                // call or the new screen starts.
                dialog.dismiss();
                if (!TextUtils.isEmpty(searchId)) { //为搜索发送邀请的情况
                    sendSearchInvite();
                } else {
                    sendInvite();
                }
            }
        });
        view.findViewById(R.id.preview_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(searchId)) { //为搜索发送邀请的情况
                    // The preview opens in mode 0, unlike the mode 1 used for codes 3 and 5 in
                    // requestInvite.
                    IntentNavigator.openInvitePreviewSearch(ResumeDetailActivity.this, jobId, resumeId, resumeName, primaryId, 0, searchId);

                } else {
                    IntentNavigator.openInvitePreview(ResumeDetailActivity.this, jobId, resumeId, resumeName, primaryId, 0, false, -1, null);
                }
            }

        });
        dialog.show();
    }


    /**
     * Sends the invite. On success, broadcast 516 makes this activity's own listener run
     * reloadPage, and any other registered listeners receive it too. The success hint is then
     * shown.
     */
    public void sendInvite() {
        getLoadingDialog();
        ApiRequests.submitResumeApply(jobId, resumeId, primaryId, false, this, new ApiCallback<BaseBean>() {

            @Override
            public void onFailure(int statusCode, String msg) {
                dismissProgressDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(BaseBean bean) {
                dismissProgressDialog();

                AppPreferences.getInstance().notifyListeners(516);
                // 弹窗提醒用户
                final HintDialog hintDialog = new HintDialog(ResumeDetailActivity.this, false);
                hintDialog.showComplete("邀请发送成功");
            }
        });
    }

    /**
     * Search variant of sendInvite. It sends searchId instead of primaryId and broadcasts the same
     * 516 on success.
     */
    public void sendSearchInvite() {  //发送搜索邀请
        getLoadingDialog();
        ApiRequests.sendInviteFromSearch(jobId, resumeId, searchId, this, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                dismissProgressDialog();
                AppPreferences.getInstance().notifyListeners(516);
                final HintDialog hintDialog = new HintDialog(ResumeDetailActivity.this, false);
                hintDialog.showComplete("邀请发送成功");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                dismissProgressDialog();
                ToastUtils.show(msg);
            }
        });
    }
    /**
     * 显示邀请失败弹框
     * type 1显示领取和充值按钮，其他显示今日邀请上限提示.
     */
    public void showInviteBalanceDialog(String balance, String difference,int type) {
        final ButtonDialog dialog = new ButtonDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_invite_ub_error, null);
        com.zhy.autolayout.utils.AutoUtils.auto(view);

        TextView balanceTextView = (TextView) view.findViewById(R.id.balance_tv);
        // Uses the same character-count rule as showInviteDialog.
        if (balance.length() >= 4) {
            balanceTextView.setText("999+");
        } else {
            balanceTextView.setText(balance);
        }
        TextView difference_tv = (TextView) view.findViewById(R.id.difference_tv);
        difference_tv.setText(difference);

        TextView takeWbFreeTv = (TextView) view.findViewById(R.id.take_wb_free);
        TextView rechargeNowTv = (TextView) view.findViewById(R.id.recharge_now);
        dialog.setContentView(view);
        if (type == 1) {
            takeWbFreeTv.setVisibility(View.VISIBLE);
            rechargeNowTv.setVisibility(View.VISIBLE);
            takeWbFreeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    IntentNavigator.openUbExplain(ResumeDetailActivity.this, 0);
                }
            });
            rechargeNowTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    IntentNavigator.openRecharge(ResumeDetailActivity.this, -1);
                }
            });
        } else {
            takeWbFreeTv.setVisibility(View.GONE);
            rechargeNowTv.setVisibility(View.GONE);
            TextView errorTextView = (TextView) view.findViewById(R.id.error_text);
            errorTextView.setText("今日已达30次邀请上限");
            dialog.setNeutralButton("好的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }


    /**
     * Reloads the original URL with goneWrong=1 added. It marks the result for the caller and
     * swaps the invite button for the pending text. When the reloaded page alerts again, the
     * status switch reruns on the unchanged resume_status extra.
     */
    public void reloadPage() {
        webView.loadUrl(webUrl+"&goneWrong=1");
        needsRefresh=true;
        inviteButton.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finishWithResult();
        }
        return false;
    }
    /**
     * 返回
     */
    public void finishWithResult(){
        if(needsRefresh){  //把页面位置传回去
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
    /**
     * 显示对岗位不感兴趣的弹窗
     */
    public void showUninterestedPopup() {
            final UninterestedPopWin popWin = new UninterestedPopWin(ResumeDetailActivity.this, (ViewGroup) inflateContentView());
            popWin.setReasons(refuseReasons);
            popWin.show(getTitleBar());
            popWin.setSubmitListener(new UninterestedPopWin.SubmitListener() {
                @Override
                public void onSubmit(String reason) {
                    popWin.dismiss();

                    // 调用提交事件.加载进度条
                    submitUninterested(jobId, resumeId, reason,primaryId);
                }
            });
    }
   /*不感兴趣提交事件*/
    public void submitUninterested(String jobId,String resumeId,String reason,String inviteId) {
        getLoadingDialog();
        ApiRequests.reportJobFeedback(jobId,resumeId,reason,inviteId,this,new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                dismissProgressDialog();
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                dismissProgressDialog();
                ToastUtils.show(msg);
            }
        });
    }
}
