/*
 * Static Application and Context holders shared across the process; both stay null until assigned.
 */
package cn.zendenor.uutuijian.dispatch;

import android.app.Application;
import android.content.Context;

public class AppContext {
    public static Application application = null;
    public static Context context = null;
}
