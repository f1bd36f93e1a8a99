/*
 * Shares a forwarded resume to WeChat friends or QQ through ShareSDK from a full-screen bottom
 * sheet, using a title, text and link supplied by the caller. The constructor stores those values,
 * routes both share buttons to this object's onClick and makes the outside region call dismiss.
 * The cancel button needs setClearClickListener. onClick builds that platform's parameters and
 * passes the caller's PlatformActionListener, so the caller gets the complete, error and cancel
 * results. It then closes the sheet.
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
import cn.zendenor.uutuijian.api.ApiUrls;

/**
 * 转发简历分享
 */
public class TranspondResumePopWindow implements View.OnClickListener{

    private Activity activity;
    private View wechatFriendView, qqFriendView;
    private TextView cancelView;
    private PopupWindow popupWindow;
    private String title,text,shareUrl;
    private View otherView;//弹窗context外视图
    private PlatformActionListener listener;

    /**
     * Here shareUrl comes before title and text, which is not the order the fields are declared
     * in, so callers must follow this signature.
     */
    public TranspondResumePopWindow(Activity activity, PlatformActionListener listener, String shareUrl, String title, String text) {
        this.activity = activity;
        this.shareUrl = shareUrl;
        this.listener = listener;
        this.title = title;
        this.text = text;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_transpond_resume, null);
        wechatFriendView = contentView.findViewById(R.id.tv_wechat_friend);
        qqFriendView = contentView.findViewById(R.id.tv_qq_friend);
        cancelView = (TextView)contentView.findViewById(R.id.tv_cancel);

        // The window matches its parent in both directions, so the other_view region around the
        // content takes outside taps.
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
    /**
     * A null listener is ignored, so an earlier handler stays in place.
     */
    public void setClearClickListener(View.OnClickListener listener){
        if( listener != null){
            cancelView.setOnClickListener(listener);
        }
    }

    /**
     * 在父视图底部弹出，背景为半透明黑色
     * @param parent 用于定位弹窗的视图
     */
    public void show(View parent){
        // Black at alpha 0xb0, which is 176 of 255.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //透明度调整
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // These flags are set after showAtLocation, so the update() call below is what applies
        // them to the shown window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_wechat_friend:
                // WeChat gets the link through setUrl with a webpage share type, while QQ below
                // gets it through setTitleUrl. Both use the same fixed image URL.
                WechatHelper.ShareParams shareParams = new Wechat.ShareParams();
                shareParams.setTitle(title);
                shareParams.setText(text);
                shareParams.setImageUrl(ApiUrls.SHARE_IMAGE_URL);
                shareParams.setUrl(shareUrl);
                shareParams.setShareType(Platform.SHARE_WEBPAGE);

                Platform wxinfo = ShareSDK.getPlatform(Wechat.NAME);
                // The caller's listener, not one held by this class, receives the platform
                // callbacks.
                wxinfo.setPlatformActionListener(listener);
                wxinfo.share(shareParams);
                popupWindow.dismiss();
                break;
            case R.id.tv_qq_friend:
                Platform.ShareParams qqParams = new QQ.ShareParams();
                qqParams.setTitle(title);
                qqParams.setText(text);
                qqParams.setImageUrl(ApiUrls.SHARE_IMAGE_URL);
                qqParams.setTitleUrl(shareUrl);
                Platform qqInfo = ShareSDK.getPlatform(QQ.NAME);
                qqInfo.setPlatformActionListener(listener);
                qqInfo.share(qqParams);
                // The sheet closes as soon as the share is requested, not after its callback.
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
