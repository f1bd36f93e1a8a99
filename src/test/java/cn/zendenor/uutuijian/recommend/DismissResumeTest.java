package cn.zendenor.uutuijian.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity;
import cn.zendenor.uutuijian.api.ApiUrls;

/** D3: dismissing an unsuitable resume with a reason, from the list and from the resume page. */
public class DismissResumeTest extends RecommendTestBase {

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void dismissedResumesLeaveTheListAndTheServer() throws Exception {
        String jobId = hrRecommending("13900000301", false);
        RecomResumeListActivity screen = RecommendedResumesTest.openResumes(jobId);
        RecyclerView fresh = RecommendedResumesTest.list(screen.getSupportFragmentManager().getFragments().get(0), R.id.resume_list);
        waitUntil(() -> fresh.getAdapter().getItemCount() == 3 + 1);

        // from the list: the row's delete icon, a reason, submit
        row(fresh, 1).findViewById(R.id.delete_image).performClick();
        assertTrue(popup().isShowing());
        clickText(popup().getContentView(), "学历不符");
        clickText(popup().getContentView(), "提交");
        waitUntil(() -> fresh.getAdapter().getItemCount() == 2 + 1);
        assertEquals("张伟", RecommendedResumesTest.name(fresh, 0));
        assertEquals("李娜", RecommendedResumesTest.name(fresh, 1));
        assertEquals(2, api("Api/Recommend/resumeList", "job_id", jobId, "direction", "1", "page_size", "10").getInt("count"));

        // from the resume page: its 不感兴趣 link
        row(fresh, 0).performClick();
        Intent open = nextStarted(ResumeDetailActivity.class);
        ResumeDetailActivity page = start(ResumeDetailActivity.class, open);
        WebView web = web(page);
        String link = ApiUrls.BASE_URL + "ResumeDetails.htm";
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains(link));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        clickText(popup().getContentView(), "工作地点不符");
        clickText(popup().getContentView(), "提交");
        waitUntil(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        waitUntil(() -> fresh.getAdapter().getItemCount() == 1 + 1);
        assertEquals("李娜", RecommendedResumesTest.name(fresh, 0));
        assertEquals(1, api("Api/Recommend/resumeList", "job_id", jobId, "direction", "1", "page_size", "10").getInt("count"));
    }
}
