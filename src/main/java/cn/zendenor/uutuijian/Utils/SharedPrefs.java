/*
 * Gives typed get and put access to one private preferences file through a lazily created
 * singleton that holds no state of its own.
 */
package cn.zendenor.uutuijian.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zendenor.uutuijian.dispatch.AppContext;

/**
 * Wrapper over the app's single SharedPreferences file. The file is looked up through
 * AppContext.application on every call, so no Context is held here.
 */
public class SharedPrefs {

    private static final String FILE_NAME = "uutuijian_prefs";
    private static SharedPrefs instance;

    private SharedPrefs() {
    }

    /**
     * synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Android caches SharedPreferences per file name, so the repeated lookup returns the same
        // object; AppContext.application must be set before the first call.
        return AppContext.application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        // Reading a key that was stored under another type throws ClassCastException, as
        // SharedPreferences does.
        return prefs().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void clear() {
        // Removes every key in the file.
        prefs().edit().clear().apply();
    }
}
