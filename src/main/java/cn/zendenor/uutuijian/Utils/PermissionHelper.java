/*
 * Collapses a permission request's results into one callback, which is called only when every
 * requested permission was granted.
 */
package cn.zendenor.uutuijian.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/** Routes Activity.onRequestPermissionsResult: the callback runs when every permission was granted. */
public final class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);
    }

    public static void handleRequestResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults, PermissionCallback callback) {
        // Android delivers empty result arrays when the request is interrupted, and that is
        // treated as not granted.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // A single denial, as in {GRANTED, DENIED}, skips the callback.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callback.onPermissionGranted(requestCode);
    }
}
