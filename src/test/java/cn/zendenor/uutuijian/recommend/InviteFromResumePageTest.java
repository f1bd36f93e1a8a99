package cn.zendenor.uutuijian.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.my.ChangeInfoActivity;
import cn.zendenor.uutuijian.activity.recommend.InvitePreviewActivity;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity;

/** E1: inviting a recommended resume from its page; the server's pre-check decides the way. */
public class InviteFromResumePageTest extends RecommendTestBase {

    @Test
    public void invitationIsSentChargedAndLeavesTheNewList() throws Exception {
        String jobId = hrRecommending("13900000601", true);
        String userId = server.userIdByPhone("13900000601");
        RecomResumeListActivity screen = RecommendedResumesTest.openResumes(jobId);
        RecyclerView fresh = RecommendedResumesTest.list(screen.getSupportFragmentManager().getFragments().get(0), R.id.resume_list);
        waitUntil(() -> fresh.getAdapter().getItemCount() == 3 + 1);
        row(fresh, 0).performClick();
        Intent open = nextStarted(ResumeDetailActivity.class);
        ResumeDetailActivity page = start(ResumeDetailActivity.class, open);
        pageLoaded(web(page));
        int balance = server.balance(userId);

        click(page, R.id.invitation_btn);
        View invite = dialog(R.id.tv_chat_now);
        List<String> texts = visibleTexts(invite);
        assertTrue(texts.toString(), texts.contains("张伟") && texts.contains("他") && texts.contains(String.valueOf(balance)) && texts.contains("10"));
        invite.findViewById(R.id.tv_chat_now).performClick();
        waitUntil(() -> visibleTexts(dialog(0)).contains("邀请发送成功"));

        assertEquals(balance - 10, server.balance(userId));
        JSONObject invited = api("Api/Invite/jobResumes", "job_id", jobId, "request_status", "1", "page", "1", "page_size", "10");
        assertEquals("1", invited.getString("count"));
        assertEquals("1001", invited.getJSONArray("data").getJSONObject(0).getString("resume_id"));
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith("&goneWrong=1"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.recommend_loadding).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.invitation_btn).getVisibility());

        // back: the list drops the invited resume
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2 + 1, fresh.getAdapter().getItemCount());
        assertEquals("王强", RecommendedResumesTest.name(fresh, 0));
    }

    @Test
    public void unfinishedProfileOrJobIsCompletedFirst() throws Exception {
        String jobId = hrRecommending("13900000602", false);
        click(resumePage(jobId, "1001", "张伟"), R.id.invitation_btn);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent profile = nextStarted(ChangeInfoActivity.class);
        assertEquals(jobId, profile.getStringExtra("job_id"));
        assertEquals("1001", profile.getStringExtra("resume_id"));

        // profile done; the other job has no work address yet: the preview with the job to complete
        api("Api/User/updateInfo", "user_name", "王经理", "user_job_title", "HR", "trade_id", "101", "trade_parent_id", "1");
        String android = job("13900000602", "zl-102");
        click(resumePage(android, "1003", "王强"), R.id.invitation_btn);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent preview = nextStarted(InvitePreviewActivity.class);
        assertEquals(android, preview.getStringExtra("job_id"));
        assertEquals(1, preview.getIntExtra("is_show", 0));
        assertEquals(0, server.balance(server.userIdByPhone("13900000602")) % 50);
    }
}
