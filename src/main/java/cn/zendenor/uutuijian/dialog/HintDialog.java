/*
 * Shows short notices inside a non-cancelable transparent dialog: a no-network notice that closes
 * itself after 2000 ms, and a completion notice that closes when its hook animation reports it has
 * finished. Both paths swap their layout into content_view_parent and then call show. The dialog
 * also closes whenever its window loses focus, and when built with finishOnDismiss true, a
 * dismissal after showComplete finishes the owning Activity.
 */
package cn.zendenor.uutuijian.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.view.progress.UUDrawHookView;

/**
 *投递完成或者没网络提示的时候显示的 dialog
 */
public class HintDialog extends Dialog {

    private LayoutInflater inflater;

    private Context ownerContext;
    private boolean finishOnDismiss;

    /**
     * Only this constructor sets ownerContext and finishOnDismiss; when the dialog is built
     * through the theme constructor, finishOnDismiss stays false and no Activity is finished.
     */
    public HintDialog(Context context, boolean finishOnDismiss) {
        this(context, R.style.CustomProgressDialog);
        this.ownerContext = context;
        this.finishOnDismiss = finishOnDismiss;
    }

    public HintDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
        setContentView(R.layout.dialog_transparent);
    }


    private LinearLayout contentViewParent;

    public void showNoWifi(){
        contentViewParent = (LinearLayout) findViewById(R.id.content_view_parent);
        inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.dialog_no_wifi, null);

        contentViewParent.removeAllViews();
        contentViewParent.addView(rootView);


        show();

        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread; the isShowing check skips the dismiss if focus loss has
        // already closed the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isShowing()) {
                    dismiss();
                }
            }
        }, 2000);

    }
    /**
     * 显示投递完成
     */
    public void showComplete(String str){
        contentViewParent = (LinearLayout) findViewById(R.id.content_view_parent);
        inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.dialog_complete, null);
        if (!TextUtils.isEmpty(str)) {
            ((TextView) rootView.findViewById(R.id.tv_text)).setText(str);
        }
        UUDrawHookView uuDrawHookView = (UUDrawHookView) rootView.findViewById(R.id.dui);

        contentViewParent.removeAllViews();
        contentViewParent.addView(rootView);

        uuDrawHookView.setOverListener(new UUDrawHookView.OverListener() {
            @Override
            public void onFinish() {
                if(isShowing()) {
                    dismiss();
                }
            }
        });
        // Set again on each call, replacing any earlier listener; the instanceof check keeps a
        // context that is not an Activity from being cast.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finishOnDismiss && ownerContext instanceof Activity) {
                    ((Activity) ownerContext).finish();
                }
            }
        });
        show();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
