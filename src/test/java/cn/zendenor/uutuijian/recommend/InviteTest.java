/*
 * Drives the invitation flows against the server from three starting points: a resume page through
 * the invitation preview, the talent-pond tab through job choice, and the low-balance and
 * daily-cap dialogs. Each test signs an HR in and sets up jobs and invitations through the
 * server's API paths. It then acts on the screens and checks both what they show and what the
 * server recorded. The helpers chain together: pond() yields the list, pondResume() opens a row's
 * page, and incompletePreview() goes from a resume page to the loaded preview. One rule holds
 * across the tests: an account starts at 50 coins and each sent invitation costs 10.
 */
package cn.zendenor.uutuijian.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.my.RechargeActivity;
import cn.zendenor.uutuijian.activity.my.UbExplainActivity;
import cn.zendenor.uutuijian.activity.pond.PondChooseJobActivity;
import cn.zendenor.uutuijian.activity.pond.PondJobSearchListActivity;
import cn.zendenor.uutuijian.activity.pond.PondResumeDetailActivity;
import cn.zendenor.uutuijian.activity.recommend.ChangeJobActivity;
import cn.zendenor.uutuijian.activity.recommend.ChannelActivity;
import cn.zendenor.uutuijian.activity.recommend.CompenyInfoActivity;
import cn.zendenor.uutuijian.activity.recommend.InvitePreviewActivity;
import cn.zendenor.uutuijian.activity.recommend.MapPreviewActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** E2, E3 and the server's limits: the invitation preview, inviting a talent-pond resume, low balance, daily cap. */
public class InviteTest extends RecommendTestBase {

    /** The preview as the resume page opens it for an incomplete job (server codes 3 and 5), loaded. */
    static InvitePreviewActivity incompletePreview(String jobId, String resumeId) throws Exception {
        // The tap on the page's invitation button comes first, and the preview is then started
        // from the intent that tap produced, so the preview gets the same extras the app passes.
        click(resumePage(jobId, resumeId), R.id.invitation_btn);
        return loaded(start(InvitePreviewActivity.class, started(InvitePreviewActivity.class)));
    }

    /**
     * Pulls every double-quoted href out of the page in document order, so callers can index them
     * (the preview test uses 0 for the address and 1 for the company); single-quoted hrefs are not
     * matched, and only &amp; is unescaped, so "a?x=1&amp;y=2" comes back as "a?x=1&y=2".
     */
    static List<String> links(WebView web) throws Exception {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page(web));
        while (m.find()) out.add(m.group(1).replace("&amp;", "&"));
        return out;
    }

    /** The pond tab, once it shows its resumes. */
    static RecyclerView pond() {
        TabActivity tab = start(TabActivity.class);
        click(tab, R.id.tab_pond);
        // The fragment tagged "pond" is looked up only after the tab click; if it were absent, the
        // chained getView() call would throw rather than return a list.
        RecyclerView list = tab.getSupportFragmentManager().findFragmentByTag("pond").getView().findViewById(R.id.resume_list);
        // Waits for both visibility and at least one item, because row lookups by name on a hidden
        // or empty list would fail.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && items(list) > 0);
        return list;
    }

    /** The pond candidate's resume page, opened by its row, loaded. */
    static PondResumeDetailActivity pondResume(RecyclerView pond, String name) throws Exception {
        row(pond, name).performClick();
        return loaded(start(PondResumeDetailActivity.class, nextStarted(PondResumeDetailActivity.class)));
    }

    /**
     * Follows the preview of a job that still lacks details: the editor round trip, the page's two
     * links, and a charged send.
     */
    @Test
    public void previewCompletesTheJobFollowsItsLinksAndSends() throws Exception {
        hr("13900000701", true, 1, "zl_hr01", "zl123456");
        String jobId = job("13900000701", "zl-102");
        InvitePreviewActivity preview = incompletePreview(jobId, "1003");
        WebView web = web(preview);
        assertTrue(page(web).contains("王强，你好"));
        assertTrue(preview.findViewById(R.id.bottom_view).isShown());
        assertTrue(preview.findViewById(R.id.other_view).isShown());

        // 完善职位信息 opens the job editor; once it saved, the panel goes and the page reloads
        click(preview, R.id.change_job_info);
        Intent edit = nextStarted(ChangeJobActivity.class);
        assertEquals(jobId, edit.getStringExtra("job_id"));
        // The job is completed through the API rather than by typing into the editor, so the
        // result handed back next only has to report success; the address saved here is the one
        // the map screen must show.
        api("Api/Job/save", "job_id", jobId, "company_address", "北京市海淀区上地十街10号", "short_name", "Android开发");
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertFalse(preview.findViewById(R.id.other_view).isShown());
        // Exactly one reload shows that the returned result alone triggered it.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // the page's address and company links
        List<String> links = links(web);
        // Calls the page's WebViewClient with the href as a tap would, so the app's own link
        // handling decides which screen opens.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(0));
        MapPreviewActivity map = start(MapPreviewActivity.class, nextStarted(MapPreviewActivity.class));
        assertEquals("北京市海淀区上地十街10号", text(map.getWindow().getDecorView(), R.id.tv_address));
        // The map's overlay arrives asynchronously, so the test polls until exactly one is present
        // instead of asserting at once.
        waitUntil(() -> ((MapView) first(map.getWindow().getDecorView(), v -> v instanceof MapView)).getMap().getOverlays().size() == 1);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(1));
        assertTrue(page(web(start(CompenyInfoActivity.class, nextStarted(CompenyInfoActivity.class)))).contains("北京云帆科技有限公司"));

        // 立即邀请: checked, sent and charged; closing the success note closes the preview
        click(preview, R.id.now_invite);
        waitUntil(() -> visibleTexts(dialog(0)).contains("邀请发送成功"));
        // 50 at the start minus 10 for this invitation gives 40.
        assertEquals(40, server.balance(server.userIdByPhone("13900000701")));
        // The selected job name is the short name saved through the API above, not the board's job
        // title.
        assertEquals("Android开发", AppPreferences.selectedJobName);
        // A count of 1 with request_status 1 shows the single sent invitation was recorded for
        // this job.
        assertEquals("1", api("Api/Invite/jobResumes", "job_id", jobId, "request_status", "1", "page", "1", "page_size", "10").getString("count"));
        ShadowDialog.getLatestDialog().dismiss();
        // Polls for finishing, since closing the success note is what ends the preview.
        waitUntil(preview::isFinishing);
    }

    /**
     * The job "qc-201" is never completed, so 立即邀请 must stop at a toast.
     */
    @Test
    public void previewOfAJobWithoutCompanyShortNameDoesNotSend() throws Exception {
        hr("13900000702", true, 2, "qc_hr01", "qc123456");
        InvitePreviewActivity preview = incompletePreview(job("13900000702", "qc-201"), "1004");
        // The panel is closed first so the test can prove that the refused send brings it back.
        click(preview, R.id.other_view);
        assertFalse(preview.findViewById(R.id.other_view).isShown());
        click(preview, R.id.now_invite);
        waitUntil(() -> "请先完善职位简称和公司简称".equals(lastToast()));
        assertTrue(preview.findViewById(R.id.other_view).isShown());
        // Still the starting 50: nothing was charged for the refused send.
        assertEquals(50, server.balance(server.userIdByPhone("13900000702")));
    }

    /**
     * The pond route: choose a job (with a search detour), confirm, pay, and see the row leave the
     * pond list.
     */
    @Test
    public void pondResumeIsInvitedToAChosenJobAndLeavesThePond() throws Exception {
        hr("13900000801", true, 1, "zl_hr01", "zl123456");
        // Board 3 is bound so the HR has more jobs to choose from; the job list below waits for
        // three.
        bindBoard(3, "lp_hr01", "lp123456");
        String jobId = job("13900000801", "zl-101");
        // Read before anything is sent, so the end can check that the count rose by exactly one.
        int recommending = AppPreferences.getInstance().getRecommendNum();
        RecyclerView pond = pond();
        // Kept so the end can check that exactly one row drops.
        int rows = pond.getAdapter().getItemCount();
        PondResumeDetailActivity page = pondResume(pond, "张伟");
        assertTrue(page(web(page)).contains("张伟"));
        click(page, R.id.invitation_btn);
        PondChooseJobActivity choose = start(PondChooseJobActivity.class, started(PondChooseJobActivity.class));
        assertEquals("张伟", text(choose.getWindow().getDecorView(), R.id.tvJobHunterName));

        // search my jobs for "产品" and pick the hit; then, that dialog put away, tap the Java job in the list
        titleRight(choose).performClick();
        PondJobSearchListActivity search = start(PondJobSearchListActivity.class, nextStarted(PondJobSearchListActivity.class));
        EditText box = search.findViewById(R.id.filter_edit);
        shadowOf(search).setCurrentFocus(box);
        box.setText("产品");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView hits = search.findViewById(R.id.job_list);
        // One hit plus the list's extra trailing item, hence 1 + 1.
        waitUntil(() -> hits.getVisibility() == View.VISIBLE && hits.getAdapter().getItemCount() == 1 + 1);
        row(hits, 0).performClick();
        // Hands the search screen's result back to the choose screen, as if the search screen had
        // finished.
        giveBack(choose, search.getIntent(), search);
        assertTrue(visibleTexts(dialog(R.id.tv_confirm)).contains("产品经理"));
        // Cancelled, not confirmed, so no invitation goes out for 产品经理 and the Java job can be
        // picked next.
        ShadowDialog.getLatestDialog().cancel();
        RecyclerView jobs = choose.findViewById(R.id.job_list);
        waitUntil(() -> items(jobs) == 3);
        row(jobs, "Java开发工程师").performClick();

        View invite = dialog(R.id.tv_confirm);
        // The dialog names the candidate, a pronoun and the job, and shows the balance 50 and the
        // cost 10.
        assertTrue(visibleTexts(invite).containsAll(List.of("张伟", "他", "Java开发工程师", "50", "10")));
        invite.findViewById(R.id.tv_confirm).performClick();
        waitUntil(choose::isFinishing);
        // 50 − 10 = 40: one charge for one invitation.
        assertEquals(40, server.balance(server.userIdByPhone("13900000801")));
        // 1001 is 张伟's resume id, the one chosen from the pond.
        assertEquals("1001", api("Api/Invite/jobResumes", "job_id", jobId, "request_status", "1", "page", "1", "page_size", "10")
                .getJSONArray("data").getJSONObject(0).getString("resume_id"));
        // The sent invitation put this job under recommendation, so the recommending list counts
        // one.
        assertEquals(1, api("Api/Job/recommendingJobs", "page", "1", "page_size", "10").getInt("count"));

        // back on the resume page: the success dialog names the job; the pond drops the row
        View done = dialog(R.id.tv_job_name);
        assertEquals("Java开发工程师", text(done, R.id.tv_job_name));
        assertFalse(page.findViewById(R.id.invitation_btn).isShown());
        // Delivers the resume page's result to the activity that holds the pond list, which is
        // what removes the row.
        shadowOf((Activity) pond.getContext()).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(rows - 1, pond.getAdapter().getItemCount());
        waitForReplies(); // the recommend tab has reloaded the count that the sent invitation raised
        done.findViewById(R.id.neutral_button).performClick(); // 立即查看推荐人才
        assertEquals("one invitation counts once", recommending + 1, AppPreferences.getInstance().getRecommendNum());
        // The neutral button leads to the tab screen.
        nextStarted(TabActivity.class);
    }

    /**
     * Two instances of the search screen share one history: the first records a word, and the
     * second shows it and deletes it.
     */
    @Test
    public void pondJobSearchHidesItsHistoryOnceTheLastEntryIsDeleted() {
        signIn("13900000803");
        PondJobSearchListActivity first = start(PondJobSearchListActivity.class);
        EditText box = first.findViewById(R.id.filter_edit);
        shadowOf(first).setCurrentFocus(box);
        box.setText("产品");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForReplies(); // no job of mine matches, but the word goes into my search history
        // A fresh screen is started so that the history is loaded on opening rather than carried
        // over from the first screen.
        PondJobSearchListActivity search = start(PondJobSearchListActivity.class);
        RecyclerView history = search.findViewById(R.id.history_list);
        View panel = search.findViewById(R.id.history_view);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE && history.getAdapter().getItemCount() == 1);
        // Deleting the only entry empties the history, which must hide the whole panel and not
        // just clear the list.
        row(history, 0).findViewById(R.id.iv_del).performClick();
        waitForReplies();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * An HR with a finished profile but no job: inviting from the pond offers 添加职位 instead of a
     * job list.
     */
    @Test
    public void withoutJobsThePondOffersToAddOne() throws Exception {
        signIn("13900000802");
        finishProfile();
        PondResumeDetailActivity page = pondResume(pond(), "张伟");
        click(page, R.id.invitation_btn);
        clickText(dialog(R.id.tv_job_hunter_name), "添加职位");
        assertEquals(1003, nextStarted(ChannelActivity.class).getIntExtra("fwtcb", 0));
        // The resume stays in AppPreferences after the app leaves for the channel screen.
        assertNotNull(AppPreferences.selectedResume);
    }

    /**
     * One account tries every entry point twice: first with no coins left, then past the daily
     * cap.
     */
    @Test
    public void lowBalanceOffersRechargeOrEarningCoinsAndTheDailyCapStopsInvitations() throws Exception {
        String phone = "13900000901";
        hr(phone, true, 1, "zl_hr01", "zl123456");
        String jobId = job(phone, "zl-101");
        // Five invitations at 10 each spend the starting 50, leaving the balance 0 that the dialog
        // shows below.
        for (String r : new String[]{"1004", "1005", "1006", "1007", "1009"}) api("Api/Invite/send", "job_id", jobId, "resume_id", r);

        click(resumePage(jobId, "1001"), R.id.invitation_btn);
        View low = dialog(R.id.take_wb_free);
        assertEquals("0", text(low, R.id.balance_tv));
        // The difference is one invitation's cost, 10, minus the balance, 0.
        assertEquals("10", text(low, R.id.difference_tv));
        low.findViewById(R.id.recharge_now).performClick();
        nextStarted(RechargeActivity.class);
        click(resumePage(jobId, "1002"), R.id.invitation_btn);
        dialog(R.id.take_wb_free).findViewById(R.id.take_wb_free).performClick();
        nextStarted(UbExplainActivity.class);

        // The preview's 立即邀请 reaches the same low-balance dialog, here left by its 去充值 text.
        click(resumePage(InvitePreviewActivity.class, jobId, "1001"), R.id.now_invite);
        clickText(dialog(R.id.take_wb_free), "去充值");
        nextStarted(RechargeActivity.class);

        // The pond route reaches it too, here left by its 赚蛙币 text.
        click(pondResume(pond(), "周婷"), R.id.invitation_btn);
        clickText(dialog(R.id.take_wb_free), "赚蛙币");
        nextStarted(UbExplainActivity.class);
        // Still five: none of the four attempts above sent anything.
        assertEquals(5, api("Api/Invite/lists", "type", "0", "page", "1", "page_size", "10").getInt("count"));

        // With coins enough, 30 invitations a day (here on three jobs) are the limit.
        bindBoard(3, "lp_hr01", "lp123456");
        // 300 coins cover the 25 invitations still to be sent, at 10 each (250).
        server.addCoins(server.userIdByPhone(phone), 300, "充值");
        // zl-102 gets its address and short name saved; the preview tests show that invitations on
        // an incomplete job are refused.
        api("Api/Job/save", "job_id", job(phone, "zl-102"), "company_address", "北京市海淀区上地十街10号", "short_name", "Android开发");
        // Five more on the first job make ten there, and ten each on zl-102 and lp-301 bring the
        // day's total to 30.
        for (String r : new String[]{"1001", "1002", "1003", "1010", "1011"}) api("Api/Invite/send", "job_id", jobId, "resume_id", r);
        for (String j : new String[]{"zl-102", "lp-301"})
            for (String r : new String[]{"1001", "1002", "1003", "1004", "1005", "1006", "1007", "1009", "1010", "1011"})
                api("Api/Invite/send", "job_id", job(phone, j), "resume_id", r);

        // Resume 1008 has not been invited yet, so only the cap can stop these attempts.
        click(resumePage(jobId, "1008"), R.id.invitation_btn);
        capped();
        click(resumePage(InvitePreviewActivity.class, jobId, "1008"), R.id.now_invite);
        capped();
        click(pondResume(pond(), "周婷"), R.id.invitation_btn);
        capped();
        // Still 30: the count is the total rather than the page of 10, and no capped attempt added
        // an invitation.
        assertEquals(30, api("Api/Invite/lists", "type", "0", "page", "1", "page_size", "10").getInt("count"));
    }

    /** Checks the daily-cap dialog (no way to pay past it) and closes it by its 好的. */
    static void capped() {
        View cap = dialog(R.id.error_text);
        // The dialog is found through its error text view and must carry the cap message exactly.
        assertEquals("今日已达30次邀请上限", text(cap, R.id.error_text));
        // The recharge button stays hidden, so the cap offers no way to pay past it.
        assertFalse(cap.findViewById(R.id.recharge_now).isShown());
        clickText(cap, "好的");
    }
}
