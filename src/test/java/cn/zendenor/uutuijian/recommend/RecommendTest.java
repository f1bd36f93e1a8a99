/*
 * Covers the recommend tab and a job's resume lists: listing and paging jobs, the empty state, the
 * new, talked and interested tabs with their counts and pull-to-refresh, and dismissing a resume
 * from a list row or from the resume page. State is prepared through the server, either by its API
 * paths or by replyNext, which sets the server's next answer on one path. Lists are waited on by
 * item count, and their adapters count one item beyond their rows.
 */
package cn.zendenor.uutuijian.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.recommend.AllJobListActivity;
import cn.zendenor.uutuijian.activity.recommend.ChannelActivity;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** D1-D3: jobs under recommendation, their recommended resumes, dismissing a resume. */
public class RecommendTest extends RecommendTestBase {

    /**
     * The row opens the resume lists for a result with code 1007, passing the job id and its
     * validity; the title bar's right button opens the full job list.
     */
    @Test
    public void recommendTabListsMyJobsAndOpensTheirResumes() throws Exception {
        String jobId = hrRecommending("13900000101", true);
        TabActivity tab = start(TabActivity.class);
        RecyclerView list = tab.findViewById(R.id.recommend_job_list);
        // One job row plus the trailing item.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1 + 1);
        assertTrue(visibleTexts(row(list, 0)).contains("Java开发工程师"));
        // The tab stores the number of jobs under recommendation that it loaded.
        assertEquals(1, AppPreferences.getInstance().getRecommendNum());
        row(list, 0).performClick();
        Intent open = nextStarted(RecomResumeListActivity.class);
        assertEquals(1007, shadowOf(tab).getNextStartedActivityForResult().requestCode);
        assertEquals(jobId, open.getStringExtra("job_id"));
        assertTrue(open.getBooleanExtra("isJobValid", false));
        titleRight(tab).performClick();
        nextStarted(AllJobListActivity.class);
    }

    @Test
    public void aLaterPageThatFailsIsAskedForAgainAtTheNextScroll() {
        signIn("13900000103");
        // more jobs than a page (the stand-in boards hold fewer), whose second page fails once
        Map<String, Object> job = Map.of("job_id", "1", "job_name", "Java开发工程师");
        String path = "Api/Job/recommendingJobs";
        // A count of 11 against 10 rows tells the list that a second page exists.
        server.replyNext(path, Map.of("error_code", "0", "msg", "", "count", 11, "publishjobnum", 1, "data", Collections.nCopies(10, job)));
        RecyclerView list = start(TabActivity.class).findViewById(R.id.recommend_job_list);
        waitUntil(() -> items(list) == 10);
        // The request for the second page is answered with error_code 1.
        server.replyNext(path, Map.of("error_code", "1", "msg", "网络繁忙"));
        scrollToEnd(list);
        // After the failed reply the list still holds 10 rows, so the next scroll has to ask for
        // the page again.
        waitForReplies();
        server.replyNext(path, Map.of("error_code", "0", "msg", "", "count", 11, "publishjobnum", 1, "data", List.of(job)));
        scrollToEnd(list);
        waitForReplies();
        // 10 rows from the first page plus the one job of the retried second page.
        assertEquals(11, items(list));
    }

    @Test
    public void withoutJobsThePlusLeadsToBindingAChannel() {
        signIn("13900000102");
        TabActivity tab = start(TabActivity.class);
        waitUntil(() -> tab.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        click(tab, R.id.tv_input_job);
        // 1002 is what the empty state passes on; the pond's path passes 1003.
        assertEquals(1002, nextStarted(ChannelActivity.class).getIntExtra("fwtcb", 0));
    }

    @Test
    public void newTalkedAndInterestedResumesWithCountsAndRefresh() throws Exception {
        String jobId = hrRecommending("13900000201", true);
        // Resume 1008 is invited and accepts, so it counts as talked and as interested; 1004 is
        // invited but unanswered, so talked counts 2 and interested counts 1.
        server.answerInvitation(api("Api/Invite/send", "job_id", jobId, "resume_id", "1008").getString("invite_id"), true, null);
        api("Api/Invite/send", "job_id", jobId, "resume_id", "1004");
        RecomResumeListActivity screen = openResumes(jobId);
        RecyclerView fresh = tab(screen, 0, 3), interested = tab(screen, 2, 1);
        waitUntil(() -> visibleTexts(screen.findViewById(R.id.id_indicator)).containsAll(List.of("沟通(2)", "有意向(1)")));
        // The three new resumes appear in the server's order.
        assertEquals(List.of("张伟", "王强", "李娜"), List.of(name(fresh, 0), name(fresh, 1), name(fresh, 2)));

        row(fresh, 0).performClick();
        Intent detail = nextStarted(ResumeDetailActivity.class);
        assertEquals("1001", detail.getStringExtra("resume_id"));
        // Four refusal reasons travel with the resume to its page.
        assertEquals(4, ((List<?>) detail.getSerializableExtra("refuse_reason_data")).size());
        assertEquals("周婷", name(interested, 0));
        row(interested, 0).performClick();
        detail = nextStarted(ResumeDetailActivity.class);
        // The accepted candidate's page is opened with status "1" and the phone number.
        assertEquals("1", detail.getStringExtra("resume_status"));
        assertEquals("13800001008", detail.getStringExtra("phone"));

        // a pull asks for resumes newer than the first: none, so no duplicates; the second pull shows a tip for 5 s
        SwipeRefreshLayout swipe = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipe_layout);
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called directly instead of simulating a drag.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        View tip = screen.findViewById(R.id.tv_try_advanced_search);
        pull.onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        pull.onRefresh();
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        // Still three rows plus the trailing item after two pulls, so no resume was added twice.
        assertEquals(3 + 1, fresh.getAdapter().getItemCount());
        // Advances the main looper's clock by 5 s so that the tip's timed hide runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void closingTheListWhileADismissalIsSentClosesItsDialog() {
        String jobId = hrRecommending("13900000302", false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RecomResumeListActivity.class);
        open.putExtra("job_id", jobId);
        open.putExtra("job_name", "Java开发工程师");
        open.putExtra("isJobValid", true);
        open.putExtra("cjilp", 0);
        // Built through a controller rather than start() so the test can drive pause, stop and
        // destroy itself.
        ActivityController<RecomResumeListActivity> screen = Robolectric.buildActivity(RecomResumeListActivity.class, open).setup();
        row(tab(screen.get(), 0, 3), 0).findViewById(R.id.delete_image).performClick();
        clickText(popup().getContentView(), "学历不符");
        // The 提交 button is found by matching its exact text among the TextViews.
        first(popup().getContentView(), v -> v instanceof TextView && "提交".contentEquals(((TextView) v).getText())).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        assertTrue(sending.isShowing());
        HttpClient.getInstance().reset(); // the reply is still on its way when the list closes
        screen.pause().stop().destroy();
        // No reply arrived to close the dialog, so destroying the list must dismiss it.
        assertFalse(sending.isShowing());
    }

    @Test
    public void dismissedResumesLeaveTheListAndTheServer() throws Exception {
        String jobId = hrRecommending("13900000301", false);
        RecomResumeListActivity screen = openResumes(jobId);
        RecyclerView fresh = tab(screen, 0, 3);
        // Row 1 is 王强; dismissing it moves 李娜 up to position 1.
        row(fresh, 1).findViewById(R.id.delete_image).performClick();
        clickText(popup().getContentView(), "学历不符");
        clickText(popup().getContentView(), "提交");
        waitUntil(() -> fresh.getAdapter().getItemCount() == 2 + 1);
        assertEquals("李娜", name(fresh, 1));
        // Three resumes less the one dismissed leaves 2 on the server.
        assertEquals(2, api("Api/Recommend/resumeList", "job_id", jobId, "direction", "1", "page_size", "10").getInt("count"));

        // from the resume page: its 不感兴趣 link
        ResumeDetailActivity page = openRow(row(fresh, 0));
        WebView web = web(page);
        // The page carries a link to ResumeDetails.htm under the API base, and loading that URL is
        // what opens the 不感兴趣 choices.
        String link = ApiUrls.BASE_URL + "ResumeDetails.htm";
        assertTrue(page(web).contains(link));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        clickText(popup().getContentView(), "工作地点不符");
        clickText(popup().getContentView(), "提交");
        waitUntil(page::isFinishing);
        // The page's result is handed back to the list, which drops the row: one row plus the
        // trailing item.
        giveBack(screen, page.getIntent(), page);
        assertEquals(1 + 1, fresh.getAdapter().getItemCount());
        assertEquals(1, api("Api/Recommend/resumeList", "job_id", jobId, "direction", "1", "page_size", "10").getInt("count"));
    }
}
