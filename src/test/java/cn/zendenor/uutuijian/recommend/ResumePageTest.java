package cn.zendenor.uutuijian.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity;

/** D4 and D5: an invited candidate's resume page, calling and sharing an accepted candidate. */
public class ResumePageTest extends RecommendTestBase {

    /** Invites 张伟 (accepted), 王强 (refused) and 李娜 (no answer yet) for the Java job; opens the talked tab's rows. */
    static RecyclerView talked(String phone) throws Exception {
        String jobId = hrRecommending(phone, true);
        server.answerInvitation(api("Api/Invite/send", "job_id", jobId, "resume_id", "1001").getString("invite_id"), true, null);
        server.answerInvitation(api("Api/Invite/send", "job_id", jobId, "resume_id", "1003").getString("invite_id"), false, "已找到工作");
        api("Api/Invite/send", "job_id", jobId, "resume_id", "1002");
        RecomResumeListActivity screen = RecommendedResumesTest.openResumes(jobId);
        RecyclerView list = RecommendedResumesTest.list(screen.getSupportFragmentManager().getFragments().get(1), R.id.end_resume_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3 + 1);
        return list;
    }

    /** Opens the row showing this candidate and lets its page finish loading. */
    static ResumeDetailActivity open(RecyclerView list, String name) throws Exception {
        for (int i = 0; i < 3; i++) {
            if (RecommendedResumesTest.name(list, i).equals(name)) {
                row(list, i).performClick();
                ResumeDetailActivity page = start(ResumeDetailActivity.class, nextStarted(ResumeDetailActivity.class));
                pageLoaded(web(page));
                return page;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void bottomBarFollowsTheAnswerAndAcceptedPhoneOpensTheDialer() throws Exception {
        RecyclerView list = talked("13900000401");
        ResumeDetailActivity accepted = open(list, "张伟");
        String page = fetch(org.robolectric.Shadows.shadowOf(web(accepted)).getLastLoadedUrl());
        assertTrue(page.contains("张伟") && page.contains("已接受邀请"));
        String phone = ((TextView) accepted.findViewById(R.id.phone_text)).getText().toString();
        assertTrue(phone, page.contains(phone));
        assertEquals(View.GONE, accepted.findViewById(R.id.invitation_btn).getVisibility());
        assertEquals(View.VISIBLE, titleRight(accepted.getWindow().getDecorView()).getVisibility());
        click(accepted, R.id.f_phone);
        Intent dial = org.robolectric.Shadows.shadowOf(accepted).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());

        ResumeDetailActivity refused = open(list, "王强");
        assertEquals("未接受邀请：已找到工作", ((TextView) refused.findViewById(R.id.tv_refuse_reason)).getText().toString());
        assertEquals(View.GONE, refused.findViewById(R.id.invitation_btn).getVisibility());

        ResumeDetailActivity waiting = open(list, "李娜");
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.recommend_loadding).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.invitation_btn).getVisibility());
        assertEquals(View.GONE, titleRight(waiting.getWindow().getDecorView()).getVisibility());
    }

    @Test
    public void acceptedResumeIsSharedByTheServersLink() throws Exception {
        ResumeDetailActivity page = open(talked("13900000501"), "张伟");
        View share = titleRight(page.getWindow().getDecorView());
        share.performClick();
        waitUntil(() -> DismissResumeTest.popup() != null && DismissResumeTest.popup().isShowing());
        PopupWindow popup = DismissResumeTest.popup();
        popup.getContentView().findViewById(R.id.tv_wechat_friend).performClick();
        Platform.ShareParams wechat = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        assertEquals("张伟应聘Java开发工程师", wechat.getTitle());
        assertEquals(Platform.SHARE_WEBPAGE, wechat.getShareType());
        assertTrue(fetch(wechat.getUrl()).contains("张伟的简历"));
        assertTrue(!popup.isShowing());

        share.performClick();
        waitUntil(() -> DismissResumeTest.popup() != popup);
        DismissResumeTest.popup().getContentView().findViewById(R.id.tv_qq_friend).performClick();
        assertEquals(wechat.getUrl(), ShareSDK.getPlatform(QQ.NAME).getLastShareParams().getTitleUrl());

        // the HR unbinds the board meanwhile: the server has no link any more
        api("Api/Channel/delete", "channel_id", api("Api/Channel/lists").getJSONArray("channnel_infos")
                .getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("channel_id"));
        share.performClick();
        waitUntil(() -> "暂时不能分享，分享地址不存在".equals(lastToast()));
    }
}
