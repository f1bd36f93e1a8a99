/*
 * Tests the mailbox feature end to end against the test server's mail data: adding accounts
 * through EmailBoxActivity and EmailLoginActivity, managing and deleting them in
 * EmailManagerActivity, reading and paging mail in EmailListActivity and EmailDetailActivity, and
 * sharing or forwarding resume mail. The helpers carry the shared steps: addMailbox logs the test
 * account in and returns the EXTRA_EMAIL_DATA string, openList starts the list with it and waits
 * for rows, pickType switches the type through the title pull-down, and openDetail opens a row and
 * waits for its page. Tests that change the server's passwords or clock undo it in finally blocks.
 */
package cn.zendenor.uutuijian.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.my.EmailBoxActivity;
import cn.zendenor.uutuijian.activity.my.EmailDetailActivity;
import cn.zendenor.uutuijian.activity.my.EmailListActivity;
import cn.zendenor.uutuijian.activity.my.EmailLoginActivity;
import cn.zendenor.uutuijian.activity.my.EmailManagerActivity;
import cn.zendenor.uutuijian.activity.my.NotOpenPop3Activity;
import cn.zendenor.uutuijian.activity.my.OpenPop3Activity;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

/** Area H: the recruiting mailbox (POP3) against the stand-in mail provider (stubs/data/mail.json). */
public class MailTest extends AppTestBase {
    /**
     * BOX and PWD are the account that addMailbox logs in with; tests that change its password on
     * the server restore PWD afterwards.
     */
    private static final String BOX = "hr_li@163.com", PWD = "pop163";

    /**
     * Counts data rows: LRecyclerView's adapter reports one item beyond them, so an adapter count
     * of 3 gives 2 rows, while a plain RecyclerView is counted as is.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - (list instanceof com.github.jdsjlzx.recyclerview.LRecyclerView ? 1 : 0);
    }

    /** Picks an entry of the list's title pull-down (0 简历邮件, 1 普通邮件) as the user taps it. */
    private static void pickType(EmailListActivity list, int entry) {
        TitleBar bar = list.findViewById(R.id.job_titlebar);
        // Child 1 of the TitleBar is the title view, and tapping it opens the pull-down.
        bar.getChildAt(1).performClick(); // the title
        PopupWindow menu = popup();
        assertTrue(menu.isShowing());
        ListView kinds = menu.getContentView().findViewById(R.id.job_list);
        // performItemClick with the row's view, position and id mimics a real tap, and the menu
        // must be gone afterwards.
        kinds.performItemClick(kinds.getAdapter().getView(entry, null, kinds), entry, entry);
        assertFalse(menu.isShowing());
    }

    private static EmailDetailActivity openDetail(EmailListActivity list, int position) {
        // The click goes to the row's content_view, not to the row itself; the detail is started
        // with the intent the list fired.
        row(list.findViewById(R.id.email_list), position).findViewById(R.id.content_view).performClick();
        EmailDetailActivity detail = start(EmailDetailActivity.class, nextStarted(EmailDetailActivity.class));
        // A detail only counts as open once its WebView has loaded a URL.
        waitUntil(() -> shadowOf(web(detail)).getLastLoadedUrl() != null);
        return detail;
    }

    private static void login(EmailLoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        click(login, R.id.tv_email_login);
    }

    /**
     * email_type, display name and suffix are the extras a provider row sends; a null suffix is
     * what the other-mailbox row sends, and its screen then wants the full address.
     */
    private static Intent loginIntent(String type, String name, String suffix) {
        return new Intent(RuntimeEnvironment.getApplication(), EmailLoginActivity.class).putExtra("email_type", type)
                .putExtra("eamil_name", name).putExtra("suffix", suffix);
    }

    /** Adds the stand-in mailbox through the app's 163 login screen; returns the email_data the list opens with. */
    private static String addMailbox() {
        // Type "1" with a domain suffix lets the short account name log in, as when the first
        // provider row is tapped.
        login(start(EmailLoginActivity.class, loginIntent("1", "163邮箱", "@163.com")), "hr_li", PWD);
        return started(EmailListActivity.class).getStringExtra(EmailListActivity.EXTRA_EMAIL_DATA);
    }

    private static EmailListActivity openList(String emailData) {
        EmailListActivity list = start(EmailListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EmailListActivity.class).putExtra(EmailListActivity.EXTRA_EMAIL_DATA, emailData));
        RecyclerView rv = list.findViewById(R.id.email_list);
        // The list fills after a reply, so it is returned only once at least one row is present.
        waitUntil(() -> rows(rv) > 0);
        return list;
    }

    // H1: Mine's mail row → no mailbox yet → providers → 163 login → checks → POP3 help → success opens the list.
    @Test
    public void addMailboxFromMine() {
        signIn("13500000101");
        TabActivity tab = start(TabActivity.class);
        click(tab, R.id.tab_mine);
        click(tab, R.id.ll_email_management);
        // EmailBoxActivity is started from the intent the Mine tab fired, so the screen under test
        // is the one the app chose.
        EmailBoxActivity box = start(EmailBoxActivity.class, started(EmailBoxActivity.class));
        RecyclerView providers = box.findViewById(R.id.email_box_list);
        // Three provider rows are expected, and the last of them is the other-mailbox entry.
        waitUntil(() -> rows(providers) == 3);
        assertEquals("其他邮箱", text(row(providers, 2), R.id.email_name));
        row(providers, 0).performClick();
        EmailLoginActivity login = start(EmailLoginActivity.class, nextStarted(EmailLoginActivity.class));
        TextView hint = login.findViewById(R.id.tv_add_pwd_wrong);
        assertEquals("@163.com", text(login.getWindow().getDecorView(), R.id.suffix));

        // Tapping login with both fields empty shows the empty-field hint inline in
        // tv_add_pwd_wrong, not as a toast.
        click(login, R.id.tv_email_login);
        assertEquals("邮箱账号和密码不能为空", hint.getText().toString());
        login(login, "hr_li", "wrong");
        // A wrong password reveals the POP3 help row; the test waits for it because the reply
        // comes from the server.
        waitUntil(() -> login.findViewById(R.id.ll_open_pop3).getVisibility() == View.VISIBLE);
        assertEquals("帐号或密码错误", hint.getText().toString());

        click(login, R.id.tv_open_pop3);
        NotOpenPop3Activity help = start(NotOpenPop3Activity.class, nextStarted(NotOpenPop3Activity.class));
        click(help, R.id.tv_open_pop3);
        OpenPop3Activity guide = start(OpenPop3Activity.class, nextStarted(OpenPop3Activity.class));
        ViewPager pages = guide.findViewById(R.id.vp);
        assertEquals(3, pages.getAdapter().getCount());
        // nextPage moves the three-page guide from page 0 to page 1.
        click(guide, R.id.nextPage);
        assertEquals(1, pages.getCurrentItem());
        // The retry entry on the help screen finishes both the help screen and the first login
        // screen, and starts a fresh login.
        click(help, R.id.tv_re_pho_pwd);
        assertTrue(login.isFinishing() && help.isFinishing());
        EmailLoginActivity again = start(EmailLoginActivity.class, nextStarted(EmailLoginActivity.class));

        login(again, "hr_li", PWD);
        String emailData = started(EmailListActivity.class).getStringExtra(EmailListActivity.EXTRA_EMAIL_DATA);
        // A successful login finishes both the provider list and the login screen.
        assertTrue(box.isFinishing() && again.isFinishing());
        RecyclerView mails = openList(emailData).findViewById(R.id.email_list);
        assertEquals("吴昊", text(row(mails, 0), R.id.email_name));
        assertEquals("应聘Java开发工程师-吴昊-5年", text(row(mails, 0), R.id.email_title));
    }

    // H1 branches: the server's reasons show inline without the POP3 help; 其他邮箱 takes the whole address.
    @Test
    public void loginErrorsAndTheOtherProvider() {
        signIn("13500000102");
        EmailBoxActivity box = start(EmailBoxActivity.class);
        RecyclerView providers = box.findViewById(R.id.email_box_list);
        waitUntil(() -> rows(providers) == 3);
        row(providers, 1).performClick();
        EmailLoginActivity qq = start(EmailLoginActivity.class, nextStarted(EmailLoginActivity.class));
        login(qq, "hr_wang", "qqpop");
        TextView hint = qq.findViewById(R.id.tv_add_pwd_wrong);
        // A server reason such as POP3 not being enabled is shown inline while the POP3 help row
        // stays hidden; only the wrong-password case reveals it.
        waitUntil(() -> hint.getText().toString().equals("该邮箱未开启POP3服务，请先开启"));
        assertEquals(View.GONE, qq.findViewById(R.id.ll_open_pop3).getVisibility());

        row(providers, 2).performClick();
        Intent other = nextStarted(EmailLoginActivity.class);
        // The other-mailbox row sends no suffix, so a bare account name is rejected for format and
        // the full address logs in.
        assertEquals(null, other.getStringExtra("suffix"));
        EmailLoginActivity login = start(EmailLoginActivity.class, other);
        TextView hint2 = login.findViewById(R.id.tv_add_pwd_wrong);
        login(login, "hr_li", PWD);
        waitUntil(() -> hint2.getText().toString().equals("邮箱地址格式不正确"));
        login(login, BOX, PWD);
        assertNotNull(started(EmailListActivity.class).getStringExtra(EmailListActivity.EXTRA_EMAIL_DATA));
    }

    // H2: a provider with accounts opens the manager; a valid account opens its mail, a lapsed one logs in again; delete asks first.
    @Test
    public void manageMailboxAccounts() {
        signIn("13500000201");
        String emailData = addMailbox();
        EmailBoxActivity box = start(EmailBoxActivity.class);
        RecyclerView providers = box.findViewById(R.id.email_box_list);
        waitUntil(() -> rows(providers) == 3);
        // email_num shows how many accounts a provider has, here one.
        assertEquals("1", text(row(providers, 0), R.id.email_num));
        row(providers, 0).performClick();
        // The intent is kept so the manager can be started again later for the lapsed-account and
        // delete checks.
        Intent managerIntent = nextStarted(EmailManagerActivity.class);
        EmailManagerActivity manager = start(EmailManagerActivity.class, managerIntent);
        RecyclerView accounts = manager.findViewById(R.id.email_box_list);
        waitUntil(() -> rows(accounts) == 1);
        assertEquals(BOX, text(row(accounts, 0), R.id.account_num));
        row(accounts, 0).findViewById(R.id.content_view).performClick();
        assertEquals(emailData, nextStarted(EmailListActivity.class).getStringExtra(EmailListActivity.EXTRA_EMAIL_DATA));
        assertTrue(box.isFinishing() && manager.isFinishing());

        // Changing the password on the server makes the saved account lapse; the finally block
        // restores it so later steps and tests can log in.
        server.setMailboxPassword(BOX, "changed");
        try {
            EmailManagerActivity lapsed = start(EmailManagerActivity.class, managerIntent);
            RecyclerView list = lapsed.findViewById(R.id.email_box_list);
            waitUntil(() -> rows(list) == 1);
            row(list, 0).findViewById(R.id.content_view).performClick();
            Intent relogin = nextStarted(EmailLoginActivity.class);
            // The relogin intent carries the same email data and provider suffix as the first
            // login.
            assertEquals(emailData, relogin.getStringExtra("eamil_data"));
            assertEquals("@163.com", relogin.getStringExtra("suffix"));
        } finally {
            server.setMailboxPassword(BOX, PWD);
        }

        server.setMailboxPassword("hr_zhao@163.com", "zpop163"); // another test may have changed it
        login(start(EmailLoginActivity.class, loginIntent("1", "163邮箱", "@163.com")), "hr_zhao", "zpop163");
        started(EmailListActivity.class);
        EmailBoxActivity box2 = start(EmailBoxActivity.class);
        RecyclerView providers2 = box2.findViewById(R.id.email_box_list);
        waitUntil(() -> rows(providers2) == 3);
        EmailManagerActivity del = start(EmailManagerActivity.class, managerIntent);
        RecyclerView list = del.findViewById(R.id.email_box_list);
        // Two accounts are listed now: the test account and the one just added.
        waitUntil(() -> rows(list) == 2);
        row(list, 0).findViewById(R.id.item_right).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.positive_button).performClick(); // 取消
        assertFalse(ask.isShowing());
        // Cancel closes only the dialog; the manager stays open.
        assertFalse(del.isFinishing());
        row(list, 0).findViewById(R.id.item_right).performClick();
        Dialog ask2 = ShadowDialog.getLatestDialog();
        assertEquals("删除邮箱", ((TextView) ask2.findViewById(R.id.delete_button)).getText().toString());
        ask2.findViewById(R.id.delete_button).performClick();
        // After one delete the manager stays open with the other row.
        waitUntil(() -> "删除成功".equals(lastToast()));
        assertFalse(del.isFinishing());
        // the row left now stands first: its delete removes the mailbox that it shows
        assertEquals("hr_zhao@163.com", text(row(list, 0), R.id.account_num));
        row(list, 0).findViewById(R.id.item_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        // Deleting the last account finishes the manager, and the provider list then hides its
        // count.
        waitUntil(del::isFinishing);
        waitUntil(() -> row(providers2, 0).findViewById(R.id.email_num).getVisibility() == View.GONE);
    }

    // H3: Mine's mail row with a mailbox → resume mail; a mail's page, sender and dial; the pull-down lists ordinary mail.
    @Test
    public void readMail() throws Exception {
        signIn("13500000301");
        String emailData = addMailbox();
        TabActivity tab = start(TabActivity.class);
        click(tab, R.id.tab_mine);
        click(tab, R.id.ll_email_management);
        // With a mailbox saved, Mine's mail row goes straight to the list with the saved email
        // data instead of the provider list.
        assertEquals(emailData, started(EmailListActivity.class).getStringExtra(EmailListActivity.EXTRA_EMAIL_DATA));
        EmailListActivity list = openList(emailData);
        RecyclerView mails = list.findViewById(R.id.email_list);
        waitUntil(() -> rows(mails) == 2);
        assertEquals("郑爽", text(row(mails, 1), R.id.email_name));
        // The first resume mail starts out unread.
        assertEquals(View.VISIBLE, row(mails, 0).findViewById(R.id.unread_icon).getVisibility());

        EmailDetailActivity detail = openDetail(list, 0);
        // Opening the mail clears the unread icon in the list row behind it.
        assertEquals(View.GONE, row(mails, 0).findViewById(R.id.unread_icon).getVisibility());
        assertEquals("吴昊", text(detail.getWindow().getDecorView(), R.id.tv_user_name));
        assertEquals("13900002001", text(detail.getWindow().getDecorView(), R.id.tv_pho));
        String page = shadowOf(web(detail)).getLastLoadedUrl();
        // The body is served by the test server: the URL starts with its base URL, and fetching it
        // returns the mail text.
        assertTrue(page.startsWith(server.baseUrl()));
        assertTrue(fetch(page).contains("我有5年Java开发经验"));
        // a picture of the mail that fails to load leaves the mail on screen
        WebView web = web(detail);
        // A dynamic proxy implements WebResourceRequest, with isForMainFrame returning false and
        // every other method null, so the error looks like a failed picture rather than a failed
        // page.
        WebResourceRequest picture = (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (o, m, a) -> m.getName().equals("isForMainFrame") ? Boolean.FALSE : null);
        shadowOf(web).getWebViewClient().onReceivedError(web, picture, null);
        // The client must not replace the page: the last loaded URL is still the mail's.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        click(detail, R.id.f_phone);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the sender's number as a tel: URI.
        assertEquals("tel:13900002001", dial.getDataString());

        assertEquals("简历邮件", ((TextView) ((TitleBar) list.findViewById(R.id.job_titlebar)).getChildAt(1)).getText().toString());
        // Entry 1 switches to ordinary mail, and the title text follows the chosen type.
        pickType(list, 1);
        waitUntil(() -> rows(mails) == 1 && "招聘平台".equals(text(row(mails, 0), R.id.email_name)));
        assertEquals("", text(row(mails, 0), R.id.email_time)); // not the send time of the resume mail the row showed
        assertEquals("普通邮件", ((TextView) ((TitleBar) list.findViewById(R.id.job_titlebar)).getChildAt(1)).getText().toString());
        View boxButton = ((TitleBar) list.findViewById(R.id.job_titlebar)).getChildAt(2);
        // In the ordinary-mail view, the title bar's child 2 shows a button that opens the
        // provider list.
        assertEquals(View.VISIBLE, boxButton.getVisibility());
        boxButton.performClick();
        nextStarted(EmailBoxActivity.class);
    }

    // H3: pages of ten, the empty view of a type, and a lapsed account asks to log in again.
    @Test
    public void pagesEmptyTypeAndLapsedAccount() {
        String box = "hr_zhao@163.com";
        signIn("13500000302");
        // Eleven ordinary mails are delivered first, one more than a page of ten, so the second
        // page holds exactly one.
        for (int i = 1; i <= 11; i++) server.deliverMail(box, "通知", "n@example.com", "第" + i + "封", "内容", false, null);
        // Type 9 with a null suffix is the other-mailbox login, which takes the full address.
        EmailLoginActivity other = start(EmailLoginActivity.class, loginIntent("9", "其他邮箱", null));
        login(other, box, "zpop163");
        String emailData = started(EmailListActivity.class).getStringExtra(EmailListActivity.EXTRA_EMAIL_DATA);
        EmailListActivity list = start(EmailListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EmailListActivity.class).putExtra(EmailListActivity.EXTRA_EMAIL_DATA, emailData));
        // The list opens on resume mail, of which this account has none, so the empty view shows
        // first.
        waitUntil(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        pickType(list, 1);
        RecyclerView mails = list.findViewById(R.id.email_list);
        waitUntil(() -> rows(mails) == 10);
        // Scrolling to the end loads the next page, raising the count from 10 to 11.
        scrollToEnd(mails);
        waitUntil(() -> rows(mails) == 11);
        pickType(list, 0);
        // Back on resume mail, the empty view's message names the type.
        waitUntil(() -> "暂无简历邮件".equals(text(list.getWindow().getDecorView(), R.id.no_data_message)));

        server.setMailboxPassword(box, "newpass");
        EmailListActivity lapsed = start(EmailListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EmailListActivity.class).putExtra(EmailListActivity.EXTRA_EMAIL_DATA, emailData));
        // With the password changed on the server, opening the list shows a dialog with a neutral
        // button; tapping it finishes the list and starts a login that keeps type 9.
        View ask = dialog(R.id.neutral_button);
        assertTrue(visibleTexts(ask).contains("此账号已失效，请重新登录"));
        ask.findViewById(R.id.neutral_button).performClick();
        assertTrue(lapsed.isFinishing());
        Intent relogin = nextStarted(EmailLoginActivity.class);
        assertEquals("9", relogin.getStringExtra("email_type"));
        login(start(EmailLoginActivity.class, relogin), box, "newpass");
        // Logging in with the new password returns the same email data as the first login.
        assertEquals(emailData, started(EmailListActivity.class).getStringExtra(EmailListActivity.EXTRA_EMAIL_DATA));
    }

    // H4: a resume mail of the last three days can be shared once for the server's price; older ones cannot.
    @Test
    public void shareRecentResumeMailForCoins() {
        // signIn returns the user id that server.balance is read for.
        String uid = signIn("13500000401");
        TabActivity main = start(TabActivity.class);
        click(main, R.id.tab_mine);
        EmailListActivity list = openList(addMailbox());
        RecyclerView mails = list.findViewById(R.id.email_list);
        waitUntil(() -> rows(mails) == 2);
        View old = row(mails, 1);
        // The older mail shows the over-three-days label, and its share button does not respond.
        assertEquals(View.VISIBLE, old.findViewById(R.id.text2).getVisibility()); // 超过3天
        assertFalse(old.findViewById(R.id.item_right).isClickable());
        int before = server.balance(uid);
        com.daimajia.swipe.SwipeLayout recent = (com.daimajia.swipe.SwipeLayout) row(mails, 0);
        recent.open();
        assertEquals(View.VISIBLE, recent.findViewById(R.id.text1).getVisibility()); // 分享得蛙币

        // The server keeps its own three-day window: once it has passed, the share fails and pays nothing.
        server.advanceClock(5 * 86400 / 2);
        try {
            recent.findViewById(R.id.item_right).performClick();
            assertEquals("分享失败", text(dialog(R.id.tv_wb), R.id.tv_alert_type));
        } finally {
            server.advanceClock(-5 * 86400 / 2);
        }
        // The failed share leaves the balance unchanged and the row not marked as shared.
        assertEquals(before, server.balance(uid));
        assertEquals(View.GONE, row(mails, 0).findViewById(R.id.text4).getVisibility());
        // Runs 1600 ms of delayed main-looper work so that delayed work from the failure note has
        // run before the second tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));

        row(mails, 0).findViewById(R.id.item_right).performClick();
        View note = dialog(R.id.tv_wb);
        Dialog paid = ShadowDialog.getLatestDialog();
        // The price is whatever the server added to the balance; the note must show that same
        // number followed by 蛙币.
        int price = server.balance(uid) - before;
        assertTrue(price > 0);
        assertEquals("分享成功", text(note, R.id.tv_alert_type));
        assertEquals(price + "蛙币", text(note, R.id.tv_wb));
        waitForReplies(); // Mine shows the balance that the server now holds
        // The Mine fragment, found by its tag "mine", must show the balance the server holds after
        // the share.
        assertEquals(String.valueOf(server.balance(uid)), text(main.getSupportFragmentManager().findFragmentByTag("mine").getView(), R.id.tv_myubi_num));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        // 1600 ms later the success note has closed by itself.
        assertFalse(paid.isShowing());
        View shared = row(mails, 0);
        assertEquals(View.VISIBLE, shared.findViewById(R.id.text4).getVisibility()); // 已分享
        // A shared mail shows the shared label and its share button stops responding, so it can be
        // shared only once.
        assertFalse(shared.findViewById(R.id.item_right).isClickable());
    }

    // H5: the share icon of a resume mail asks the server for the link, forwards it to WeChat, and the forward is recorded.
    @Test
    public void forwardResumeMail() throws Exception {
        signIn("13500000501");
        EmailListActivity list = openList(addMailbox());
        waitUntil(() -> rows(list.findViewById(R.id.email_list)) == 2);
        EmailDetailActivity detail = openDetail(list, 0);
        // The email id from the detail's intent is the key for counting forwards on the server.
        String emailId = detail.getIntent().getStringExtra(EmailDetailActivity.EXTRA_EMAIL_ID);
        View share = detail.getTitleBar().getChildAt(2);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share popup appears only after the link request, so the test waits for it.
        waitUntil(() -> popup() != null && popup().isShowing());
        PopupWindow popup = popup();
        popup.getContentView().findViewById(R.id.tv_wechat_friend).performClick();
        assertFalse(popup.isShowing());
        // The URL in the WeChat platform's last share params is fetched and must contain the
        // mail's subject.
        String url = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams().getUrl();
        assertTrue(fetch(url).contains("应聘Java开发工程师-吴昊-5年"));
        // The server records the forward once, after the share.
        waitUntil(() -> server.mailForwards(emailId) == 1);
    }
}
