package cn.zendenor.uutuijian.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity;
import cn.zendenor.uutuijian.activity.recommend.fragment.EndRecomFragment;
import cn.zendenor.uutuijian.activity.recommend.fragment.InRecomFragment;

/** D2: a job's new, talked and interested resumes with their counts; refresh by cursor. */
public class RecommendedResumesTest extends RecommendTestBase {

    static RecomResumeListActivity openResumes(String jobId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecomResumeListActivity.class);
        i.putExtra("job_id", jobId);
        i.putExtra("job_name", "Java开发工程师");
        i.putExtra("isJobValid", true);
        i.putExtra("cjilp", 0);
        return start(RecomResumeListActivity.class, i);
    }

    static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    static String name(RecyclerView list, int position) {
        return ((android.widget.TextView) row(list, position).findViewById(R.id.tvJobHunterName)).getText().toString();
    }

    @Test
    public void showsNewTalkedAndInterestedResumesWithCounts() throws Exception {
        String jobId = hrRecommending("13900000201", true);
        String accepted = api("Api/Invite/send", "job_id", jobId, "resume_id", "1008").getString("invite_id");
        api("Api/Invite/send", "job_id", jobId, "resume_id", "1004");
        server.answerInvitation(accepted, true, null);

        RecomResumeListActivity screen = openResumes(jobId);
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        RecyclerView fresh = list(tabs.get(0), R.id.resume_list);
        waitUntil(() -> fresh.getAdapter().getItemCount() >= 4
                && visibleTexts(screen.findViewById(R.id.id_indicator)).contains("有意向(1)"));
        assertTrue(visibleTexts(screen.findViewById(R.id.id_indicator)).contains("沟通(2)"));
        assertEquals("张伟", name(fresh, 0));
        assertEquals("王强", name(fresh, 1));
        assertEquals("李娜", name(fresh, 2));

        // a new resume opens its page with the refuse reasons
        row(fresh, 0).performClick();
        Intent detail = nextStarted(ResumeDetailActivity.class);
        assertEquals("1001", detail.getStringExtra("resume_id"));
        assertEquals(4, ((List<?>) detail.getSerializableExtra("refuse_reason_data")).size());
        assertEquals(10001, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        // an interested (accepted) resume opens with its status and phone
        RecyclerView interested = list(tabs.get(2), R.id.end_resume_list);
        assertEquals("周婷", name(interested, 0));
        row(interested, 0).performClick();
        detail = nextStarted(ResumeDetailActivity.class);
        assertEquals("1", detail.getStringExtra("resume_status"));
        assertTrue(detail.getStringExtra("phone").matches("1\\d{10}"));

        // pulling to refresh asks for resumes newer than the first one: nothing new, no duplicates; the second shows a tip
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((InRecomFragment) tabs.get(0)).getView().findViewById(R.id.swipe_layout);
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        View tip = screen.findViewById(R.id.tv_try_advanced_search);
        pull.onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(View.GONE, tip.getVisibility());
        pull.onRefresh();
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(3 + 1, fresh.getAdapter().getItemCount());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, tip.getVisibility());
    }
}
