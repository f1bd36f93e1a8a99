package cn.zendenor.uutuijian.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.pond.PondChooseJobActivity;
import cn.zendenor.uutuijian.activity.pond.PondJobSearchListActivity;
import cn.zendenor.uutuijian.activity.pond.PondResumeDetailActivity;
import cn.zendenor.uutuijian.activity.recommend.ChannelActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** E3: inviting a talent-pond resume to one of my jobs. */
public class PondInviteTest extends RecommendTestBase {

    /** The pond tab's list once it shows rows. */
    static RecyclerView pond(TabActivity tab) {
        click(tab, R.id.tab_pond);
        RecyclerView list = tab.getSupportFragmentManager().findFragmentByTag("pond").getView().findViewById(R.id.resume_list);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && rowOf(list, "周婷") >= 0);
        return list;
    }

    /** The adapter position of the pond row showing this candidate, or -1. */
    static int rowOf(RecyclerView pond, String name) {
        for (int i = 0; i < pond.getAdapter().getItemCount(); i++) {
            TextView n = row(pond, i).findViewById(R.id.tvJobHunterName);
            if (n != null && name.equals(n.getText().toString())) return i;
        }
        return -1;
    }

    /** Opens the pond row showing this candidate: its resume page, loaded. */
    static PondResumeDetailActivity open(RecyclerView pond, String name) throws Exception {
        row(pond, rowOf(pond, name)).performClick();
        PondResumeDetailActivity page = start(PondResumeDetailActivity.class, nextStarted(PondResumeDetailActivity.class));
        pageLoaded(web(page));
        return page;
    }

    @Test
    public void chosenJobGetsTheInvitationAndThePondDropsTheRow() throws Exception {
        hr("13900000801", true, 1, "zl_hr01", "zl123456");
        String userId = server.userIdByPhone("13900000801");
        String jobId = job("13900000801", "zl-101");
        TabActivity tab = start(TabActivity.class);
        RecyclerView pond = pond(tab);
        int rows = pond.getAdapter().getItemCount();
        PondResumeDetailActivity page = open(pond, "张伟");
        assertTrue(fetch(shadowOf(web(page)).getLastLoadedUrl()).contains("张伟"));

        click(page, R.id.invitation_btn);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PondChooseJobActivity choose = start(PondChooseJobActivity.class, nextStarted(PondChooseJobActivity.class));
        assertEquals("张伟", ((TextView) choose.findViewById(R.id.tvJobHunterName)).getText().toString());

        // search my jobs for "Java" and pick the hit
        titleRight(choose.getWindow().getDecorView()).performClick();
        Intent searchIntent = nextStarted(PondJobSearchListActivity.class);
        assertEquals(1005, shadowOf(choose).getNextStartedActivityForResult().requestCode);
        PondJobSearchListActivity search = start(PondJobSearchListActivity.class, searchIntent);
        EditText box = search.findViewById(R.id.filter_edit);
        shadowOf(search).setCurrentFocus(box);
        box.setText("Java");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView hits = search.findViewById(R.id.job_list);
        waitUntil(() -> hits.getVisibility() == View.VISIBLE && hits.getAdapter().getItemCount() == 1 + 1);
        row(hits, 0).performClick();
        assertEquals(jobId, shadowOf(search).getResultIntent().getStringExtra("jobId"));
        shadowOf(choose).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        // the invite dialog, then send
        View invite = dialog(R.id.tv_confirm);
        assertTrue(visibleTexts(invite).toString(), visibleTexts(invite).containsAll(java.util.Arrays.asList("张伟", "他", "Java开发工程师", "50", "10")));
        invite.findViewById(R.id.tv_confirm).performClick();
        waitUntil(choose::isFinishing);
        assertEquals(40, server.balance(userId));
        JSONObject sent = api("Api/Invite/jobResumes", "job_id", jobId, "request_status", "1", "page", "1", "page_size", "10");
        assertEquals("1001", sent.getJSONArray("data").getJSONObject(0).getString("resume_id"));
        assertEquals(1, api("Api/Job/recommendingJobs", "page", "1", "page_size", "10").getInt("count"));

        // back on the resume page: the success dialog names the job; the pond drops the row
        View done = dialog(R.id.tv_job_name);
        assertEquals("Java开发工程师", ((TextView) done.findViewById(R.id.tv_job_name)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.invitation_btn).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(tab).receiveResult(page.getIntent(), Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(rows - 1, pond.getAdapter().getItemCount());
        clickText(done, "立即查看推荐人才");
        nextStarted(TabActivity.class);
    }

    @Test
    public void withoutJobsThePondOffersToAddOne() throws Exception {
        signIn("13900000802");
        api("Api/User/updateInfo", "user_name", "王经理", "user_job_title", "HR", "trade_id", "101", "trade_parent_id", "1");
        PondResumeDetailActivity page = open(pond(start(TabActivity.class)), "张伟");
        click(page, R.id.invitation_btn);
        clickText(dialog(R.id.tv_job_hunter_name), page.getString(R.string.add_job));
        assertEquals(1003, nextStarted(ChannelActivity.class).getIntExtra("fwtcb", 0));
        assertNotNull(AppPreferences.selectedResume);
    }
}
