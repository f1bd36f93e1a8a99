/*
 * Forwards debug, info, verbose and warning messages to android.util.Log under the caller's tag,
 * replacing a null message first.
 */
package cn.zendenor.uutuijian.Utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null message is logged as "null" (Log itself rejects
 * null).
 */
public final class LogUtils {

    /**
     * Every level goes through this, so a null message never reaches Log.
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, text(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, text(msg));
    }
}
