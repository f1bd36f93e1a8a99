package cn.zendenor.uutuijian.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.recommend.AllJobListActivity;
import cn.zendenor.uutuijian.activity.recommend.ChannelActivity;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** D1: the recommend tab lists my jobs under recommendation; a row opens its resumes; "+" adds jobs. */
public class RecommendTabTest extends RecommendTestBase {

    @Test
    public void listsJobsUnderRecommendationAndOpensTheirResumes() {
        String jobId = hrRecommending("13900000101", true);
        TabActivity tab = start(TabActivity.class);
        LRecyclerView list = tab.findViewById(R.id.recommend_job_list);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 1);
        View row = row(list, 0);
        assertTrue(visibleTexts(row).toString(), visibleTexts(row).contains("Java开发工程师"));
        assertEquals(1, AppPreferences.getInstance().getRecommendNum());

        row.performClick();
        Intent open = nextStarted(RecomResumeListActivity.class);
        assertEquals(1007, shadowOf(tab).getNextStartedActivityForResult().requestCode);
        assertEquals(jobId, open.getStringExtra("job_id"));
        assertEquals("Java开发工程师", open.getStringExtra("job_name"));
        assertTrue(open.getBooleanExtra("isJobValid", false));

        titleRight(tab.getWindow().getDecorView()).performClick();
        nextStarted(AllJobListActivity.class);
    }

    @Test
    public void withoutJobsThePlusLeadsToBindingAChannel() {
        signIn("13900000102");
        TabActivity tab = start(TabActivity.class);
        waitUntil(() -> tab.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(0, AppPreferences.getInstance().getRecommendNum());
        click(tab, R.id.tv_input_job);
        assertEquals(1002, nextStarted(ChannelActivity.class).getIntExtra("fwtcb", 0));
    }
}
