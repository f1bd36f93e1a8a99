/*
 * Wraps a platform Dialog around one layout that is inflated once in the constructor, with a close
 * icon and up to three optional buttons. Callers chain setContent and set-button calls on that
 * same root view, then call show, which builds a fresh Dialog each time and moves the root view
 * into it. Because the Dialog only exists after show, setOnDismissListener must be called after
 * show, and a listener set for one show is not carried over to a later one.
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
 * 携带按钮
 */

public class ButtonDialog {
    // 获取context
    private Context context;
    // LayoutInflater对象，该对象用于加载布局文件
    private LayoutInflater inflater;
    // 显示对话框的View
    private View rootView;
    // 对话框
    Dialog dialog = null;
    /**
     * Looked up on the first content call and reused after that; each content setter clears it
     * before adding, so the last call wins.
     */
    private LinearLayout contentViewParent;
    /**
     * Public so callers can hide or restyle the icon; its click handler is bound in the
     * constructor.
     */
    public ImageView closeButton;

    public ButtonDialog(Context context) {
        // 指定Context
        this.context = context;
        // 创建LayoutInflater对象
        inflater = LayoutInflater.from(context);
        // 获取对话框显示的View对象
        rootView = inflater.inflate(R.layout.dialog, null);

        // 获取关闭按钮
        closeButton = (ImageView) rootView.findViewById(R.id.close);
        // Scales the inflated tree through the AutoLayout helper before any content is added;
        // views added later by the content setters are not passed through it here.
        com.zhy.autolayout.utils.AutoUtils.auto(rootView);
        bindCloseButton();
    }

    /**
     * 设置对话框显示的内容View
     *
     * @param layoutId 内容布局
     */
    public ButtonDialog setContentLayout(int layoutId) {
        // 获取显示内容的View对象
        View contentView = inflater.inflate(layoutId, null);
        // Turns a null inflate result into an exception before the parent is touched, leaving the
        // old content in place.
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
     * Accepts any number of views and adds them in order; with zero views the content area is left
     * empty, and a view that already has a parent makes addView throw.
     */
    public ButtonDialog setContentViews(View... contentViews) {
        if (null == contentViews) {
            throw new NullPointerException();
        }
        if (contentViewParent == null) {
            contentViewParent = (LinearLayout) rootView.findViewById(R.id.content_view_parent);
        }
        contentViewParent.removeAllViews();
        for (View contentView : contentViews) {
            contentViewParent.addView(contentView);
        }
        return this;
    }


    /**
     * 设置对话框显示的内容View
     */
    public ButtonDialog setContentView(View view) {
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
        // Silently ignored before the first show, because dialog is still null then.
        if (dialog != null && listener != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void bindCloseButton() {
        // Dismisses whichever Dialog show built last; the icon can only be clicked while that
        // dialog is on screen.
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public ButtonDialog setPositiveButton(final String text, View.OnClickListener srcListener) {
        // Each button is made visible only when it is set; calling again replaces its text and
        // listener, and the listener does not dismiss the dialog by itself.
        Button positiveButton = (Button) rootView.findViewById(R.id.positive_button);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(srcListener);
        positiveButton.setText(text);
        return this;
    }

    public ButtonDialog setNeutralButton(final String text, View.OnClickListener srcListener) {
        Button neutralButton = (Button) rootView.findViewById(R.id.neutral_button);
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setOnClickListener(srcListener);
        neutralButton.setText(text);
        return this;
    }

    public ButtonDialog setDeleteButton(final String text, View.OnClickListener srcListener) {
        Button deleteButton = (Button) rootView.findViewById(R.id.delete_button);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(srcListener);
        deleteButton.setText(text);
        return this;
    }
}
