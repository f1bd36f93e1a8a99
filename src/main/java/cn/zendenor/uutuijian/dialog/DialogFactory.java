/*
 * Builds, but does not show, a ProgressDialog that ignores touches outside it; a null or empty
 * text leaves the message unset.
 */
package cn.zendenor.uutuijian.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public class DialogFactory {

    public static ProgressDialog createProgressDialog(Context context, String text) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(text)) {
            progressDialog.setMessage(text);
        }
        return progressDialog;
    }
}
