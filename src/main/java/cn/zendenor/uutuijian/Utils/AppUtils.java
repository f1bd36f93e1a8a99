package cn.zendenor.uutuijian.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.util.regex.Pattern;

/**
 * Stateless helpers that answer questions about the device and about input: the installed version
 * name, keyboard visibility from window geometry, network connectivity and the mobile number
 * format.
 */
public final class AppUtils {

    /** Mainland mobile number: 11 digits starting with 1 and a second digit of 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** versionName of this package, "" if it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when the soft keyboard takes up the bottom of the window, i.e. the visible frame is
     * more than a quarter shorter than the root view.
     */
    public static boolean isKeyboardShown(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getHeight();
        // Example: a 2000 px root whose visible frame ends at 1200 px gives 800 > 500, so the
        // keyboard counts as shown, while a 200 px gap at the bottom stays under the quarter.
        return rootHeight - visible.bottom > rootHeight / 4;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, and that counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPhoneNumber(String phone) {
        // matches() tests the whole string, so an 11-digit number followed by any other text
        // fails; the argument must not be null, because matcher() rejects null.
        return PHONE.matcher(phone).matches();
    }
}
