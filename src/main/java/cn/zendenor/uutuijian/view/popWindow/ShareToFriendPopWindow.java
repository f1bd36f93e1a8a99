/*
 * Shows a full-screen bottom sheet with four share buttons and a cancel button, whose clicks are
 * supplied entirely by the caller through the set...ClickListener methods. The only click wired
 * here is the area outside the content, which calls dismiss. show opens the sheet at the bottom of
 * a parent over a translucent black backdrop, and dismiss closes it only if it is showing.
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

import cn.sharesdk.framework.PlatformActionListener;
import cn.zendenor.uutuijian.R;

/**
 * 分享给好友弹出框
 */
public class ShareToFriendPopWindow {

    private Activity activity;
    private View wechatFriendView, wechatCircleView, qqFriendView, qzoneView;
    private TextView cancelView;
    private PopupWindow popupWindow;
    private PlatformActionListener listener;
    private View otherView;

    public ShareToFriendPopWindow(Activity activity, PlatformActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_share_to_friend, null);
        wechatFriendView = contentView.findViewById(R.id.tv_wechat_friend);
        wechatCircleView = contentView.findViewById(R.id.tv_wechat_circle);
        qqFriendView = contentView.findViewById(R.id.tv_qq_friend);
        qzoneView = contentView.findViewById(R.id.tv_qzone);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);

        // The window matches its parent in both directions, so the other_view region surrounds the
        // content and catches taps outside it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        otherView = contentView.findViewById(R.id.other_view);
        otherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void setClearClickListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelView.setOnClickListener(listener);
        }
    }

    /**
     * As with the other setters, null is ignored and an earlier handler stays in place. A handler
     * does not close the sheet unless it calls dismiss itself.
     */
    public void setWechatClickListener(View.OnClickListener listener) {
        if (listener != null) {
            wechatFriendView.setOnClickListener(listener);
        }
    }

    public void setWechatCircleClickListener(View.OnClickListener listener) {
        if (listener != null) {
            wechatCircleView.setOnClickListener(listener);
        }
    }

    public void setQQFriendClickListener(View.OnClickListener listener) {
        if (listener != null) {
            qqFriendView.setOnClickListener(listener);
        }
    }

    public void setQzoneClickListener(View.OnClickListener listener) {
        if (listener != null) {
            qzoneView.setOnClickListener(listener);
        }
    }

    /**
     * 在父视图底部弹出，背景为半透明黑色
     *
     * @param parent 用于定位弹窗的视图
     */
    public void show(View parent) {
        // Black at alpha 0xb0, which is 176 of 255.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //透明度调整
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // These flags are applied after the window is showing, which is why update() follows them.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        // Does nothing when the sheet is not showing, so a second call has no effect.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
