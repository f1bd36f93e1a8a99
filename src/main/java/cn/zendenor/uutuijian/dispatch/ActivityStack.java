/*
 * Keeps a process-wide list of activities in push order behind a lazily created single instance.
 * Callers push and remove entries, and the receivers read the list to tell whether any screen is
 * alive. finishAll and finishActivity ask activities to finish but leave them in the list. exitApp
 * finishes every entry, sets the list to null and ends the process.
 */
package cn.zendenor.uutuijian.dispatch;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class ActivityStack {

    /**
     * Entries leave only through remove; finishing an activity does not take it out.
     */
    private List<Activity> activities = new LinkedList<Activity>();
    private static ActivityStack instance;

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        // 单一实例
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * 添加Activity到堆栈
     */
    public void push(Activity activity) {
        activities.add(activity);
    }

    /**
     * 结束所有Activity并退出应用
     */
    public void exitApp() {
        com.b.a.b_2.c(AppContext.application);
        try {
            for (Activity acty : activities) {
                if (acty != null) {
                    acty.finish();
                }
            }
            // From here on getActivities returns null, so readers test for null before calling
            // size.
            activities = null;
            System.exit(0);
        } catch (Exception e) {
            System.exit(1);
            e.printStackTrace();
        }
    }

    public void finishAll() {
        for (Activity acty : activities) {
            if (acty != null && acty.isFinishing() == false) {
                acty.finish();
            }
        }
    }

    public void finishActivity(Class cls) {
        for (Activity acty : activities) {
            if (acty.getClass().equals(cls)) {
                acty.finish();
            }
        }
    }

    public void remove(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

}
