/*
 * Drives the coin wallet screens end to end against the test server from AppTestBase. Each test
 * signs in its own phone number, starts screens with start() and uses waitUntil to poll until the
 * app's replies have arrived. Screens that open others for a result are checked through the
 * shadow's queue of started intents, and results are fed back with receiveResult or giveBack so
 * the caller's refresh can be checked. Balances are compared both on screen and through
 * server.balance, and in these assertions a freshly signed-in user starts at 50. The recharge test
 * steers the PayTask stub with payNextOrder and marks orders paid on the server itself.
 */
package cn.zendenor.uutuijian.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.my.EmailBoxActivity;
import cn.zendenor.uutuijian.activity.my.PayActivity;
import cn.zendenor.uutuijian.activity.my.RechargeActivity;
import cn.zendenor.uutuijian.activity.my.ShareActivity;
import cn.zendenor.uutuijian.activity.my.UBalanceActivity;
import cn.zendenor.uutuijian.activity.my.URecordActivity;
import cn.zendenor.uutuijian.activity.my.UbExplainActivity;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

import com.alipay.sdk.app.PayTask;

/** Area I: the coin wallet (balance, records, recharge through Alipay, earning rules, inviting friends). */
public class WalletTest extends AppTestBase {

    /**
     * Counts adapter items rather than laid-out children; a list whose adapter is not set yet
     * counts as 0 instead of throwing.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The activity the app started for a result from `from`, with its request code checked. */
    private static Intent startedForResult(Activity from, Class<?> type, int requestCode) {
        // Takes the next intent off the shadow's queue of activities started for a result, so each
        // call consumes one launch; calling it twice checks two separate launches.
        ShadowActivity.IntentForResult i = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", i);
        assertEquals(type.getName(), i.intent.getComponent().getClassName());
        assertEquals(requestCode, i.requestCode);
        return i.intent;
    }

    /** I1: Mine → my coins shows the server's balance and the newest five records; "more" opens all records. */
    @Test
    public void balanceShowsLatestFiveRecordsAndMoreOpensAll() {
        String uid = signIn("13400000101");
        TabActivity tab = start(TabActivity.class);
        click(tab, R.id.tab_mine);
        click(tab, R.id.ll_my_ubi);
        Intent open = nextStarted(UBalanceActivity.class);

        UBalanceActivity one = start(UBalanceActivity.class, open);
        // A fresh user has a balance of 50 and a single record, and with only that one record the
        // load-more entry is hidden.
        waitUntil(() -> "50".equals(text(one, R.id.text_ub_num)) && rows((RecyclerView) one.findViewById(R.id.ub_list)) == 1);
        assertEquals(View.GONE, one.findViewById(R.id.load_more).getVisibility());
        waitForReplies(); // its second load (initData and onResume) is answered before the balance changes

        // Six records alternate sign: +1, -2, +3, -4, +5, -6, a net of -3, so the balance goes
        // from 50 to 47 and record 6 (-6) is the newest.
        for (int i = 1; i <= 6; i++) server.addCoins(uid, i % 2 == 0 ? -i : i, "记录" + i);
        // A second instance opened with the same intent, so its first load already sees the six
        // new records.
        UBalanceActivity ub = start(UBalanceActivity.class, open);
        RecyclerView list = ub.findViewById(R.id.ub_list);
        // Seven records now exist but the list holds five, and the balance shown must equal the
        // server's.
        waitUntil(() -> rows(list) == 5 && String.valueOf(server.balance(uid)).equals(text(ub, R.id.text_ub_num)));
        // The balance loaded by the screen is also kept in AppPreferences, as a string.
        assertEquals("47", AppPreferences.getInstance().getBalance());
        List<String> first = visibleTexts(row(list, 0));
        // The newest row shows record 6's label, its -6 amount and the balance after it, 47.
        assertTrue(first.toString(), first.contains("记录6") && first.contains("-6") && first.contains("47"));
        assertEquals(View.VISIBLE, ub.findViewById(R.id.load_more).getVisibility());

        click(ub, R.id.load_more);
        nextStarted(URecordActivity.class);
        click(ub, R.id.ub_explain_btn);
        // The explain button opens its screen for a result with request code 333, whereas
        // load-more opens the records screen as a plain start.
        startedForResult(ub, UbExplainActivity.class, 333);
    }

    /** I2: the records screen pages through all records and filters income and expense. */
    @Test
    public void recordsPageAndFilterIncomeAndExpense() {
        String uid = signIn("13400000102");
        // Every fourth record (i = 4, 8, 12, 16, 20) is an expense of -1 and the rest are income
        // of +1: 15 income and 5 expense, plus the sign-up record as a 16th income.
        for (int i = 1; i <= 20; i++) server.addCoins(uid, i % 4 == 0 ? -1 : 1, "记录" + i);
        URecordActivity rec = start(URecordActivity.class);
        RecyclerView list = rec.findViewById(R.id.ub_list);
        // 21 records (with the sign-up bonus): the first page holds 15, newest first
        waitUntil(() -> rows(list) == 15 + 1);
        assertTrue(visibleTexts(row(list, 0)).contains("记录20"));
        scrollToEnd(list);
        // Scrolling to the end loads the remaining 6 records, giving all 21 plus the extra item.
        waitUntil(() -> list.getAdapter().getItemCount() == 21 + 1);

        click(rec, R.id.rb_income);
        // Income has 16 records, so the first page again holds 15; the newest income is record 19,
        // because record 20 is an expense.
        waitUntil(() -> rows(list) == 15 + 1);
        assertTrue(visibleTexts(row(list, 0)).contains("记录19"));
        click(rec, R.id.rb_expense);
        // Expense has only 5 records, fewer than a page, so all of them plus the extra item appear
        // at once, the newest showing -1.
        waitUntil(() -> rows(list) == 5 + 1);
        assertTrue(visibleTexts(row(list, 0)).contains("-1"));
    }

    /**
     * I3: my coins → recharge → pay. Alipay answers unpaid unless the test says paid; even then the server credits
     * the coins only once its order check sees the order paid.
     */
    @Test
    public void rechargeCreditsCoinsOnlyForAPaidOrder() throws Exception {
        String uid = signIn("13400000103");
        UBalanceActivity ub = start(UBalanceActivity.class);
        click(ub, R.id.ub_recharge_btn);
        // The balance screen opens recharge for a result with request code 331, and start() then
        // launches recharge with that same intent.
        Intent toRecharge = startedForResult(ub, RechargeActivity.class, 331);
        RechargeActivity recharge = start(RechargeActivity.class, toRecharge);
        RecyclerView goods = recharge.findViewById(R.id.ub_list);
        // The seeded offer has three goods, and the screen also shows the balance of 50.
        waitUntil(() -> rows(goods) == 3 && "50".equals(text(recharge, R.id.text_ub_num)));
        assertEquals("请选择要充值的数量（0.1元/蛙币）", text(recharge, R.id.ub_standard));
        assertEquals("13400000103", text(recharge, R.id.text_user_num));
        // Row 1 is the second good; the pay screen's texts below show it as 500 coins for 45.00.
        row(goods, 1).performClick();
        click(recharge, R.id.submit_button);
        // Submitting opens the pay screen for a result with request code 301.
        Intent toPay = startedForResult(recharge, PayActivity.class, 301);
        PayActivity pay = start(PayActivity.class, toPay);
        assertEquals("500蛙币", text(pay, R.id.ub_text));
        assertEquals("45.00", text(pay, R.id.price_text));

        // Alipay answers unpaid: its memo is shown, no coins
        click(pay, R.id.pay_button);
        // With no payNextOrder call the stub answers unpaid: the order is created on the server
        // but no coins are credited.
        waitUntil(() -> "订单支付失败".equals(lastToast()));
        assertNotNull(server.latestOrderNo());
        assertEquals(50, server.balance(uid));
        // Alipay claims paid, but the server's order check finds the order unpaid: no coins
        PayTask.payNextOrder();
        click(pay, R.id.pay_button);
        waitUntil(() -> "订单未支付".equals(lastToast()));
        assertEquals(50, server.balance(uid));
        assertFalse(pay.isFinishing());

        // Paid: Alipay answers paid and the order check sees the order paid
        PayTask.payNextOrder();
        // Remember the latest order number so the loop below can spot the new order this tap
        // creates.
        String before = server.latestOrderNo();
        // tap without running the main looper, so the app handles the new order only after the buyer has paid it
        pay.findViewById(R.id.pay_button).performClick();
        // Polls with plain sleeps for up to 15 s of wall-clock time; waitUntil is avoided here
        // because it would let the app check the order before the test has marked it paid.
        long end = System.currentTimeMillis() + 15000;
        while (before.equals(server.latestOrderNo()) && System.currentTimeMillis() < end) Thread.sleep(20);
        // Marking the new order paid before the app's check is what makes this third attempt
        // credit the coins: 50 + 500 = 550.
        assertTrue(server.markOrderPaid(server.latestOrderNo()));
        waitUntil(pay::isFinishing);
        assertEquals("支付成功", lastToast());
        assertEquals(550, server.balance(uid));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // Hands the pay screen's result back to recharge, which then reloads its balance and
        // finishes with RESULT_OK itself.
        giveBack(recharge, toPay, pay);
        waitUntil(() -> "550".equals(text(recharge, R.id.text_ub_num)));
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        // Delivers RESULT_OK for the recharge intent to the balance screen, which must then
        // refresh to 550.
        shadowOf(ub).receiveResult(toRecharge, Activity.RESULT_OK, null);
        waitUntil(() -> "550".equals(text(ub, R.id.text_ub_num)));
    }

    /** I3: with no goods on offer the screen still shows the balance, and its button opens no payment. */
    @Test
    public void rechargeWithNoGoodsOnOfferOpensNothing() {
        signIn("13400000106");
        // offerGoods replaces the offered goods and returns the previous list; the finally block
        // puts that list back so later tests see the seeded goods.
        com.google.gson.JsonArray seeded = server.offerGoods(new com.google.gson.JsonArray());
        try {
            RechargeActivity recharge = start(RechargeActivity.class);
            // An empty list gives nothing to poll for, so this waits for all pending replies
            // instead.
            waitForReplies();
            assertEquals("50", text(recharge, R.id.text_ub_num));
            assertEquals(0, rows(recharge.findViewById(R.id.ub_list)));
            click(recharge, R.id.submit_button);
            // With no good to select, the submit tap must start nothing for a result.
            assertNull(shadowOf(recharge).getNextStartedActivityForResult());
        } finally {
            server.offerGoods(seeded);
        }
    }

    /** I4: the earning rules come from the server; each button opens its screen. */
    @Test
    public void explainShowsRulesAndButtonsOpenTheirScreens() {
        signIn("13400000104");
        UbExplainActivity ex = start(UbExplainActivity.class);
        // The rules come from the server, so wait for the first label before reading the others.
        waitUntil(() -> "推荐好友".equals(text(ex, R.id.recommend1)));
        assertEquals("好友通过你的分享注册，你得20蛙币", text(ex, R.id.recommend2));
        assertEquals("每发出一次面试邀请消耗10蛙币，每天最多30次", text(ex, R.id.invite2));
        assertEquals("新用户注册即送50蛙币", text(ex, R.id.reg2));

        click(ex, R.id.button_recommend);
        nextStarted(ShareActivity.class);
        click(ex, R.id.button_invite);
        nextStarted(TabActivity.class);
        click(ex, R.id.button_share);
        started(EmailBoxActivity.class);
        click(ex, R.id.button_recharge);
        // The recharge button opens recharge for a result with request code 332.
        Intent toRecharge = startedForResult(ex, RechargeActivity.class, 332);
        // Feeding RESULT_OK back makes the explain screen set RESULT_OK as its own result, passing
        // the outcome on to whatever opened it.
        shadowOf(ex).receiveResult(toRecharge, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(ex).getResultCode());
    }

    /** I5: each platform shares the server's invite link and the share is logged; a friend joining is counted. */
    @Test
    public void shareLinksAreLoggedAndFriendsAreCounted() throws Exception {
        signIn("13400000105");
        ShareActivity share = start(ShareActivity.class);
        // The WebView loads the fixed share page address, and fetch confirms that the server
        // actually serves that page.
        String page = shadowOf((WebView) share.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(ApiUrls.SHARE_PAGE_URL, page);
        assertTrue(fetch(page).contains("邀请好友"));
        // No friend has joined yet, so the friend count reads 0.
        waitUntil(() -> "0".equals(text(share, R.id.tv_friend_num)));

        // buttons and names are parallel arrays indexed by type - 1: type 1 is WeChat friends, 2
        // QQ, 3 WeChat Moments and 4 QZone.
        int[] buttons = {R.id.tv_wechat_friend, R.id.tv_qq_friend, R.id.tv_wechat_circle, R.id.tv_qzone};
        String[] names = {Wechat.NAME, QQ.NAME, WechatMoments.NAME, QZone.NAME};
        String link = null;
        for (int type = 1; type <= 4; type++) {
            click(share, R.id.share_to_friend);
            PopupWindow pop = popup();
            assertTrue(pop.isShowing());
            Platform p = ShareSDK.getPlatform(names[type - 1]);
            // The previous params object is kept so that a new share can be detected by a change
            // of reference.
            Platform.ShareParams before = p.getLastShareParams();
            pop.getContentView().findViewById(buttons[type - 1]).performClick();
            waitUntil(() -> !pop.isShowing() && p.getLastShareParams() != before);
            // WeChat takes the link as url, QQ as titleUrl
            link = type % 2 == 1 ? p.getLastShareParams().getUrl() : p.getLastShareParams().getTitleUrl();
            // The log id is everything after "log_id=" (7 characters), so this relies on log_id
            // being the link's last query parameter.
            String logId = link.substring(link.indexOf("log_id=") + 7);
            waitUntil(() -> server.shareLog(logId).startsWith("1/"));
            // The server logs each link as "1/" followed by the share type, 1 to 4.
            assertEquals("1/" + type, server.shareLog(logId));
        }

        // a friend opens the link, leaves a phone number and signs in with it
        assertTrue(fetch(link).contains("好友邀请你"));
        // The join address is the invite link with its path swapped, and it is posted with the
        // friend's phone number.
        fetch(link.replace("Share/invite?", "Share/join?"), "mobile=13400000106");
        // The friend's sign-in completes the join; signing back in as the inviter lets the
        // reopened screen show 1 friend and 20 coins.
        signIn("13400000106");
        signIn("13400000105");
        ShareActivity again = start(ShareActivity.class);
        waitUntil(() -> "1".equals(text(again, R.id.tv_friend_num)) && "20".equals(text(again, R.id.tv_ub_num)));
    }
}
