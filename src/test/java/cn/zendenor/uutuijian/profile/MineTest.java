/*
 * Covers the Mine tab of the main screen: its summary figures checked against the server, the
 * screens its rows open, balance refreshes after app events and a push notification, closing its
 * loading dialog when the main screen is destroyed, and the paged system-message list. The fields
 * main and mine are set only by showMine, and shown and tapRow read them, so showMine, directly or
 * through openMine, must run first. Each later showMine replaces both fields with a new
 * TabActivity and a new fragment view.
 */
package cn.zendenor.uutuijian.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.WebViewActivity;
import cn.zendenor.uutuijian.activity.my.ChangeInfoActivity;
import cn.zendenor.uutuijian.activity.my.EmailBoxActivity;
import cn.zendenor.uutuijian.activity.my.JobManageActivity;
import cn.zendenor.uutuijian.activity.my.MsgActivity;
import cn.zendenor.uutuijian.activity.my.RechargeActivity;
import cn.zendenor.uutuijian.activity.my.ReceivedInvActivity;
import cn.zendenor.uutuijian.activity.my.SettingsActivity;
import cn.zendenor.uutuijian.activity.my.ShareActivity;
import cn.zendenor.uutuijian.activity.my.UBalanceActivity;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Jobs B7 (the Mine tab's summary, rows and refresh events) and B6 (system messages). */
public class MineTest extends ProfileTestBase {

    private TabActivity main;
    /**
     * The root view of the fragment tagged mine; it is read only after the tab's replies have
     * arrived.
     */
    private View mine;

    private void openMine(String phone) {
        signIn(phone);
        showMine();
    }

    private void showMine() {
        main = start(TabActivity.class);
        click(main, R.id.tab_mine);
        // The summary texts are filled from server replies, so they are read only after those
        // replies are in.
        waitForReplies();
        // If no fragment carries the tag mine, this line fails with a NullPointerException.
        mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
    }

    private String shown(int id) {
        return text(mine, id);
    }

    private void tapRow(int id) {
        mine.findViewById(id).performClick();
        // Idling lets the row's click start its screen before the caller asks for the next started
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void summaryRowsAndRefreshEvents() {
        String phone = "13900000401";
        openMine(phone);
        // openMine does not return the user id, so it is looked up by phone for the balance
        // checks.
        String uid = server.userIdByPhone(phone);
        assertEquals(phone, shown(R.id.tv_user_name));
        // A new account has no job name, so the placeholder text is expected here.
        assertEquals("请完善个人资料", shown(R.id.tv_job_name));
        assertEquals(String.valueOf(server.balance(uid)), shown(R.id.tv_myubi_num));
        assertEquals("0", shown(R.id.tv_recoming_num));
        assertEquals("0", shown(R.id.tv_received_inv_num));

        tapRow(R.id.ll_recoming_job);
        // The job-management screen gets the resume count shown on this tab as the string extra
        // no_data_num.
        assertEquals(shown(R.id.tv_resume_num), nextStarted(JobManageActivity.class).getStringExtra("no_data_num"));
        int[] rows = {R.id.ll_received_invita, R.id.ll_recharge, R.id.ll_share, R.id.ll_settings, R.id.tv_change_info};
        Class<?>[] screens = {ReceivedInvActivity.class, RechargeActivity.class, ShareActivity.class,
                SettingsActivity.class, ChangeInfoActivity.class};
        // rows and screens are parallel arrays: each tap must start the class at the same index,
        // so the two arrays must stay in the same order.
        for (int i = 0; i < rows.length; i++) {
            tapRow(rows[i]);
            nextStarted(screens[i]);
        }
        tapRow(R.id.ll_email_management);
        started(EmailBoxActivity.class);

        // The balance changes on the server; each event the app sends brings the new figure.
        for (int event : new int[]{513, 515}) {
            server.addCoins(uid, 10, "活动奖励");
            AppPreferences.getInstance().notifyListeners(event);
            waitForReplies();
            assertEquals(String.valueOf(server.balance(uid)), shown(R.id.tv_myubi_num));
        }
        server.addCoins(uid, 20, "活动奖励");
        // A received push notification must lead to the same refresh as the events above.
        JPushInterface.deliver(main, JPushInterface.ACTION_NOTIFICATION_RECEIVED, new Bundle()); // 520
        waitForReplies();
        assertEquals(String.valueOf(server.balance(uid)), shown(R.id.tv_myubi_num));
        server.addCoins(uid, 30, "活动奖励");
        // Another 30 coins are added before the balance screen opens, so the figure checked below
        // can only come from that screen's refresh.
        tapRow(R.id.ll_my_ubi);
        start(UBalanceActivity.class, nextStarted(UBalanceActivity.class)); // stores the balance: 525
        waitForReplies();
        assertEquals(String.valueOf(server.balance(uid)), shown(R.id.tv_myubi_num));
    }

    @Test
    public void closingTheMainScreenWhileMineLoadsClosesItsDialog() {
        signIn("13900000403");
        // The controller is built by hand so the test can later drive the lifecycle down to
        // destroy.
        ActivityController<TabActivity> screen = Robolectric.buildActivity(TabActivity.class).setup();
        click(screen.get(), R.id.tab_mine);
        waitForReplies();
        screen.get().getSupportFragmentManager().findFragmentByTag("mine").getView()
                .findViewById(R.id.ll_email_management).performClick();
        // Tapping the mailbox row shows a loading dialog while its list request is pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        HttpClient.getInstance().reset(); // the mailbox list is still on its way when the screen closes
        // The activity is destroyed while the request is still outstanding, so the dialog must be
        // closed by the lifecycle and not by a reply.
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void messagesArePagedAndOpenTheirPage() throws Exception {
        openMine("13900000402");
        // The view with id view is the unread-messages dot, and it is shown for this new account.
        View dot = mine.findViewById(R.id.view);
        assertEquals(View.VISIBLE, dot.getVisibility());
        tapRow(R.id.ll_msg);
        // Tapping the messages row hides the dot and clears the local message-status flag before
        // the list screen is even started.
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(AppPreferences.getInstance().isMessageStatus());

        MsgActivity msgs = start(MsgActivity.class, nextStarted(MsgActivity.class));
        waitForReplies();
        LRecyclerView list = msgs.findViewById(R.id.lrc_msg_list);
        // The first page brings 10 messages, the next scroll adds 2 more, and a further scroll at
        // the end adds none, so the list stops at 12.
        assertEquals(10, items(list));
        scrollToEnd(list);
        waitForReplies();
        assertEquals(12, items(list));
        scrollToEnd(list);
        waitForReplies();
        assertEquals(12, items(list));

        View first = row(list, 1); // after the header: the newest message, which has a page
        assertEquals("人才池上新", text(first, R.id.tv_ub_desc));
        View picture = first.findViewById(R.id.iv_show_pic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        WebViewActivity page = start(WebViewActivity.class, nextStarted(WebViewActivity.class));
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The message's page is loaded from the server's base URL plus a fixed path.
        assertEquals(server.baseUrl() + "Home/Html/share.html", url);
        // The URL is also fetched directly, to check that the server serves the expected page
        // there.
        assertTrue(fetch(url).contains("邀请好友"));

        // The server now counts the messages as read: the next summary shows no dot.
        showMine();
        assertEquals(View.GONE, mine.findViewById(R.id.view).getVisibility());
    }
}
