/*
 * Drives a code button's text from an Android CountDownTimer, which calls onTick on each interval
 * and onFinish at the end.
 */
package cn.zendenor.uutuijian.Utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the "get code" text: while ticking the view is disabled and shows the seconds
 * left; onFinish (also called directly from onDestroy) re-enables it and restores its label.
 */
public class CodeCountDownTimer extends CountDownTimer {

    private final TextView textView;
    private final CharSequence label;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // Captured once, so the view's text must hold the normal label when the timer is built.
        this.label = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Rounds up to whole seconds: 59,001 ms shows 60秒 and 59,000 ms shows 59秒.
        textView.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(label);
    }
}
