/*
 * Shows a candidate's resume in a WebView and drives the invitation flow from a bottom bar.
 * initData registers a listener on AppPreferences and loads a resume URL built from the encrypted
 * user id, token and resume id. The bottom bar appears only after the page raises the alert
 * "加载完成". The invite button asks the server about the account's state and, depending on the reply,
 * shows a balance or daily-limit dialog, opens job selection, or offers to add a job. Later
 * AppPreferences events report the outcome: code 516 reloads the resume, and codes 527 to 530 mark
 * the invitation as sent and set a result carrying the list position.
 */
package cn.zendenor.uutuijian.activity.pond;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.BaseWebChromeClient;
import cn.zendenor.uutuijian.Utils.CryptoUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.PondResumeDetailBean;
import cn.zendenor.uutuijian.bean.SearchBean;
import cn.zendenor.uutuijian.dialog.ButtonDialog;
import cn.zendenor.uutuijian.dialog.HintDialog;
import cn.zendenor.uutuijian.dialog.RightDialog;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

public class PondResumeDetailActivity extends BaseActivity {
    private TextView inviteButton;
    private LinearLayout webContainer;
    private WebView webView;
    /**
     * Resume list item from the caller. It is handed on through AppPreferences.selectedResume when
     * the user moves to job selection or to adding a job.
     */
    private SearchBean.ResumeListBean resumeBean;
    private TextView loadingView;

    private String resumeId;
    private String resumeName;
    private String recordId;
    private String resumeStatus;
    /**
     * A non-empty search id is one of the two conditions goBack checks before it returns a result.
     */
    private String searchId;
    private String sex;
    // 记录列表item选中的条目
    private int position = -1;
    /**
     * Set by reloadResume. goBack returns a result only when this flag is true and searchId is
     * non-empty.
     */
    private boolean reloaded = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pond_resume_detail;
    }

    @Override
    public void initViews() {
        showTitle("简历详情");
        webContainer = (LinearLayout) findView(R.id.webview_root);
        loadingView = (TextView) findView(R.id.recommend_loadding);
        // The WebView is built in code and added to webContainer. onDestroy removes it from the
        // container before destroying it.
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);
        inviteButton = (TextView) findView(R.id.invitation_btn);

        refuseReasonView = (TextView) findView(R.id.tv_refuse_reason);
        phoneView = (TextView) findView(R.id.phone_text);
    }

    private TextView refuseReasonView;
    private TextView phoneView;

    @Override
    public void initListeners() {
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteResume();
            }
        });

        // The title-bar back arrow and the hardware back key both go through goBack, so the result
        // is decided the same way on either path.
        setLeftClick(new TitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Receives event codes from AppPreferences while this activity is registered. Codes 528 and
     * 530 show a plain completion hint, while 527 and 529 show the send-success dialog with the
     * chosen job name. Both pairs then hide the invite button, show loadingView, add one to the
     * stored recommend count and set RESULT_OK with position.
     */
    AppPreferences.StateChangeListener eventListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int eventCode) {
            if (eventCode == 516) {
                reloadResume();
            } else if (eventCode == 528 || eventCode == 530) {
                new HintDialog(PondResumeDetailActivity.this, false).showComplete("邀请发送成功");
                inviteButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                // Read-modify-write on the stored count: a stored 4 becomes 5.
                AppPreferences.getInstance().updateRecommendNum(AppPreferences.getInstance().getRecommendNum() + 1);

                Intent intent = new Intent();
                intent.putExtra("position", position);
                // Only the result is set here. The screen stays open until the user goes back.
                setResult(RESULT_OK, intent);
            } else if (eventCode == 527 || eventCode == 529) {
                showSendSuccessDialog();
                inviteButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                AppPreferences.getInstance().updateRecommendNum(AppPreferences.getInstance().getRecommendNum() + 1);

                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
            }
        }
    };
    /**
     * Resume address built in initData. reloadResume appends to it instead of rebuilding it.
     */
    String resumeUrl;

    @Override
    public void initData() {
        // Registered here and removed in onDestroy. While registered, AppPreferences holds this
        // activity through the anonymous listener.
        AppPreferences.getInstance().addListener(eventListener);
        // configWebView runs before loadUrl, so its JavaScript, zoom and client settings apply to
        // the first load.
        configWebView();
        resumeBean = (SearchBean.ResumeListBean) getIntent().getSerializableExtra("srlb");
        resumeId = getIntent().getStringExtra("resume_id");
        resumeName = getIntent().getStringExtra("resume_name");
        this.recordId = getIntent().getStringExtra("_id");
        this.searchId = getIntent().getStringExtra("search_id");
        // Defaults to -1 when the caller passes no position. That same value is echoed back in
        // every result.
        position = getIntent().getIntExtra("position", -1);
        sex=getIntent().getStringExtra("sex");

        // The user id and token come from AppPreferences already encrypted, while resume_id is
        // encrypted here before it goes into the query string.
        resumeUrl = ApiUrls.POND_RESUME_DETAIL_URL +
                "?userid=" + AppPreferences.getInstance().getEncryptedUserId() + "&token=" + AppPreferences.getInstance().getEncryptedToken() +
                "&resume_id=" + CryptoUtils.encrypt(resumeId) + "&goneWrong=1";

        webView.loadUrl(resumeUrl);
    }

    /**
     * Checks the reply in priority order. When is_wb_enough is "2", the type 1 dialog is shown.
     * Otherwise, when is_invite_limite is "1", the type 2 dialog is shown. Otherwise is_have_job
     * decides: "1" stores resumeBean and opens job selection, and "2" shows the add-job dialog.
     * Any other reply, and any failure, only dismisses the loading dialog.
     */
    private void inviteResume() {
        getLoadingDialog();
        ApiRequests.fetchSectionE(PondResumeDetailActivity.this, new ApiCallback<PondResumeDetailBean>() {
            @Override
            public void onFailure(int errCode, String errText) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(PondResumeDetailBean response) {
                dismissProgressDialog();
                if (response != null && response.getData() != null) {
                    PondResumeDetailBean.DataBean dataBean = response.getData();
                    if (dataBean != null) {
                        if (!TextUtils.isEmpty(dataBean.getIs_wb_enough()) && "2".equals(dataBean.getIs_wb_enough())) {
                            showInviteDialog(dataBean.getBalance(), dataBean.getMoney(), 1);
                        } else if (!TextUtils.isEmpty(dataBean.getIs_invite_limite()) && "1".equals(dataBean.getIs_invite_limite())) {
                            showInviteDialog(dataBean.getBalance(), dataBean.getMoney(), 2);
                        } else if (!TextUtils.isEmpty(dataBean.getIs_have_job())) {
                            if ("1".equals(dataBean.getIs_have_job())) {
                                /**
                                 *  打开下一个页面
                                 */
                                AppPreferences.selectedResume = resumeBean;
                                IntentNavigator.openPondChooseJob(PondResumeDetailActivity.this);
                            } else if ("2".equals(dataBean.getIs_have_job())) {
                                showAddJobDialog();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Applies the WebView settings and installs both clients. The default zoom depends on screen
     * density: high, extra-high and TV use FAR, low uses CLOSE, and medium or any other density
     * uses MEDIUM.
     */
    private void configWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setDisplayZoomControls(false);//不显示webview缩放按钮
        webSettings.setLoadWithOverviewMode(true);    //缩放至屏幕的大小

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL ends with a return of true, so links never navigate inside the
                // WebView. Only a URL containing the 404 page path changes the screen, by hiding
                // the bottom bar.
                if ((ApiUrls.BASE_URL + "ResumeDetails.htm").equals(url)) {

                } else if (url.contains("Home/Html/404.html")) {
                    findViewById(R.id.bottom_view).setVisibility(View.GONE);
                } else if (url.contains("errorMark.html")) {
                }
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

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with the bundled 404 asset.
                webView.loadUrl("file:///android_asset/404_app.html");
            }
        });

        webView.setWebChromeClient(new BaseWebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Only the alert "加载完成" is intercepted. Any other message goes to the base
                // client's handling.
                if (!message.equals("加载完成")) return super.onJsAlert(view, url, message, result);
                findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
                // A resume_status of 3 from the caller hides the invite button and shows
                // loadingView instead. Integer.valueOf throws NumberFormatException for a
                // non-numeric status.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("resume_status"))) {
                    resumeStatus = getIntent().getStringExtra("resume_status");
                    switch (Integer.valueOf(resumeStatus)) {
                        case 3:
                            inviteButton.setVisibility(View.GONE);
                            loadingView.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
                // Cancelling the JsResult closes the alert without showing a native dialog.
                // Returning true tells the WebView the alert was handled.
                result.cancel();
                return true;
            }
        });
        // This later call replaces the SINGLE_COLUMN layout set earlier, so NARROW_COLUMNS is the
        // value in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener, then detaches the WebView from its container before destroying
        // it.
        AppPreferences.getInstance().removeListener(eventListener);
        if (webContainer != null) {
            webContainer.removeAllViews();
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        }
    }

    /**
     * 没有职位时提示添加职位的弹框
     */
    public void showAddJobDialog() {
        final ButtonDialog dialog = new ButtonDialog(PondResumeDetailActivity.this);
        View dialogView = LayoutInflater.from(PondResumeDetailActivity.this).inflate(R.layout.dialog_pond_resume_detail_add, null);
        TextView tvJobHunterName = (TextView) dialogView.findViewById(R.id.tv_job_hunter_name);
        tvJobHunterName.setText(resumeName);
        com.zhy.autolayout.utils.AutoUtils.auto(dialogView);

        dialog.setContentView(dialogView);
        dialog.setNeutralButton(getResources().getString(R.string.add_job), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                /**
                 * 发布职位
                 */
                AppPreferences.selectedResume = resumeBean;
                IntentNavigator.openChannel(PondResumeDetailActivity.this, 1003);
            }
        });
        dialog.show();
    }


    /**
     * 封装了蛙币不足和蛙币充足，但今日已达邀请简历最大上限两种弹出框样式
     */
    public void showInviteDialog(String balance, String difference, int dialogType) {
        // A balance of four or more characters is shown as "999+", so "1200" becomes "999+" while
        // "850" is shown as is. The difference is shown unchanged. dialogType 1 gives cancel and
        // earn buttons, and any other type shows the daily-limit text with a single OK button.
        final ButtonDialog dialog = new ButtonDialog(PondResumeDetailActivity.this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_invite_ub_error, null);
        com.zhy.autolayout.utils.AutoUtils.auto(inflate);
        TextView user_name = (TextView) inflate.findViewById(R.id.user_name);
        if (!TextUtils.isEmpty(resumeName)) {
            user_name.setText(resumeName);
        }
        TextView balance_tv = (TextView) inflate.findViewById(R.id.balance_tv);
        if (balance.length() >= 4) {
            balance_tv.setText("999+");
        } else {
            balance_tv.setText(balance);
        }
        TextView difference_tv = (TextView) inflate.findViewById(R.id.difference_tv);
        difference_tv.setText(difference);
        dialog.setContentView(inflate);

        if (dialogType == 1) {
            dialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setNeutralButton("赚蛙币", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    IntentNavigator.openUbExplain(PondResumeDetailActivity.this, 0);
                }
            });
        } else {
            TextView error_text = (TextView) inflate.findViewById(R.id.error_text);
            error_text.setText("今日已达30次邀请上限");
            dialog.setNeutralButton("好的", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    public void showSendSuccessDialog() {
        final RightDialog dialog = new RightDialog(PondResumeDetailActivity.this);
        View dialogView = LayoutInflater.from(PondResumeDetailActivity.this).inflate(R.layout.dialog_send_success, null);
        com.zhy.autolayout.utils.AutoUtils.auto(dialogView);
        TextView tvJobName = (TextView) dialogView.findViewById(R.id.tv_job_name);

        // selectedJobName holds the name of the job that the invitation was sent for. It is
        // cleared after display so a later dialog does not show a stale name.
        if (!TextUtils.isEmpty(AppPreferences.selectedJobName)) {
            tvJobName.setText(AppPreferences.selectedJobName);
            AppPreferences.selectedJobName = null;
        }

        dialog.setContentView(dialogView);
        dialog.setNeutralButton("立即查看推荐人才", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The confirm button calls ActivityStack.finishAll and then opens the tab screen
                // through IntentNavigator.
                ActivityStack.getInstance().finishAll();
                IntentNavigator.openTab(PondResumeDetailActivity.this);
            }
        });
        dialog.show();
    }


    /**
     * Reloads the page from resumeUrl with goneWrong=1 appended and sets reloaded, so goBack will
     * report a result. The invite button is replaced by loadingView.
     */
    public void reloadResume() {
        webView.loadUrl(resumeUrl + "&goneWrong=1");
        reloaded = true;
        inviteButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to goBack, which finishes the activity. The method returns false for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    public void goBack() {
        // For example, a searchId of "s1" with reloaded still false finishes without setting a
        // result here. Any result already set by the event listener stays in place.
        if (!TextUtils.isEmpty(searchId) && reloaded) {
            // 只有在有 searchId的情况下才记录 result
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
