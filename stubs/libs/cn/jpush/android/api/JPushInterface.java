package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the JPush client (cn.jpush.android.api), which registers the device with the push
 * service and delivers pushes as broadcasts. Here init gives the device a registration id computed
 * from the app's package name, and deliver lets a test send the broadcasts the real client sends.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String registrationId = "";

    /** Registers the device: from now on getRegistrationID answers its id. */
    public static synchronized void init(Context context) {
        // init here computes the id at once from a hash of the package name, so every device
        // running one app gets the same id; the real JPush client gets its registration id from
        // the JPush server after it registers.
        registrationId = idFor(context.getPackageName());
    }

    /** The device's registration id, or "" before init. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    /**
     * Test hook: sends a JPush broadcast as the real client does, the action with these extras,
     * in the category of the app's package name and limited to that package.
     */
    public static void deliver(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }

    /** 19 hex digits, like a real registration id, from a hash of the package name. */
    private static String idFor(String packageName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(packageName.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, 19);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
