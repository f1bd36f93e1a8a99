/*
 * Checks the HR side of interview invitations end to end against AppTestBase's test server.
 * Invitations are sent straight through the API with invite(), then answered, refused or left to
 * lapse through server hooks. The results are read back through the Yao tab, the invitation chat,
 * the received-invitations screen and the ended-jobs screen. page() finds a fragment page's view
 * by class, and list() forces a tall layout so each RecyclerView binds its rows for rows(), row()
 * and visibleTexts to read. replyNext scripts detail and list replies to reach layouts the seed
 * data can't produce, and changes to the server clock are undone in a finally block.
 */
package cn.zendenor.uutuijian.yao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.my.FinishedResumeListActivity;
import cn.zendenor.uutuijian.activity.my.JobManageActivity;
import cn.zendenor.uutuijian.activity.my.ReceivedInvActivity;
import cn.zendenor.uutuijian.activity.recommend.CompenyInfoActivity;
import cn.zendenor.uutuijian.activity.recommend.MapPreviewActivity;
import cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity;
import cn.zendenor.uutuijian.activity.yao.InvDetailActivity;
import cn.zendenor.uutuijian.activity.yao.InvPreviewActivity;
import cn.zendenor.uutuijian.activity.yao.YaoFragment;
import cn.zendenor.uutuijian.activity.yao.fragment.InvAllFragment;
import cn.zendenor.uutuijian.activity.yao.fragment.InvReceivedFragment;
import cn.zendenor.uutuijian.activity.my.fragment.DoneJobListFragment;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Area G: tracking sent invitations (Yao tab, conversation, accepted candidates, ended jobs). */
public class InvitationTrackingTest extends AppTestBase {

    /** Sends the invitation as the app's invite button does (ApiRequests.submitResumeApply); its id. */
    private static String invite(String jobId, String resumeId) throws Exception {
        // Skips the UI and posts the same request as the app's invite button, with is_pond 0; the
        // returned id comes from the reply's invite_id.
        return api("Api/Invite/send", "job_id", jobId, "resume_id", resumeId, "is_pond", "0").getString("invite_id");
    }

    private static RecyclerView list(View root, int id) {
        // Forces a 1080x6000 measure and layout so the RecyclerView attaches rows even when its
        // fragment was never laid out; at 6000 px tall, many rows are bound at once.
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** The view of the page of this type in a fragment manager. */
    private static View page(android.support.v4.app.FragmentManager fm, Class<?> type) {
        // The first fragment of the given type wins; if there is none, an AssertionError names the
        // missing page.
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + type);
    }

    /** The rows' texts of a list, one string per row. */
    private static String rows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        // Reads only the attached children, so rows that are scrolled away or not yet bound are
        // left out.
        for (int i = 0; i < list.getChildCount(); i++) sb.append(visibleTexts(list.getChildAt(i))).append('\n');
        return sb.toString();
    }

    /** The first link of a page whose address contains the marker. */
    private static String link(String page, String marker) {
        // The marker goes into the regex unescaped, so it must not contain regex metacharacters;
        // the first matching href in document order is used.
        java.util.regex.Matcher href = java.util.regex.Pattern.compile("href=\"([^\"]*" + marker + "[^\"]*)\"").matcher(page);
        assertTrue("no link " + marker + " in " + page, href.find());
        // Attribute values in the page escape & as &amp;, so it is turned back into & to give the
        // address as a WebView would hand it over.
        return href.group(1).replace("&amp;", "&");
    }

    private static String today() {
        // Chat times are displayed with a yyyy-MM-dd prefix, which the G2 checks compare against
        // this date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    // ---------------- G1 ----------------

    @Test
    public void yaoTabShowsAnswersAndCountsBadgesDown() throws Exception {
        // hrRecommending returns a job id for an HR user with this phone; the 100 coins added
        // below go toward the cost of the eleven invitations.
        String job = hrRecommending("13600000701", true);
        String user = server.userIdByPhone("13600000701");
        server.addCoins(user, 100, "充值");
        String accepted = invite(job, "1001");
        String refused = invite(job, "1002");
        // Eight invitations to the first job (resumes 1001 to 1008) and three to the second make
        // 11, one more than the first page of 10.
        for (String r : new String[]{"1003", "1004", "1005", "1006", "1007", "1008"}) invite(job, r);
        // The second job is given an address and short name before invitations are sent for it.
        String other = server.jobId(user, "zl-102");
        api("Api/Job/save", "job_id", other, "company_address", "北京市朝阳区建国路88号", "short_name", "Android开发");
        for (String r : new String[]{"1004", "1005", "1006"}) invite(other, r);
        TabActivity tab = start(TabActivity.class);
        click(tab, R.id.tab_yao);
        YaoFragment yao = (YaoFragment) tab.getSupportFragmentManager().findFragmentByTag("yao");
        View all = page(yao.getChildFragmentManager(), InvAllFragment.class), received = page(yao.getChildFragmentManager(), InvReceivedFragment.class);
        // Page 1 is the accepted page and page 0 the all page, as the later rl_left tap confirms.
        assertEquals("opens on the accepted page", 1, yao.getCurrentPage());
        // With no answers yet, the all page holds a first page of 10 and the accepted page shows
        // its empty view.
        waitUntil(() -> items(list(all, R.id.lrc_resume_list)) == 10
                && received.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无接受邀请的人才", ((TextView) received.findViewById(R.id.no_data_str)).getText().toString());

        // The candidates answer on the job seekers' side; the push makes the app reload and fetch the badges.
        assertEquals(null, server.answerInvitation(accepted, true, null));
        // Both answers must return null; the refusal carries a reason that later appears in its
        // row.
        assertEquals(null, server.answerInvitation(refused, false, "薪资不符"));
        // A notification-received broadcast with id 1, delivered through JPushInterface, is what
        // triggers the app's reload.
        Bundle push = new Bundle();
        push.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
        JPushInterface.deliver(RuntimeEnvironment.getApplication(), JPushInterface.ACTION_NOTIFICATION_RECEIVED, push);
        // With one acceptance, the received badge reads 1 and the accepted list has one row.
        waitUntil(() -> yao.redReceivedBadge.getVisibility() == View.VISIBLE
                && items(list(received, R.id.lrc_resume_list)) == 1);
        assertEquals("1", yao.redReceivedBadge.getText().toString());
        assertEquals(View.VISIBLE, yao.redAllDot.getVisibility());
        RecyclerView allList = list(all, R.id.lrc_resume_list);
        // The refusal reason appears as " : " followed by the reason; waiting for it ensures that
        // the all page has reloaded as well.
        waitUntil(() -> visibleTexts(row(list(all, R.id.lrc_resume_list), "李娜")).contains(" : 薪资不符"));
        assertTrue(visibleTexts(row(allList, "张伟")).contains("已接受"));
        assertTrue(visibleTexts(row(allList, "李娜")).contains("已拒绝"));
        // the invitations to the other job were sent last, so one of them is on the first page whatever second each was sent in
        assertTrue(visibleTexts(row(allList, "刘洋")).contains("邀请中"));
        // Before it is opened, the accepted row on the all page shows the blue point.
        assertEquals(View.VISIBLE, row(allList, "张伟").findViewById(R.id.view_blue_point).getVisibility());

        // Opening the accepted row: the badge counts down, and the same row on the all page is read too.
        row(list(received, R.id.lrc_resume_list), "张伟").performClick();
        // Running the main looper lets the click start the detail screen and update the badges
        // before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent detail = nextStarted(InvDetailActivity.class);
        assertEquals(accepted, detail.getStringExtra("invite_id"));
        // The accepted row passes its invite id and Feedback_type 1 to the detail screen.
        assertEquals(1, detail.getIntExtra("Feedback_type", -1));
        assertEquals(View.GONE, yao.redReceivedBadge.getVisibility());
        assertEquals(View.VISIBLE, yao.redAllDot.getVisibility());
        // Reading the row on one page clears its blue point on the other page too, while the all
        // dot stays because the refusal is still unread.
        assertEquals(View.GONE, row(list(all, R.id.lrc_resume_list), "张伟").findViewById(R.id.view_blue_point).getVisibility());

        // Opening the refused row on the all page clears the last count.
        click(tab, R.id.rl_left);
        // rl_left switches the Yao tab to page 0, the all page.
        assertEquals(0, yao.getCurrentPage());
        row(list(all, R.id.lrc_resume_list), "李娜").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(refused, nextStarted(InvDetailActivity.class).getStringExtra("invite_id"));
        // With the refusal read as well, nothing unread remains and the all dot is hidden.
        assertEquals(View.GONE, yao.redAllDot.getVisibility());

        // Scrolling to the end loads the 11th invitation, then says there are no more.
        scrollToEnd(list(all, R.id.lrc_resume_list));
        // The second page adds the 11th invitation; a further scroll shows the end text and loads
        // nothing more.
        waitUntil(() -> items(list(all, R.id.lrc_resume_list)) == 11);
        scrollToEnd(list(all, R.id.lrc_resume_list));
        assertTrue(visibleTexts(all).contains("没有更多了"));
        assertEquals(11, items(list(all, R.id.lrc_resume_list)));
    }

    // ---------------- G2 ----------------

    @Test
    public void conversationShowsChatCardResumeAndJobLink() throws Exception {
        String job = hrRecommending("13600000702", true);
        // Resume 1001 accepts and 1002 stays unanswered, so only the first appears on the accepted
        // page.
        String id = invite(job, "1001");
        server.answerInvitation(id, true, null);
        invite(job, "1002");
        TabActivity tab = start(TabActivity.class);
        click(tab, R.id.tab_yao);
        View received = page(tab.getSupportFragmentManager().findFragmentByTag("yao").getChildFragmentManager(), InvReceivedFragment.class);
        waitUntil(() -> items(list(received, R.id.lrc_resume_list)) == 1);
        row(list(received, R.id.lrc_resume_list), "张伟").performClick();
        Intent open = nextStarted(InvDetailActivity.class);
        InvDetailActivity chat = start(InvDetailActivity.class, open);
        RecyclerView msgs = chat.findViewById(R.id.inv_msg_list);
        // The accepted chat has three rows: row 0 is the invitation with its time and read label,
        // and row 2 carries the phone icon.
        waitUntil(() -> items(list(chat.getWindow().getDecorView(), R.id.inv_msg_list)) == 3);

        assertEquals("应聘职位: Java开发工程师", ((TextView) chat.findViewById(R.id.tv_pursuit_job)).getText().toString());
        assertEquals("北京  29岁  本科  工作5年", ((TextView) chat.findViewById(R.id.tvCityAgeDegreeYears)).getText().toString());
        String texts = rows(msgs);
        assertTrue(texts, texts.contains("我的电话是：13800001001"));
        assertTrue(texts, texts.contains("邀请已发送，对方24小时内未回应邀请将自动失效"));
        // chat_time and jobhunter_read_time are milliseconds: today's date, not 1970's.
        TextView time = msgs.getChildAt(0).findViewById(R.id.tv_time);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith(today()));
        TextView seen = msgs.getChildAt(0).findViewById(R.id.tv_look_job);
        assertEquals(View.VISIBLE, seen.getVisibility());
        assertTrue(seen.getText().toString(), seen.getText().toString().startsWith(today()) && seen.getText().toString().endsWith("对方已查看职位"));

        // The phone icon by the candidate's number opens the dialer.
        msgs.getChildAt(2).findViewById(R.id.iv_phone).performClick();
        // The dial intent is read from the application's shadow; ACTION_DIAL opens the dialer with
        // the number filled in, without placing a call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001001", dial.getDataString());

        // The candidate card opens the resume with the accepted status and the phone from the chat.
        click(chat, R.id.ll_resume_light);
        Intent resume = nextStarted(ResumeDetailActivity.class);
        assertEquals("1", resume.getStringExtra("resume_status"));
        assertEquals("13800001001", resume.getStringExtra("phone"));
        assertEquals("1001", resume.getStringExtra("resume_id"));

        // The highlighted job name in the invitation opens the job preview page.
        TextView hr = msgs.getChildAt(0).findViewById(R.id.tv_msg_right);
        // The job name is a ClickableSpan inside the message text, and calling its onClick
        // directly does what a tap on it would.
        Spanned text = (Spanned) hr.getText();
        ClickableSpan[] link = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Java开发工程师", text.subSequence(text.getSpanStart(link[0]), text.getSpanEnd(link[0])).toString());
        link[0].onClick(hr);
        InvPreviewActivity preview = start(InvPreviewActivity.class, nextStarted(InvPreviewActivity.class));
        WebView web = web(preview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The preview address must carry both the job id and resume 1001.
        assertTrue(url, url.startsWith(ApiUrls.INV_PREVIEW_URL) && url.contains("job_id=" + job) && url.contains("resume_id=1001"));
        String page = fetch(url);
        assertTrue(page.contains("Java开发工程师"));
        assertTrue(visibleTexts(preview.getWindow().getDecorView()).contains("Java开发工程师"));
        // An image of the page that fails to load leaves the preview in place.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (o, m, a) -> m.getReturnType() == boolean.class ? false // not the page itself
                        : m.getName().equals("getUrl") ? Uri.parse(ApiUrls.BASE_URL + "Public/images/logo.png") : null);
        // A file-not-found error for that sub-resource must not replace or reload the preview, so
        // the last loaded URL stays the same.
        shadowOf(web).getWebViewClient().onReceivedError(web, image, new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            @Override public CharSequence getDescription() { return "net::ERR_FILE_NOT_FOUND"; }
        });
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The page's address and company links, as the WebView hands them over.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(page, "companyAddressClick"));
        // The address link hands its address to the map screen under ADDRESS_KEY.
        assertEquals("北京市海淀区中关村大街1号", nextStarted(MapPreviewActivity.class).getStringExtra(MapPreviewActivity.ADDRESS_KEY));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(page, "companyInformationClick"));
        Intent company = nextStarted(CompenyInfoActivity.class);
        // The company link opens the company screen with channel_type 1, the job id and a
        // non-empty company id.
        assertEquals("1", company.getStringExtra("channel_type"));
        assertEquals(job, company.getStringExtra("job_id"));
        assertFalse(company.getStringExtra("company_id").isEmpty());

        // An invitation left unanswered for 24 hours lapses: its chat says so and the card opens the resume as pending.
        server.advanceClock(86401);
        try {
            TabActivity later = start(TabActivity.class);
            click(later, R.id.tab_yao);
            View all = page(later.getSupportFragmentManager().findFragmentByTag("yao").getChildFragmentManager(), InvAllFragment.class);
            // Both invitations are listed on the all page, including the lapsed one.
            waitUntil(() -> items(list(all, R.id.lrc_resume_list)) == 2);
            row(list(all, R.id.lrc_resume_list), "李娜").performClick();
            InvDetailActivity lapsed = start(InvDetailActivity.class, nextStarted(InvDetailActivity.class));
            waitUntil(() -> items(list(lapsed.getWindow().getDecorView(), R.id.inv_msg_list)) == 3);
            assertTrue(rows(list(lapsed.getWindow().getDecorView(), R.id.inv_msg_list)).contains("系统提醒:对方超过24小时未回应你的邀请,本次邀请已自动失效"));
            click(lapsed, R.id.ll_resume_light);
            Intent pending = nextStarted(ResumeDetailActivity.class);
            // The lapsed invitation opens the resume with status 3 and an empty phone.
            assertEquals("3", pending.getStringExtra("resume_status"));
            assertEquals("", pending.getStringExtra("phone"));
        } finally {
            server.advanceClock(-86401);
        }

        // A lapsed conversation longer than the screen, scrolled to its end: the rows that come into view are
        // reused ones, and each shows its own message only (no earlier text, expiry or read label, or phone).
        String now = String.valueOf(System.currentTimeMillis());
        List<Object> records = new ArrayList<>();
        // 20 pairs give 40 messages, alternating candidate and HR, with each HR message carrying
        // its expiry and read times.
        for (int i = 0; i < 20; i++) {
            records.add(Map.of("who_send", "1", "chat_time", now, "content", "好的", "mobile", "13800001001"));
            records.add(Map.of("who_send", "2", "chat_time", now, "content", "面试邀请", "url", "Home/Html/invPreview.html",
                    "expired_time", now, "jobhunter_read_time", now));
        }
        // Six plain HR messages follow, with no expiry, read time or phone.
        for (int i = 0; i < 6; i++) records.add(Map.of("who_send", "2", "chat_time", now, "content", "请带上简历"));
        // The scripted reply holds 46 records, and with is_effective 2 the list shows one more
        // row, the lapse notice: 47 rows in all.
        server.replyNext("Api/Invite/detail", Map.of("error_code", "0", "msg", "", "data", Map.of(
                "resume_update_time", now, "invite_status", "0", "is_effective", "2", "chat_record", records)));
        View longer = start(InvDetailActivity.class, open).getWindow().getDecorView();
        waitUntil(() -> items(list(longer, R.id.inv_msg_list)) == 47);
        scrollToEnd(list(longer, R.id.inv_msg_list));
        // Rows 40 to 45 are the six plain messages and row 46 is the lapse notice; subList(1, ...)
        // drops each row's first visible text so that only the remaining texts are compared.
        for (int i = 40; i < 47; i++) {
            List<String> shown = visibleTexts(row(longer.findViewById(R.id.inv_msg_list), i));
            assertEquals(List.of(i < 46 ? "请带上简历" : "系统提醒:对方超过24小时未回应你的邀请,本次邀请已自动失效"), shown.subList(1, shown.size()));
        }
    }

    // ---------------- G3 ----------------

    @Test
    public void mineListsAcceptedCandidatesWithPhone() throws Exception {
        String job = hrRecommending("13600000703", true);
        String id = invite(job, "1001");
        invite(job, "1002");
        TabActivity tab = start(TabActivity.class);
        click(tab, R.id.tab_mine);
        click(tab, R.id.ll_received_invita);
        // Neither invitation has been accepted yet, so the received screen opens empty.
        ReceivedInvActivity none = start(ReceivedInvActivity.class, nextStarted(ReceivedInvActivity.class));
        waitUntil(() -> none.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        // The empty view's message leads back to the tab screen.
        click(none, R.id.no_data_message);
        nextStarted(TabActivity.class);

        server.answerInvitation(id, true, null);
        // a pull on the empty screen brings the list back with the candidate who accepted
        SwipeRefreshLayout swipe = none.findViewById(R.id.swipe_layout);
        // setRefreshing(true) sets the spinner state a pull would, and the listener taken from the
        // private mListener field is then called directly in place of a gesture.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The reload is complete once the screen turns the spinner off.
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(View.GONE, none.findViewById(R.id.no_data_view).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.resume_list).getVisibility());
        assertEquals(1, items(list(none.getWindow().getDecorView(), R.id.resume_list)));

        click(tab, R.id.ll_received_invita);
        ReceivedInvActivity screen = start(ReceivedInvActivity.class, nextStarted(ReceivedInvActivity.class));
        waitUntil(() -> items(list(screen.getWindow().getDecorView(), R.id.resume_list)) == 1);
        // The accepted candidate is listed with its status text.
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains("有意向"));
        row(list(screen.getWindow().getDecorView(), R.id.resume_list), "张伟").performClick();
        Intent resume = nextStarted(ResumeDetailActivity.class);
        assertEquals("1", resume.getStringExtra("resume_status"));
        assertEquals("13800001001", resume.getStringExtra("phone"));
        assertEquals("1001", resume.getStringExtra("resume_id"));
    }

    // ---------------- G4 ----------------

    @Test
    public void endedJobListsInvitedAndAcceptedOrSaysThereAreNone() throws Exception {
        String job = hrRecommending("13600000704", true);
        // 1001 accepts and 1002 stays pending, then the job is ended: two invited and one
        // accepted.
        server.answerInvitation(invite(job, "1001"), true, null);
        invite(job, "1002");
        api("Api/Recommend/end", "job_id", job);
        // The second job is started and ended with no invitations, giving an ended job with none.
        String empty = server.jobId(server.userIdByPhone("13600000704"), "zl-102");
        api("Api/Recommend/start", "job_id", empty);
        api("Api/Recommend/end", "job_id", empty);

        JobManageActivity manage = start(JobManageActivity.class);
        click(manage, R.id.tv_finished_job);
        View done = page(manage.getSupportFragmentManager(), DoneJobListFragment.class);
        // Both ended jobs are listed.
        waitUntil(() -> items(list(done, R.id.lrc_job_list)) == 2);
        row(list(done, R.id.lrc_job_list), "Java开发工程师").performClick();
        FinishedResumeListActivity ended = start(FinishedResumeListActivity.class, nextStarted(FinishedResumeListActivity.class));
        View tabs = ended.findViewById(R.id.id_indicator);
        // The tab indicator reads as a count followed by its label: 2 invited, 1 accepted.
        waitUntil(() -> visibleTexts(tabs).equals(java.util.Arrays.asList("2", "发出邀请", "1", "人接受邀请")));
        // Page 0 lists every invited resume, and page 1 only the accepted ones.
        List<Fragment> pages = ended.getSupportFragmentManager().getFragments();
        assertTrue(rows(list(pages.get(0).getView(), R.id.end_resume_list)).contains("李娜"));
        RecyclerView acc = list(pages.get(1).getView(), R.id.end_resume_list);
        assertEquals(1, items(acc));
        row(acc, "张伟").performClick();
        Intent resume = nextStarted(ResumeDetailActivity.class);
        assertEquals("1", resume.getStringExtra("resume_status"));
        assertEquals("13800001001", resume.getStringExtra("phone"));

        // An ended job nobody was invited to says so on both tabs.
        row(list(done, R.id.lrc_job_list), "高级Android开发工程师（移动平台）").performClick();
        FinishedResumeListActivity nobody = start(FinishedResumeListActivity.class, nextStarted(FinishedResumeListActivity.class));
        List<Fragment> nPages = nobody.getSupportFragmentManager().getFragments();
        waitUntil(() -> "没有人才接受邀请".equals(((TextView) nPages.get(1).getView().findViewById(R.id.no_data_message)).getText().toString()));
        waitForReplies(); // the other tab's reply too
        assertEquals("没有邀请人才", ((TextView) nPages.get(0).getView().findViewById(R.id.no_data_message)).getText().toString());
        assertEquals(View.VISIBLE, nPages.get(0).getView().findViewById(R.id.no_data_view).getVisibility());
        // For the job with no invitations, both counts read 0.
        assertEquals(java.util.Arrays.asList("0", "发出邀请", "0", "人接受邀请"), visibleTexts(nobody.findViewById(R.id.id_indicator)));

        // The recommended job changing (event 511) loads the new job's first page in place of the shown one.
        api("Api/Job/save", "job_id", empty, "company_address", "北京市朝阳区建国路88号", "short_name", "Android开发");
        server.addCoins(server.userIdByPhone("13600000704"), 100, "充值");
        invite(empty, "1003");
        // Storing the job id and notifying listeners with 511 reloads the first ended-job screen's
        // page 0; pages belongs to that first screen, not to the second one.
        AppPreferences.getInstance().setRecommendJobId(empty);
        AppPreferences.getInstance().notifyListeners(511);
        waitForReplies();
        RecyclerView invited = list(pages.get(0).getView(), R.id.end_resume_list);
        assertEquals(1, items(invited));
        assertTrue(rows(invited).contains("王强"));
        // a resume whose status the server leaves out is listed with no status text
        server.replyNext("Api/Invite/jobResumes", java.util.Map.of("error_code", "0", "msg", "", "count", "1",
                "data", List.of(java.util.Map.of("jobhunter_name", "孙磊"))));
        ((cn.zendenor.uutuijian.activity.my.fragment.EndJobResumeListFragment) pages.get(0)).reloadWithJobId(empty);
        waitForReplies();
        assertEquals(1, items(invited));
        // The entry without a status still forms one row, and its tvApplyDays text is empty.
        assertEquals("", text(item(invited, 0), R.id.tvApplyDays));
    }
}
