/*
 * Covers a candidate's resume page in each state. An accepted invitation exposes the phone for
 * dialing and the share button, a refused one shows the reason, and an unanswered one shows a
 * waiting indicator. Sharing goes through the server's link and reports failures as toasts.
 * Inviting charges the account and removes the resume from the new list. An unfinished profile or
 * job sends the user elsewhere before any invitation.
 */
package cn.zendenor.uutuijian.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.my.ChangeInfoActivity;
import cn.zendenor.uutuijian.activity.recommend.InvitePreviewActivity;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity;

/** D4, D5, E1: a candidate's resume page; calling and sharing an accepted candidate; inviting from the page. */
public class ResumePageTest extends RecommendTestBase {

    /** Invites 张伟 (accepts), 王强 (refuses) and 李娜 (no answer yet) for the Java job; the talked tab. */
    static RecyclerView talked(String phone) throws Exception {
        String jobId = hrRecommending(phone, true);
        // Answering true accepts the invitation.
        server.answerInvitation(api("Api/Invite/send", "job_id", jobId, "resume_id", "1001").getString("invite_id"), true, null);
        // Answering false records the reason that the page later shows after "未接受邀请：".
        server.answerInvitation(api("Api/Invite/send", "job_id", jobId, "resume_id", "1003").getString("invite_id"), false, "已找到工作");
        api("Api/Invite/send", "job_id", jobId, "resume_id", "1002");
        // Tab 1 (talked) is waited on until all three invited resumes show.
        return tab(openResumes(jobId), 1, 3);
    }

    @Test
    public void bottomBarFollowsTheAnswerAndAcceptedPhoneOpensTheDialer() throws Exception {
        RecyclerView list = talked("13900000401");
        ResumeDetailActivity accepted = openRow(row(list, "张伟"));
        // The accepted candidate's phone appears in the page and again in the bottom bar.
        assertTrue(page(web(accepted)).contains("13800001001"));
        assertEquals("13800001001", text(accepted.getWindow().getDecorView(), R.id.phone_text));
        assertEquals(View.GONE, accepted.findViewById(R.id.invitation_btn).getVisibility());
        assertTrue(titleRight(accepted).isShown());
        click(accepted, R.id.f_phone);
        Intent dial = shadowOf(accepted).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping the phone starts the dialer with a tel: URI rather than placing a call.
        assertEquals("tel:13800001001", dial.getDataString());

        ResumeDetailActivity refused = openRow(row(list, "王强"));
        assertEquals("未接受邀请：已找到工作", text(refused.getWindow().getDecorView(), R.id.tv_refuse_reason));
        assertEquals(View.GONE, refused.findViewById(R.id.invitation_btn).getVisibility());

        ResumeDetailActivity waiting = openRow(row(list, "李娜"));
        // The unanswered invitation shows the loading view instead of the invite button and hides
        // the share button.
        assertTrue(waiting.findViewById(R.id.recommend_loadding).isShown());
        assertFalse(waiting.findViewById(R.id.invitation_btn).isShown());
        assertFalse(titleRight(waiting).isShown());
    }

    @Test
    public void acceptedResumeIsSharedByTheServersLink() throws Exception {
        ResumeDetailActivity page = openRow(row(talked("13900000501"), "张伟"));
        titleRight(page).performClick();
        waitUntil(() -> popup() != null);
        popup().getContentView().findViewById(R.id.tv_wechat_friend).performClick();
        Platform.ShareParams wechat = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        // The title is the name, then 应聘, then the job name.
        assertEquals("张伟应聘Java开发工程师", wechat.getTitle());
        assertEquals(Platform.SHARE_WEBPAGE, wechat.getShareType());
        // Fetching the shared URL returns that candidate's resume page.
        assertTrue(fetch(wechat.getUrl()).contains("张伟的简历"));
        // The popup closes after a share, so it must be opened again for QQ.
        assertFalse(popup().isShowing());
        titleRight(page).performClick();
        waitUntil(() -> popup().isShowing());
        popup().getContentView().findViewById(R.id.tv_qq_friend).performClick();
        // QQ gets the same URL as its title link.
        assertEquals(wechat.getUrl(), ShareSDK.getPlatform(QQ.NAME).getLastShareParams().getTitleUrl());

        // the server fails to give the link: its message shows and the loading dialog goes
        server.replyNext("Api/Resume/shareUrl", Map.of("error_code", "1", "msg", "服务器繁忙"));
        titleRight(page).performClick();
        waitUntil(() -> "服务器繁忙".equals(lastToast()));
        // The loading dialog shown for the request is closed on failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the HR unbinds the board meanwhile: the server has no link any more
        api("Api/Channel/delete", "channel_id", api("Api/Channel/lists").getJSONArray("channnel_infos")
                .getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("channel_id"));
        // With the board's channel deleted, the server has no link, and a different toast shows.
        titleRight(page).performClick();
        waitUntil(() -> "暂时不能分享，分享地址不存在".equals(lastToast()));
    }

    @Test
    public void invitationIsSentChargedAndLeavesTheNewList() throws Exception {
        String jobId = hrRecommending("13900000601", true);
        String userId = server.userIdByPhone("13900000601");
        RecomResumeListActivity screen = openResumes(jobId);
        RecyclerView fresh = tab(screen, 0, 3);
        ResumeDetailActivity page = openRow(row(fresh, 0));

        click(page, R.id.invitation_btn);
        View invite = dialog(R.id.tv_chat_now);
        // The dialog shows the balance 50 and the cost 10.
        assertTrue(visibleTexts(invite).containsAll(List.of("张伟", "他", "50", "10")));
        invite.findViewById(R.id.tv_chat_now).performClick();
        waitUntil(() -> visibleTexts(dialog(0)).contains("邀请发送成功"));
        // 50 − 10 = 40.
        assertEquals(40, server.balance(userId));
        JSONObject sent = api("Api/Invite/jobResumes", "job_id", jobId, "request_status", "1", "page", "1", "page_size", "10");
        assertEquals("1001", sent.getJSONArray("data").getJSONObject(0).getString("resume_id"));
        // After sending, the page reloads with "&goneWrong=1" appended to its URL and shows the
        // loading view.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith("&goneWrong=1"));
        assertTrue(page.findViewById(R.id.recommend_loadding).isShown());

        // back: the new list drops the invited resume (and holds no duplicates)
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        giveBack(screen, page.getIntent(), page);
        // Three rows minus the invited one leaves 2, plus the trailing item.
        assertEquals(2 + 1, fresh.getAdapter().getItemCount());
        assertEquals("王强", name(fresh, 0));
    }

    @Test
    public void unfinishedProfileOrJobIsCompletedFirst() throws Exception {
        String jobId = hrRecommending("13900000602", false);
        // For this account the invitation leads to the profile editor, which gets both ids.
        click(resumePage(jobId, "1001"), R.id.invitation_btn);
        Intent profile = started(ChangeInfoActivity.class);
        assertEquals(jobId, profile.getStringExtra("job_id"));
        assertEquals("1001", profile.getStringExtra("resume_id"));

        // profile done; the other job has no work address yet: the preview, with the job to complete
        finishProfile();
        click(resumePage(job("13900000602", "zl-102"), "1003"), R.id.invitation_btn);
        Intent preview = started(InvitePreviewActivity.class);
        assertEquals(job("13900000602", "zl-102"), preview.getStringExtra("job_id"));
        // On this path the preview is opened for the zl-102 job with is_show set to 1.
        assertEquals(1, preview.getIntExtra("is_show", 0));
    }
}
