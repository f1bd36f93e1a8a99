/*
 * Non-cancelable loading dialog that runs a ripple effect and a frame animation while it is on
 * screen. The animations are looked up and started in onStart and stopped and released in onStop,
 * so each show restarts them. The dialog also closes itself when its window loses focus.
 */
package cn.zendenor.uutuijian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;

import com.skyfishjy.library.RippleBackground;

public class LoadingDialog extends Dialog {

    private AnimationDrawable animation;
    private RippleBackground rippleBackground;

    public LoadingDialog(Context context) {
        this(context, R.style.CustomProgressDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
        setContentView(R.layout.dialog_progress);
    }

    @Override
    protected void onStart() {
        super.onStart();
        rippleBackground = (RippleBackground) findViewById(R.id.content);
        rippleBackground.startRippleAnimation();

        // Requires the centerImage background to be an AnimationDrawable; any other drawable makes
        // this cast throw.
        animation = (AnimationDrawable) findViewById(R.id.centerImage).getBackground();
        animation.start();
    }

    public LoadingDialog setMessage(String msg) {
        TextView tipTextView = (TextView) findViewById(R.id.id_tv_loadingmsg);// 提示文字
        if (tipTextView != null) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(msg);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
        return this;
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

        if (animation != null) {
            animation.stop();
            // Nulling the references makes the null checks skip a second stop, and onStart fetches
            // them fresh on the next show.
            animation = null;
        }

        if (rippleBackground != null) {
            rippleBackground.stopRippleAnimation();
            rippleBackground = null;
        }
    }
}
