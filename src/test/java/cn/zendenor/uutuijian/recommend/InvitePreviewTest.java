package cn.zendenor.uutuijian.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.recommend.ChangeJobActivity;
import cn.zendenor.uutuijian.activity.recommend.CompenyInfoActivity;
import cn.zendenor.uutuijian.activity.recommend.InvitePreviewActivity;
import cn.zendenor.uutuijian.activity.recommend.MapPreviewActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** E2: the invitation preview; completing the job from it, its links, and sending from it. */
public class InvitePreviewTest extends RecommendTestBase {

    /** The preview as the resume page opens it when the server says the job is incomplete (E1, codes 3 and 5). */
    static InvitePreviewActivity preview(String jobId, String resumeId) throws Exception {
        click(resumePage(jobId, resumeId, null), R.id.invitation_btn);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        InvitePreviewActivity preview = start(InvitePreviewActivity.class, nextStarted(InvitePreviewActivity.class));
        pageLoaded(web(preview));
        return preview;
    }

    static List<String> links(WebView web) throws Exception {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(shadowOf(web).getLastLoadedUrl()));
        while (m.find()) out.add(m.group(1).replace("&amp;", "&"));
        return out;
    }

    @Test
    public void completesTheJobFollowsItsLinksAndSends() throws Exception {
        hr("13900000701", true, 1, "zl_hr01", "zl123456");
        String userId = server.userIdByPhone("13900000701");
        String jobId = job("13900000701", "zl-102");
        InvitePreviewActivity preview = preview(jobId, "1003");
        WebView web = web(preview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("resume_id=1003&job_id=" + jobId));
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("王强，你好"));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.bottom_view).getVisibility());
        assertTrue(preview.findViewById(R.id.other_view).isShown());

        // 完善职位信息 opens the job editor; once saved there, the panel goes and the page reloads
        click(preview, R.id.change_job_info);
        Intent edit = nextStarted(ChangeJobActivity.class);
        assertEquals(jobId, edit.getStringExtra("job_id"));
        api("Api/Job/save", "job_id", jobId, "company_address", "北京市海淀区上地十街10号", "short_name", "Android开发", "city", "北京");
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertFalse(preview.findViewById(R.id.other_view).isShown());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // the page's address and company links
        List<String> links = links(web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(0));
        Intent map = nextStarted(MapPreviewActivity.class);
        assertEquals("北京市海淀区上地十街10号", map.getStringExtra(MapPreviewActivity.ADDRESS_KEY));
        MapPreviewActivity mapScreen = start(MapPreviewActivity.class, map);
        waitUntil(() -> find(mapScreen.getWindow().getDecorView(), MapView.class).getMap().getOverlays().size() == 1);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(1));
        CompenyInfoActivity company = start(CompenyInfoActivity.class, nextStarted(CompenyInfoActivity.class));
        assertTrue(fetch(shadowOf(web(company)).getLastLoadedUrl()).contains("北京云帆科技有限公司"));

        // 立即邀请: checked, sent and charged; closing the success note closes the preview
        int balance = server.balance(userId);
        click(preview, R.id.now_invite);
        waitUntil(() -> visibleTexts(dialog(0)).contains("邀请发送成功"));
        assertEquals(balance - 10, server.balance(userId));
        assertEquals("Android开发", AppPreferences.selectedJobId);
        assertEquals("1", api("Api/Invite/jobResumes", "job_id", jobId, "request_status", "1", "page", "1", "page_size", "10").getString("count"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        waitUntil(preview::isFinishing);
    }

    @Test
    public void jobWithoutCompanyShortNameIsNotSent() throws Exception {
        hr("13900000702", true, 2, "qc_hr01", "qc123456");
        InvitePreviewActivity preview = preview(job("13900000702", "qc-201"), "1004");
        click(preview, R.id.other_view);
        assertFalse(preview.findViewById(R.id.other_view).isShown());
        click(preview, R.id.now_invite);
        waitUntil(() -> "请先完善职位简称和公司简称".equals(lastToast()));
        assertTrue(preview.findViewById(R.id.other_view).isShown());
        assertEquals(50, server.balance(server.userIdByPhone("13900000702")));
    }
}
