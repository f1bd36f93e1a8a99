/*
 * Runs a three-stage flow. The WebView shows the board's login page until the success URL appears.
 * bind then sends the session to the server and stores the returned channel_id and re_log_id.
 * pollProgress uses those ids to follow the job import on the handler, one request at a time,
 * until onImportEnd or showError picks the next screen and finishes this one. Subclasses override
 * only getChannelType, which sets the intent key, the bind type and the error screen's type.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.bean.BindProgressBean;
import cn.zendenor.uutuijian.bean.ValidateLoginResultBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.channel.ChannelProgress;

import java.util.Map;

/**
 * Logs in to a job board account (channel type 1 here; QianChengLoginActivity and
 * LiePinLoginActivity change only the type) in a WebView at the login URL, then binds the account
 * through the server, which imports the account's published jobs while this screen shows the
 * progress. The login page ends on a URL containing "loginSuccess?" that carries the board session
 * in its "cookie" parameter. "old_channel_id" is set when an existing account logs in again;
 * "fwtcb" 1003 continues to the pond's job choice.
 */
public class ZhilianLoginActivity extends BaseActivity {
    private WebView webView;
    private View progressView;
    private ChannelProgress channelProgress;
    private String loginUrl;
    private String oldChannelId;
    private int fromWhere;
    /**
     * channelId and reLogId are set from the bind response; pollProgress must not run before bind
     * succeeds, because it sends both ids on every poll.
     */
    private String channelId;
    private String reLogId;
    /**
     * Created on the main thread together with the activity, so delayed polls run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    protected int getChannelType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_login;
    }

    @Override
    public void initViews() {
        showTitle("登录招聘渠道");
        webView = findView(R.id.channel_login_web);
        progressView = findView(R.id.bind_progress_view);
        channelProgress = findView(R.id.channel_progress);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void initListeners() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("loginSuccess?")) {
                    bind(Uri.parse(url).getQueryParameter("cookie"));
                    // Returning true keeps the WebView from loading the success URL; any other URL
                    // loads as normal.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // The Zhilian screen gets the URL under "login_Url", the other two under "Login_url".
        loginUrl = getIntent().getStringExtra(getChannelType() == 1 ? "login_Url" : "Login_url");
        oldChannelId = getIntent().getStringExtra("old_channel_id");
        fromWhere = getIntent().getIntExtra("fwtcb", 0);
        webView.loadUrl(loginUrl);
    }

    private void bind(String cookie) {
        Map<String, String> params = ApiRequests.baseParams();
        params.put("channel_type", String.valueOf(getChannelType()));
        // A success URL without a cookie parameter gives null here.
        params.put("cookie", cookie);
        if (!TextUtils.isEmpty(oldChannelId)) {
            params.put("old_channel_id", oldChannelId);
        }
        getLoadingDialog();
        HttpClient.getInstance().post(ApiUrls.BASE_URL + "Api/Channel/bind", params, this, new ApiCallback<ValidateLoginResultBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissProgressDialog();
                // Any bind failure, whatever its errorCode, leads to the error screen and finishes
                // this one.
                showError("渠道登录失败");
            }

            @Override
            public void onSuccess(ValidateLoginResultBean bean) {
                dismissProgressDialog();
                channelId = bean.getData().getChannel_id();
                reLogId = bean.getRe_log_id();
                progressView.setVisibility(View.VISIBLE);
                // Runs the first poll at once; later polls are posted with a delay.
                pollProgress.run();
            }
        });
    }

    /**
     * Asks for the import progress every second until the server reports the end.
     */
    private Runnable pollProgress = new Runnable() {
        @Override
        public void run() {
            Map<String, String> params = ApiRequests.baseParams();
            params.put("channel_id", channelId);
            params.put("re_log_id", reLogId);
            HttpClient.getInstance().post(ApiUrls.BASE_URL + "Api/Channel/bindProgress", params, ZhilianLoginActivity.this, new ApiCallback<BindProgressBean>() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // A failed poll also ends polling, since nothing posts the runnable again.
                    showError("职位导入失败");
                }

                @Override
                public void onSuccess(BindProgressBean bean) {
                    BindProgressBean.ProgressBean progress = bean.getData();
                    // successed and failed hold the job list pages done so far.
                    int done = count(progress.getSuccessed()) + count(progress.getFailed());
                    if (progress.getTotal_page() > 0) {
                        // Example: total_page 8 with 3 pages succeeded and 1 failed gives 100 × 4
                        // / 8 = 50%. A total of 0 leaves the bar unchanged and avoids dividing by
                        // zero.
                        channelProgress.setProgress(100f * done / progress.getTotal_page());
                    }
                    if (progress.getIs_end() == 1) {
                        onImportEnd(progress);
                    } else {
                        // The next poll is scheduled only after this answer, so requests never
                        // overlap.
                        handler.postDelayed(pollProgress, 1000);
                    }
                }
            });
        }
    };

    /**
     * The account is bound either way. An import whose every page failed ends on the error page;
     * otherwise on the scan result, or on the pond's job choice when started from the pond.
     */
    private void onImportEnd(BindProgressBean.ProgressBean progress) {
        if (TextUtils.isEmpty(oldChannelId)) {
            // Only a new account, with no old_channel_id, raises the stored channel count; a
            // re-login keeps it.
            AppPreferences.getInstance().setChannelNum(AppPreferences.getInstance().getChannelNum() + 1);
        }
        AppPreferences.getInstance().notifyListeners(510);
        AppPreferences.getInstance().notifyListeners(513);
        AppPreferences.getInstance().notifyListeners(517);
        // Example: an empty successed array with 3 failed pages gives the error page, while both
        // arrays empty continues to the success screens.
        if (count(progress.getSuccessed()) == 0 && count(progress.getFailed()) > 0) {
            showError("职位导入失败");
        } else if (fromWhere == 1003) {
            IntentNavigator.openPondChooseJob(this);
            finish();
        } else {
            // original holds one entry per published job found on the board.
            IntentNavigator.openNoHasJob(this, "共扫描到" + count(progress.getOriginal()) + "个发布中的职位");
            finish();
        }
    }

    private void showError(String title) {
        // The login URL and the channel type go on to the error screen.
        IntentNavigator.openChannelLoginError(this, title, getChannelType(), loginUrl);
        finish();
    }

    private static int count(int[] values) {
        // A missing array counts as zero pages.
        return values == null ? 0 : values.length;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a poll still waiting in the handler, so none runs after the screen is gone.
        handler.removeCallbacks(pollProgress);
        // Detached from its container before it is destroyed.
        rootView.removeAllViews();
        webView.destroy();
    }
}
