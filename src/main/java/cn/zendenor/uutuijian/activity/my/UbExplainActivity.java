/*
 * Shows the rules for earning wa-coins (蛙币) and gives shortcuts to the actions that earn them. On
 * start, loadExplain fetches the explanation from the server and fills six operate/describe text
 * pairs. The four buttons each open a different screen: share, email sharing, recharge or the
 * invite tab. Email sharing first asks the server for an email list, then picks a screen from the
 * reply. A successful recharge return is passed on to whoever started this screen.
 */
package cn.zendenor.uutuijian.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.UbExplainBean;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚蛙币说明
 */
public class UbExplainActivity extends BaseActivity implements View.OnClickListener {

    public static int REQUEST_CODE = 333;

    /**
     * Each earning action has an operate/describe pair filled from the server; recommend, share,
     * recharge and invite also get a button, while login and register have text only.
     */
    private TextView recommendOperate;//推荐操作
    private TextView recommendDescribe;
    private TextView shareOperate;//分享到Email操作
    private TextView shareDescribe;
    private TextView rechargeOperate;//充值操作
    private TextView rechargeDescribe;
    private TextView loginOperate;//登录操作
    private TextView loginDescribe;
    private TextView registerOperate;//注册操作
    private TextView registerDescribe;
    private TextView inviteOperate;//邀请操作
    private TextView inviteDescribe;

    private TextView recommendButton;//推荐按钮
    private TextView shareButton;//分享按钮
    private TextView rechargeButton;//充值按钮
    private TextView inviteButton;//邀请按钮

    @Override
    public int getLayoutId() {
        return R.layout.activity_ub_explain;
    }

    @Override
    public void initViews() {
        showTitle("赚蛙币");

        recommendOperate = (TextView) findViewById(R.id.recommend1);
        recommendDescribe = (TextView) findViewById(R.id.recommend2);
        recommendButton = (TextView) findViewById(R.id.button_recommend);

        shareOperate = (TextView) findViewById(R.id.share1);
        shareDescribe = (TextView) findViewById(R.id.share2);
        shareButton = (TextView) findViewById(R.id.button_share);

        rechargeOperate = (TextView) findViewById(R.id.recharge1);
        rechargeDescribe = (TextView) findViewById(R.id.recharge2);
        rechargeButton = (TextView) findViewById(R.id.button_recharge);

        loginOperate = (TextView) findViewById(R.id.login1);
        loginDescribe = (TextView) findViewById(R.id.login2);

        registerOperate = (TextView) findViewById(R.id.reg1);
        registerDescribe = (TextView) findViewById(R.id.reg2);

        inviteOperate = (TextView) findViewById(R.id.invite1);
        inviteDescribe = (TextView) findViewById(R.id.invite2);
        inviteButton = (TextView) findViewById(R.id.button_invite);
    }

    @Override
    public void initListeners() {
        recommendButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadExplain();
    }


    /**
     * 加载赚蛙币说明
     */
    private void loadExplain() {
        getLoadingDialog();
        // A loading dialog is shown before the request and dismissed first thing in both
        // callbacks, so it never outlives the call.
        ApiRequests.fetchWalletExplain(this, new ApiCallback<UbExplainBean>() {
            @Override
            public void onFailure(int code, String message) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(UbExplainBean bean) {
                dismissProgressDialog();
                // With no bean or no data, the views keep whatever text the layout gave them.
                if (bean == null || bean.getData() == null)
                    return;

                UbExplainBean.DataBean data = bean.getData();
                // Each section is null-checked on its own, so a reply that lacks, say, the login
                // part still fills the other five pairs.
                if (data.getRecommend() != null) {
                    ViewUtils.setTextIfNotEmpty(recommendOperate, data.getRecommend().getOperate());
                    ViewUtils.setTextIfNotEmpty(recommendDescribe, data.getRecommend().getOperate_describe());
                }
                if (data.getShare_email() != null) {
                    ViewUtils.setTextIfNotEmpty(shareOperate, data.getShare_email().getOperate());
                    ViewUtils.setTextIfNotEmpty(shareDescribe, data.getShare_email().getOperate_describe());

                }
                if (data.getRecharge() != null) {
                    ViewUtils.setTextIfNotEmpty(rechargeOperate, data.getRecharge().getOperate());
                    ViewUtils.setTextIfNotEmpty(rechargeDescribe, data.getRecharge().getOperate_describe());
                }
                if (data.getLogin() != null) {
                    ViewUtils.setTextIfNotEmpty(loginOperate, data.getLogin().getOperate());
                    ViewUtils.setTextIfNotEmpty(loginDescribe, data.getLogin().getOperate_describe());
                }
                if (data.getReg() != null) {
                    ViewUtils.setTextIfNotEmpty(registerOperate, data.getReg().getOperate());
                    ViewUtils.setTextIfNotEmpty(registerDescribe, data.getReg().getOperate_describe());
                }
                if (data.getInvite() != null) {
                    ViewUtils.setTextIfNotEmpty(inviteOperate, data.getInvite().getOperate());
                    ViewUtils.setTextIfNotEmpty(inviteDescribe, data.getInvite().getOperate_describe());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_recommend://推荐
                IntentNavigator.openShare(this);
                break;
            case R.id.button_share://分享
                shareByEmail();
                break;
            case R.id.button_recharge://充值
                // Opened with RechargeActivity.payRequestCode so onActivityResult can tell the
                // recharge screen's return from any other.
                IntentNavigator.openRecharge(this, RechargeActivity.payRequestCode);
                break;
            case R.id.button_invite://邀请
                IntentNavigator.openTab(this);
                break;
        }
    }

    /**
     * 通过Email分享
     */
    public void shareByEmail() {
        getLoadingDialog();
        // A raw callback is used here, so the success value is an Object that handleEmailData
        // treats as the JSON reply string.
        ApiRequests.fetchEmailList(this, new ApiCallback() {
            @Override
            public void onSuccess(Object resp) {
                handleEmailData((String) resp);
            }

            @Override
            public void onFailure(int code, String errorDesc) {
                dismissProgressDialog();
                ToastUtils.show(errorDesc);
            }

            public void handleEmailData(String result) {
                // The dialog is dismissed before parsing, so it also closes when the reply is not
                // valid JSON.
                dismissProgressDialog();
                String emailData;
                try {
                    JSONObject object = new JSONObject(result);

                    // getString throws JSONException when "email_data" is missing; the catch below
                    // then only prints the trace and no screen opens.
                    emailData = object.getString("email_data");
                    // An empty value or "0" is taken as having no email list and opens the email
                    // box; any other value is handed to the list screen unchanged.
                    if (TextUtils.isEmpty(emailData) || "0".equals(emailData)) {
                        IntentNavigator.openEmailBox(UbExplainActivity.this);
                    } else {
                        IntentNavigator.openEmailList(UbExplainActivity.this, emailData);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only marks this screen's result as OK for its caller; the screen itself stays open.
        if (resultCode == RESULT_OK && requestCode == RechargeActivity.payRequestCode) {
            setResult(RESULT_OK);
        }
    }
}
