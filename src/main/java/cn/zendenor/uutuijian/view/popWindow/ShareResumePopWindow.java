/*
 * Offers a full-screen bottom sheet that shares a resume link to WeChat friends or QQ through
 * ShareSDK. The constructor inflates the layout, routes the two share buttons to this object's
 * onClick and makes the area outside the content call dismiss. The cancel button does nothing
 * until setClearClickListener supplies a handler. show paints a translucent black backdrop and
 * opens the sheet at the bottom of the given parent. A share click builds that platform's
 * parameters from the job name, applicant name and share URL, hands them to ShareSDK with a
 * listener that only logs the result, and closes the sheet.
 */
package cn.zendenor.uutuijian.view.popWindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatHelper;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.api.ApiUrls;

import java.util.HashMap;

/**
 * 分享简历弹出框
 */
public class ShareResumePopWindow implements View.OnClickListener{

    private Activity activity;
    private View wechatFriendView,qqFriendView;
    private TextView cancelView;
    private PopupWindow popupWindow;
    private String jobHunterName,shareUrl,jobName;//tv对应的 求职者名字、分享连接
    private View otherView;//弹窗context外视图

    public ShareResumePopWindow(Activity activity, String jobName, String jobHunterName, String shareUrl){
        this.activity = activity;
        this.jobHunterName = jobHunterName;
        this.jobName = jobName;
        this.shareUrl = shareUrl;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.pw_share_resume, null);
        wechatFriendView = contentView.findViewById(R.id.tv_wechat_friend);
        qqFriendView = contentView.findViewById(R.id.tv_qq_friend);
        cancelView = (TextView)contentView.findViewById(R.id.tv_cancel);

        // The window matches its parent in both directions, so the layout covers the screen and
        // its other_view region acts as the tappable backdrop.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        wechatFriendView.setOnClickListener(this);
        qqFriendView.setOnClickListener(this);

        otherView = contentView.findViewById(R.id.other_view);
        otherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
        popupWindow.setOnDismissListener(onDismissListener);
    }
    public void setClearClickListener(View.OnClickListener listener){
        // A null listener is ignored, so it never clears a handler set by an earlier call.
        if( listener != null){
            cancelView.setOnClickListener(listener);
        }
    }

    /**
     * 在父视图底部弹出，背景为半透明黑色
     * @param parent 用于定位弹窗的视图
     */
    public void show(View parent){
        // The ARGB value 0xb0000000 is black at alpha 0xb0, which is 176 of 255 and roughly 69
        // percent opaque.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //透明度调整
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // These flags are set after the window is already showing, so the update() call below is
        // what applies them to the live window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
    /**
     * The isShowing guard means a call while the sheet is closed, or a second call, does nothing.
     */
    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * onClick passes this listener to whichever platform it shares to. All three callbacks only
     * log, so this class shows the user no result.
     */
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            LogUtils.d("sharesdk", "onError, platformName:" + platform.getName() + ", arg1:" + i + ", args2:" + throwable);
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap hashMap) {
            LogUtils.d("sharesdk", "onComplete, platformName:" + platform.getName() + ", arg1:" + i + ", args2:" + hashMap );
        }

        @Override
        public void onCancel(Platform platform, int i) {
            LogUtils.d("sharesdk", "onCancel, platformName:" + platform.getName() + ", arg1:" + i );
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_wechat_friend:
                // WeChat takes the link through setUrl and marks the share as a webpage. QQ below
                // takes it through setTitleUrl and sets no share type. Both titles put a fixed
                // word between the job name and the applicant name.
                WechatHelper.ShareParams shareParams = new Wechat.ShareParams();
                shareParams.setTitle(jobName + "应聘" + jobHunterName );
                LogUtils.d("shareResumePop", "jobName:" + jobName + ", jobHunterName:" + jobHunterName);
                shareParams.setText(activity.getResources().getString(R.string.share_pl_evaluate));
                shareParams.setImageUrl(ApiUrls.SHARE_IMAGE_URL);
                shareParams.setUrl(shareUrl);
                shareParams.setShareType(Platform.SHARE_WEBPAGE);

                Platform wxinfo = ShareSDK.getPlatform(Wechat.NAME);
                wxinfo.setPlatformActionListener(shareListener);
                wxinfo.share(shareParams);
                // The sheet closes right after share is requested and does not wait for the
                // listener's callbacks.
                popupWindow.dismiss();
                break;
            case R.id.tv_qq_friend:
                Platform.ShareParams qqParams = new QQ.ShareParams();
                qqParams.setTitle(jobName + "应聘" + jobHunterName);
                qqParams.setText(activity.getResources().getString(R.string.share_pl_evaluate));
                qqParams.setImageUrl(ApiUrls.SHARE_IMAGE_URL);
                qqParams.setTitleUrl(shareUrl);
                Platform qqInfo = ShareSDK.getPlatform(QQ.NAME);
                qqInfo.setPlatformActionListener(shareListener);
                qqInfo.share(qqParams);
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
