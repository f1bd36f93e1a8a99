/*
 * Handles a notification click. With no tracked activity (list null or empty) it starts
 * WelcomeActivity; otherwise it finishes every tracked activity and starts TabActivity, in a new
 * task because a receiver has no activity to start from.
 */
package cn.zendenor.uutuijian.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.login.WelcomeActivity;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.dispatch.AppContext;

/**
 * 通知栏点击事件接收器
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent tempIntent = null;
        if(ActivityStack.getInstance().getActivities() == null || ActivityStack.getInstance().getActivities().size() == 0){
            tempIntent = new Intent(AppContext.application, WelcomeActivity.class);
        }else{
            ActivityStack.getInstance().finishAll();
            tempIntent = new Intent(AppContext.application, TabActivity.class);
        }
        // Unlike MyReceiver, this sets no CLEAR_TOP flag and passes no extras on.
        tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(tempIntent);
    }
}
