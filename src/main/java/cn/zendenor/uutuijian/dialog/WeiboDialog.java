/*
 * Wraps a platform Dialog around one dialog_wb layout inflated once, with a single middle button
 * and a close icon that callers may hide. Content and the button are set on that root view, then
 * show builds a fresh Dialog and moves the root view into it. setOnDismissListener only reaches
 * the Dialog of the latest show, so call it after show. With the icon hidden and outside touches
 * not closing the dialog, the back key or a button listener remain the ways to close it.
 */
package cn.zendenor.uutuijian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zendenor.uutuijian.R;

/**
 * 只带一个中间按钮、可隐藏关闭按钮的dialog
 */

public class WeiboDialog {
    // 获取context
    private Context context;
    // LayoutInflater对象，该对象用于加载布局文件
    private LayoutInflater inflater;
    // 显示对话框的View
    private View rootView;
    // 对话框
    Dialog dialog = null;
    /**
     * Looked up on the first setContentView call, then reused; every call replaces what was shown.
     */
    private LinearLayout contentViewParent;
    public ImageView closeButton;

    public WeiboDialog(Context context) {
        // 指定Context
        this.context = context;
        // 创建LayoutInflater对象
        inflater = LayoutInflater.from(context);
        // 获取对话框显示的View对象
        rootView = inflater.inflate(R.layout.dialog_wb, null);

        // 获取关闭按钮
        closeButton = (ImageView) rootView.findViewById(R.id.close);
        // AutoLayout scaling covers the inflated layout only, not content added later.
        com.zhy.autolayout.utils.AutoUtils.auto(rootView);
        bindCloseButton();
    }

    /**
     * 设置对话框显示的内容View
     */
    public WeiboDialog setContentView(View view) {
        // 获取显示内容的View对象
        View contentView = view;
        if (null == contentView) {
            throw new NullPointerException();
        }

        if (contentViewParent == null) {
            contentViewParent = (LinearLayout) rootView.findViewById(R.id.content_view_parent);
        }
        contentViewParent.removeAllViews();
        contentViewParent.addView(contentView);
        return this;
    }

    /**
     * GONE removes the icon from the layout as well as hiding it; the choice persists across shows
     * because the same root view is reused.
     */
    public WeiboDialog setCloseButtonVisible(boolean visible) {
        if (visible){
            closeButton.setVisibility(View.VISIBLE);
        }else {
            closeButton.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 取消显示对话框
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示自定义的对话框
     */
    public void show() {
        // rootView can sit in one dialog only: close the earlier one and take it out of it
        dismiss();
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // 创建自定义样式dialog
        dialog = new Dialog(context, R.style.NoTitleDialog);
        // 点击Dialog外部不消失
        dialog.setCanceledOnTouchOutside(false);
        // 设置布局
        dialog.setContentView(rootView);
        dialog.show();

    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        if (dialog != null && listener != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void bindCloseButton() {
        // Closes the Dialog from the most recent show; a hidden icon cannot trigger it.
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public WeiboDialog setNeutralButton(final String text, View.OnClickListener srcListener) {
        // Visible only after this call; a second call swaps the text and the listener.
        Button neutralButton = (Button) rootView.findViewById(R.id.neutral_button);
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setOnClickListener(srcListener);
        neutralButton.setText(text);
        return this;
    }
}
