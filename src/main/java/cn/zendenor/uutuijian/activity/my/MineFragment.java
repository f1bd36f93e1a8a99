/*
 * Builds the personal-center screen as a PullToZoomScrollViewEx made of three inflated parts: a
 * header with avatar, name and job, a zoomable background image, and a content area of counters
 * and entry rows. initViews finds the scroll view, builds those parts, sizes the header from the
 * screen width, moves the edit-info link below the status bar, and fetches the profile through
 * loadUserInfo, whose callback fills the texts, the message dot and both avatar images. Row clicks
 * open other screens through IntentNavigator; the email row first asks the server for the email
 * list to choose its target. messageListener is registered in loadData and removed in
 * onDestroyView, and while registered it reloads the profile or refreshes the dot or balance when
 * AppPreferences reports certain event codes. initListeners uses the fields that initHeaderView
 * sets, so it depends on initViews having run first.
 */
package cn.zendenor.uutuijian.activity.my;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DisplayUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.activity.BaseFragment;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.image.RoundedTransform;
import cn.zendenor.uutuijian.bean.MyInfoBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名 MineFragment
 * @描述 个人中心页
 */

public class MineFragment extends BaseFragment implements View.OnClickListener {
    // 头像视图
    private ImageView zoomImage, headImage;
    /**
     * Unread-message marker in the message row; it is shown when the profile's msg_status is "1"
     * or when event 519 finds the stored message flag set, and hidden when the message row is
     * clicked.
     */
    private View msgDotView;
    // 个人中心头部
    private TextView changeInfoText, userNameText, jobNameText;
    // 个人中信息
    private TextView recommendNumText, receivedInvNumText, balanceText, resumeNumText;
    // 推荐职位，收到的邀请，管理我的余额、充值、发送简历、邮箱管理等
    private LinearLayout recommendJobLayout, receivedInvitaLayout, myUbiLayout, emailManagementLayout, shareLayout, msgLayout,
            settingsLayout, rechargeLayout, allResumeLayout;

    /**
     * Container that holds the header, zoom and content views; it must be found before
     * initHeaderView runs, because that method attaches the views to it.
     */
    private PullToZoomScrollViewEx scrollView;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initViews() {
        scrollView = findView(R.id.scroll_view);
        // Must come after scrollView is assigned, because initHeaderView hands its inflated views
        // to scrollView.
        initHeaderView();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // The header gets a 16:11 ratio to the screen width; for a 1080-pixel-wide screen, 1080 /
        // 16f = 67.5, times 11 is 742.5, and the cast truncates it to 742 pixels.
        int headerHeight = (int) (11 * (screenWidth / 16f));
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(screenWidth, headerHeight);

        scrollView.setHeaderLayoutParams(headerParams);

        // From KitKat on, the edit-info link gets a top margin equal to the system status bar
        // height, read from the platform dimen resource, so that it sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = -1;
            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // statusBarHeight keeps its initial value of -1 when the platform has no
            // status_bar_height resource, and that value then becomes the top margin.
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            // The cast requires the link's parent in profile_head_view to be a RelativeLayout; any
            // other parent makes this line throw ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) changeInfoText.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            changeInfoText.setLayoutParams(layoutParams);
        }

        // Opens the loading dialog that the callbacks in loadUserInfo later close with
        // dismissProgressDialog.
        getLoadingDialog();
        loadUserInfo();

    }

    // 事件码由 AppPreferences 分发
    AppPreferences.StateChangeListener messageListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int type) {
            // Codes 515, 513 and 520 each refetch the whole profile. Code 519 syncs the dot with
            // the stored message flag, and 525 copies the stored balance into its text. Any other
            // code is ignored.
            if (type == 515) {
                loadUserInfo();
            } else if (type == 519) {
                if (AppPreferences.getInstance().isMessageStatus()) {
                    msgDotView.setVisibility(View.VISIBLE);
                } else {
                    msgDotView.setVisibility(View.GONE);
                }
            } else if (type == 513) {
                loadUserInfo();
            } else if (type == 525) {
                balanceText.setText(AppPreferences.getInstance().getBalance());
            } else if (type == 520) {
                loadUserInfo();
            }
        }
    };


    private void initHeaderView() {
        // 个人中心头部
        View mProfileHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_head_view, null, false);
        headImage = mProfileHeaderView.findViewById(R.id.iv_head);
        changeInfoText = mProfileHeaderView.findViewById(R.id.tv_change_info);
        userNameText = mProfileHeaderView.findViewById(R.id.tv_user_name);
        jobNameText = mProfileHeaderView.findViewById(R.id.tv_job_name);

        // 个人中心放大图片
        View mProfileZoomView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_zoom_view, null, false);
        zoomImage = (ImageView) mProfileZoomView.findViewById(R.id.iv_zoom);

        // 个人中心下半部分视图
        View mProfileContentView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_content_view, null, false);
        recommendNumText = (TextView) mProfileContentView.findViewById(R.id.tv_recoming_num);
        receivedInvNumText = (TextView) mProfileContentView.findViewById(R.id.tv_received_inv_num);
        balanceText = (TextView) mProfileContentView.findViewById(R.id.tv_myubi_num);
        resumeNumText = (TextView) mProfileContentView.findViewById(R.id.tv_resume_num);

        recommendJobLayout = (LinearLayout) mProfileContentView.findViewById(R.id.ll_recoming_job);
        receivedInvitaLayout = (LinearLayout) mProfileContentView.findViewById(R.id.ll_received_invita);
        myUbiLayout = (LinearLayout) mProfileContentView.findViewById(R.id.ll_my_ubi);
        allResumeLayout = (LinearLayout) mProfileContentView.findViewById(R.id.all_resume_num);
        emailManagementLayout = (LinearLayout) mProfileContentView.findViewById(R.id.ll_email_management);
        rechargeLayout = (LinearLayout) mProfileContentView.findViewById(R.id.ll_recharge);
        shareLayout = (LinearLayout) mProfileContentView.findViewById(R.id.ll_share);
        msgLayout = (LinearLayout) mProfileContentView.findViewById(R.id.ll_msg);
        settingsLayout = (LinearLayout) mProfileContentView.findViewById(R.id.ll_settings);
        msgDotView = mProfileContentView.findViewById(R.id.view);

        // setHideHeader(false) keeps the header visible over the zoom image, and the content view
        // becomes the scrollable body under them.
        scrollView.setHeaderView(mProfileHeaderView);
        scrollView.setZoomView(mProfileZoomView);
        scrollView.setHideHeader(false);
        scrollView.setScrollContentView(mProfileContentView);

        // Placeholder avatars that stay until loadUserInfo succeeds: a circular head image with a
        // 4 dp border in my_head_circle_b, and the same drawable rounded by RoundedTransform for
        // the zoom background.
        ImageLoader.getInstance(getActivity()).displayResourceCircle(R.drawable.def_head_icon, headImage, DisplayUtils.dpToPx(4), R.color.my_head_circle_b);
        Picasso.with(getActivity())
                .load(R.drawable.def_head_icon)
                .transform(new RoundedTransform(getActivity(), 20, 1))
                .into(zoomImage);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recoming_job://推荐职位
                // Passes the resume count exactly as currently displayed, so it is whatever text
                // resumeNumText holds, including its layout default before the profile has loaded.
                IntentNavigator.openJobManage(getActivity(), resumeNumText.getText().toString());
                break;
            case R.id.ll_received_invita://推荐邀请
                IntentNavigator.openReceivedInv(getActivity());
                break;
            case R.id.ll_my_ubi://我的余额
                IntentNavigator.openUBalance(getActivity());
                break;
            case R.id.ll_email_management://发送简历
                openEmailManagement();
                break;
            case R.id.ll_recharge://充值中心
                IntentNavigator.openRecharge(getActivity(), -1);
                break;
            case R.id.ll_share://邀请好友
                IntentNavigator.openShare(getActivity());
                break;
            case R.id.ll_msg://消息
                IntentNavigator.openMsg(getActivity());
                // Hides the dot and clears the stored flag together, so that a later event 519
                // keeps the dot hidden until something sets the flag again.
                msgDotView.setVisibility(View.GONE);
                AppPreferences.getInstance().setMessageStatus(false);
                break;
            case R.id.ll_settings://设置
                IntentNavigator.openSettings(getActivity());
                break;
            case R.id.tv_change_info://修改个人信息
                IntentNavigator.openChangeInfo(getActivity(), 0, -1);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {
        // Registration happens here and the matching removeListener is in onDestroyView, so events
        // reach this fragment only while its views exist.
        AppPreferences.getInstance().addListener(messageListener);
    }

    /*
     * 打开邮箱管理
     */
    public void openEmailManagement() {
        getLoadingDialog();
        // Shows the loading dialog, then fetches the email list; both the success path, through
        // onEmailData, and the failure path close the dialog.
        ApiRequests.fetchEmailList(getActivity(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String emailData) {
                onEmailData(emailData);
            }

            @Override
            public void onFailure(int code, String message) {
                dismissProgressDialog();
                ToastUtils.show(message);
            }

            public void onEmailData(String emailData) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(emailData);
                    // getString throws JSONException when email_data is missing; the catch only
                    // prints the stack trace, so no screen opens in that case.
                    String mEmailDate = jsonObject.getString("email_data");
                    // An empty or "0" email_data opens the email-box screen; any other value, for
                    // example "3", is passed on to the email-list screen.
                    if (!TextUtils.isEmpty(mEmailDate) && !"0".equals(mEmailDate)) {
                        IntentNavigator.openEmailList(getActivity(), mEmailDate);
                    } else {
                        IntentNavigator.openEmailBox(getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*
     * 获取个人信息
     */
    private void loadUserInfo() {
        // Opens no loading dialog of its own. The call from initViews relies on the dialog opened
        // just before it, while reloads triggered by events only call dismissProgressDialog.
        ApiRequests.fetchMyInfo(getActivity(), new ApiCallback<MyInfoBean>() {
            @Override
            public void onSuccess(MyInfoBean myInfoBean) {
                dismissProgressDialog();
                MyInfoBean.MyInfoData data = myInfoBean.getData();
                // A response whose data is null changes nothing on screen, though the dialog was
                // already dismissed above.
                if (data != null) {
                    // When no real name is set, the stored phone number stands in as the display
                    // name.
                    if (TextUtils.isEmpty(data.getReal_name())) {
                        userNameText.setText(AppPreferences.getInstance().getPhoneNum());
                    } else {
                        userNameText.setText(data.getReal_name());
                    }
                    if (TextUtils.isEmpty(data.getJob())) {
                        jobNameText.setText("请完善个人资料");
                    } else {
                        jobNameText.setText(data.getJob());
                    }
                    ViewUtils.setTextIfNotEmpty(receivedInvNumText, data.getReceive_num());
                    ViewUtils.setTextIfNotEmpty(balanceText, data.getBalance());
                    // The resume-count row is hidden entirely when resume_num is empty, rather
                    // than showing an empty count.
                    if (!TextUtils.isEmpty(data.getResume_num())) {
                        allResumeLayout.setVisibility(View.VISIBLE);
                        resumeNumText.setText(data.getResume_num());
                    } else {
                        allResumeLayout.setVisibility(View.GONE);
                    }
                    // An empty recommend count leaves the previous text in place rather than
                    // clearing it.
                    if (!TextUtils.isEmpty(data.getIn_recommend_job_num())) {
                        recommendNumText.setText(data.getIn_recommend_job_num());
                    }
                    // The dot shows only for the exact string "1"; null or any other value hides
                    // it.
                    if (TextUtils.equals(data.getMsg_status(), "1")) { // 有新消息
                        msgDotView.setVisibility(View.VISIBLE);
                    } else {
                        msgDotView.setVisibility(View.GONE);
                    }
                    // The head avatar is always requested from BASE_URL plus icon_url, while the
                    // zoom image is replaced only when icon_url is non-empty and otherwise keeps
                    // its placeholder.
                    ImageLoader.getInstance(getActivity()).displayCircle(ApiUrls.BASE_URL + data.getIcon_url(), headImage, DisplayUtils.dpToPx(4), R.color.my_head_circle_b);
                    if (!TextUtils.isEmpty(data.getIcon_url())) {
                        Picasso.with(getActivity())
                                .load(ApiUrls.BASE_URL + data.getIcon_url())
                                .transform(new RoundedTransform(getActivity(), 20, 1))
                                .into(zoomImage);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void initListeners() {
        changeInfoText.setOnClickListener(this);
        recommendJobLayout.setOnClickListener(this);
        receivedInvitaLayout.setOnClickListener(this);
        myUbiLayout.setOnClickListener(this);
        emailManagementLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener here keeps later AppPreferences events from touching views that no
        // longer exist.
        AppPreferences.getInstance().removeListener(messageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.b.a.b_2.a(getClass().getSimpleName());
        // Logs the fragment's simple class name on every resume.
        LogUtils.d("fragmentName", getClass().getSimpleName());
    }
    @Override
    public void onPause() {
        super.onPause();
        com.b.a.b_2.b(getClass().getSimpleName());
    }

}
