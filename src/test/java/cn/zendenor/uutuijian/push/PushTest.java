/*
 * Feeds JPush broadcasts into the app through JPushInterface.deliver and checks their effects: the
 * registration id is stored and reported, red points are refreshed after a received notification
 * only while screens are open, and an opened notification or the custom notification click routes
 * to the welcome screen or the main screen. The routing depends on whether ActivityStack holds any
 * activities, so the tests clear or fill it before each broadcast. deliver idles the main looper,
 * so receiver work posted there has run, while server round trips still need waitUntil.
 */
package cn.zendenor.uutuijian.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.login.WelcomeActivity;
import cn.zendenor.uutuijian.activity.my.SettingsActivity;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.receiver.NotificationClickReceiver;

/** Job Z: the JPush broadcasts (registration, notification received / opened) and the notification click. */
public class PushTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private void deliver(String action, Bundle extras) {
        JPushInterface.deliver(app, action, extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationIdIsStoredAndReportedForTheSignedInUser() {
        String phone = "13100000401";
        signIn(phone); // before JPush registered: the login carried no device id
        String userId = server.userIdByPhone(phone);
        // The sign-in came before registration, so the server has an empty device id for this
        // user.
        assertEquals("", server.userRecord(userId).get("device_id"));
        String regId = JPushInterface.getRegistrationID(app);
        Bundle b = new Bundle();
        b.putString(JPushInterface.EXTRA_REGISTRATION_ID, regId);
        deliver(JPushInterface.ACTION_REGISTRATION_ID, b);
        // The id is stored locally at once; reporting it to the server is asynchronous, hence the
        // wait below.
        assertEquals(regId, AppPreferences.getInstance().getRegId());
        waitUntil(() -> regId.equals(server.userRecord(userId).get("device_id")));
    }

    @Test
    public void receivedNotificationRefreshesRedPointsOnlyWhileScreensAreOpen() {
        signIn("13100000402");
        AppPreferences p = AppPreferences.getInstance();
        p.setRedAcceptNum(3); // stale badge counts from an earlier session
        p.setRedNoAcceptNum(2);
        List<Integer> events = new ArrayList<>();
        // Only events from 518 to 520 are recorded, so other listener events do not upset the
        // exact list checked below.
        p.addListener(e -> { if (e >= 518 && e <= 520) events.add(e); });
        Bundle b = new Bundle();
        b.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 7);

        ActivityStack.getInstance().getActivities().clear(); // the finished login screen is gone
        deliver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, b); // no screen open: nothing to refresh
        assertTrue(events.isEmpty());

        start(SettingsActivity.class);
        events.clear();
        deliver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, b);
        // All four events must have arrived before the list is compared; the server's part comes
        // after the 520 sent at once.
        waitUntil(() -> events.size() >= 4);
        // 520 at once, then the server's red points: new system messages (519) and both counts (518)
        assertEquals(Arrays.asList(520, 519, 518, 518), events);
        assertTrue(p.isMessageStatus());
        // The server's reply zeroes both counts and overwrites the stale 3 and 2.
        assertEquals(0, p.getRedAcceptNum());
        assertEquals(0, p.getRedNoAcceptNum());

        // a refused count that is no number: stored as 0, and the accepted count after it still is
        p.setRedNoAcceptNum(2);
        // The canned reply applies only to the next red-point request.
        server.replyNext("Api/User/redPoint", Map.of("error_code", "0", "msg", "", "data",
                Map.of("message_status", "1", "no_receive_num", "1x", "receive_num", "4")));
        events.clear();
        deliver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, b);
        waitUntil(() -> events.size() >= 4);
        assertFalse(p.isMessageStatus());
        assertEquals(0, p.getRedNoAcceptNum());
        // The bad refused count must not stop the accepted count, which follows it, from being
        // stored as 4.
        assertEquals(4, p.getRedAcceptNum());
    }

    @Test
    public void openedNotificationGoesToMainScreenOrStartsTheApp() {
        Bundle b = new Bundle();
        b.putString(JPushInterface.EXTRA_EXTRA, "{\"type\":\"invite\"}");
        b.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 9);

        // With no screen open, the welcome screen is started and keeps the notification's extra
        // JSON.
        deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, b); // app not running
        Intent i = nextStarted(WelcomeActivity.class);
        assertEquals("{\"type\":\"invite\"}", i.getStringExtra(JPushInterface.EXTRA_EXTRA));
        // The flags must match exactly: NEW_TASK and CLEAR_TOP, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());

        SettingsActivity open = start(SettingsActivity.class);
        deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, b);
        i = nextStarted(TabActivity.class);
        // With a screen open, that screen is finished and the main screen gets the notification
        // id.
        assertTrue(open.isFinishing());
        assertEquals(9, i.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());

        // the custom notification's click: same routing, no extras, NEW_TASK only
        ActivityStack.getInstance().getActivities().clear();
        // An explicit intent addressed to the receiver class stands for a tap on the custom
        // notification.
        app.sendBroadcast(new Intent(app, NotificationClickReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        i = nextStarted(WelcomeActivity.class);
        // This path passes no extras at all, unlike the JPush open above.
        assertNull(i.getExtras());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
        open = start(SettingsActivity.class);
        app.sendBroadcast(new Intent(app, NotificationClickReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        i = nextStarted(TabActivity.class);
        assertTrue(open.isFinishing());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
        // The main screen is started with NEW_TASK alone and without any notification id.
        assertFalse(i.hasExtra(JPushInterface.EXTRA_NOTIFICATION_ID));
    }
}
