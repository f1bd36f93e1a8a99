/*
 * Shows text or a string resource as a short toast through AppContext.application.
 */
package cn.zendenor.uutuijian.Utils;

import android.text.TextUtils;
import android.widget.Toast;

import cn.zendenor.uutuijian.dispatch.AppContext;

/**
 * Short toasts on the application context. Called from the UI thread. A null or empty message
 * shows nothing.
 */
public final class ToastUtils {

    public static void show(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(AppContext.application, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showTextRes(int resId) {
        // An unknown resource id throws Resources.NotFoundException; an empty resource string
        // shows nothing.
        show(AppContext.application.getString(resId));
    }
}
