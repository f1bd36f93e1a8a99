/*
 * Opens the search form from the recommendation list of one of the user's jobs and checks that the
 * form fills itself from that job. The search then sends the keywords as a list to the result
 * screen, and a result row opens resume detail with the job, resume and search ids. The second
 * test checks that a form whose job conditions were refused can still open a filter and run a
 * search.
 */
package cn.zendenor.uutuijian.pond;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity;
import cn.zendenor.uutuijian.activity.search.AdvancedSearchActivity;
import cn.zendenor.uutuijian.activity.search.AdvancedSearchListActivity;
import cn.zendenor.uutuijian.activity.search.WorkYearsAcitivity;

/** Job F3: advanced search for one of my jobs, prefilled from the job, to a resume. */
public class JobSearchTest extends PondTestBase {

    @Test
    public void searchForMyJobIsPrefilledFromTheJobAndOpensAResumeOfTheSearch() {
        String uid = signIn("13700000301");
        bindBoard(1, "zl_hr01", "zl123456");
        // The job's server id is looked up after the board binding, and recommendation is started
        // for it before the list screen opens.
        String jobId = server.jobId(uid, "zl-101");
        api("Api/Recommend/start", "job_id", jobId);

        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecomResumeListActivity.class);
        i.putExtra("job_id", jobId);
        i.putExtra("job_name", "Java开发工程师");
        RecomResumeListActivity recom = start(RecomResumeListActivity.class, i);
        click(recom, R.id.search_btn);
        Intent opened = nextStarted(AdvancedSearchActivity.class);
        AdvancedSearchActivity form = start(AdvancedSearchActivity.class, opened);
        // The form fills its fields from a server reply after it starts, so the test waits for the
        // job category to appear.
        waitUntil(() -> "Java".equals(text(form, R.id.text_job_type)));
        assertTrue(visibleTexts(form.getTitleBar()).contains("搜索Java开发工程师人才"));
        // subList(1, 21) skips the first visible text of the window and checks the next twenty:
        // the keyword field with its trailing space, nine label/value pairs, then the search
        // button.
        assertEquals(asList("Java Spring ", "职位类别", "Java", "所属行业", "互联网", "工作地点", "北京", "工作年限", "3-5年",
                "期望薪资", "15-25K", "学历", "本科", "年龄", "不限", "性别", "不限", "更新时间", "两周内更新", "立即搜索"),
                visibleTexts(form.findViewById(R.id.search_now).getRootView()).subList(1, 21));

        click(form, R.id.search_now);
        Intent listed = nextStarted(AdvancedSearchListActivity.class);
        // The keywords reach the result screen split on spaces, with the trailing space gone.
        assertEquals(asList("Java", "Spring"), listed.getStringArrayListExtra("list"));
        AdvancedSearchListActivity results = start(AdvancedSearchListActivity.class, listed);
        LRecyclerView list = results.findViewById(R.id.resume_list);
        waitForReplies();
        assertEquals(asList("张伟"), names(list));
        // The description joins the conditions with " | "; here the degree reads 本科及以上 and the
        // update time 最近两周更新.
        assertEquals("Java | 互联网 | 北京 | 3-5年 | 15-25K | 本科及以上 | Java Spring | 最近两周更新",
                text(results, R.id.text_search_desc));

        row(list, 1).performClick();
        Intent detail = nextStarted(ResumeDetailActivity.class);
        // Detail is started for a result with request code 1001.
        assertEquals(1001, shadowOf(results).getNextStartedActivityForResult().requestCode);
        assertEquals(jobId, detail.getStringExtra("job_id"));
        assertEquals("1001", detail.getStringExtra("resume_id"));
        assertFalse("the search id goes with the resume", TextUtils.isEmpty(detail.getStringExtra("search_id")));

        click(results, R.id.modify_button); // back to the form to change the conditions
        // Modify finishes the result screen, so going back lands on the form that is still open.
        assertTrue(results.isFinishing());
    }

    @Test
    public void searchForAJobWhoseConditionsDidNotLoadStillPicksAndSearches() {
        signIn("13700000302");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AdvancedSearchActivity.class);
        i.putExtra("job_id", "no-such-job"); // a job the server no longer has: its conditions are refused
        i.putExtra("job_name", "Java开发工程师");
        AdvancedSearchActivity form = start(AdvancedSearchActivity.class, i);
        waitForReplies();
        // Both taps still start their screens, so a failed load leaves the form usable.
        click(form, R.id.ll_work_year);
        nextStarted(WorkYearsAcitivity.class);
        click(form, R.id.search_now);
        nextStarted(AdvancedSearchListActivity.class);
    }
}
