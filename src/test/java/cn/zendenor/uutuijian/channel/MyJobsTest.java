/*
 * Tests the screens that list a user's own jobs: the list of all jobs, keyword search with its
 * history, and job management. The helpers reach list internals by reflection so that a pull to
 * refresh and a load-more request can be fired directly. server.replyNext queues a reply for the
 * next call to an API path, which lets the tests force an error, an empty history or a job without
 * a board. Each test signs in its own user and binds the boards it needs before opening any
 * screen.
 */
package cn.zendenor.uutuijian.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.my.FinishedResumeListActivity;
import cn.zendenor.uutuijian.activity.my.JobManageActivity;
import cn.zendenor.uutuijian.activity.my.fragment.DoneJobListFragment;
import cn.zendenor.uutuijian.activity.my.fragment.RecomingFragment;
import cn.zendenor.uutuijian.activity.recommend.AllJobListActivity;
import cn.zendenor.uutuijian.activity.recommend.AllJobSearchListActivity;
import cn.zendenor.uutuijian.activity.recommend.ChannelActivity;
import cn.zendenor.uutuijian.activity.recommend.ChannelListActivity;
import cn.zendenor.uutuijian.activity.recommend.JobDetailActivity;
import cn.zendenor.uutuijian.activity.recommend.SearchActivity;
import cn.zendenor.uutuijian.bean.ChannelListBean;

/** Jobs C3 (pick one of my jobs), C4 (search my jobs, with history) and C9 (manage my jobs). */
public class MyJobsTest extends ChannelTestBase {

    @Test
    public void allJobsAreListedAndOpenTheirDetail() {
        String uid = signIn("13900030201");
        bindBoard(1, "zl_hr01", "zl123456");
        AllJobListActivity all = start(AllJobListActivity.class);
        RecyclerView list = all.findViewById(R.id.job_list);
        waitUntil(() -> items(list) == 2);
        // a bind announces 510 and 517 together: each reloads page 1, and each job shows once
        bindBoard(3, "lp_hr01", "lp123456");
        // waitForReplies lets the replies to the bind's two announcements land before the list is
        // counted.
        waitForReplies();
        assertEquals(3, items(list));
        // Newest published first.
        assertEquals(Arrays.asList("产品经理", "高级Android开发工程师（移动平台）", "Java开发工程师"),
                Arrays.asList(text(item(list, 0), R.id.job_text), text(item(list, 1), R.id.job_text), text(item(list, 2), R.id.job_text)));
        // a pull whose reload fails keeps the jobs shown
        server.replyNext("Api/Job/allJobs", Map.of("error_code", "1", "msg", "网络繁忙"));
        // The swipe layout's private refresh listener is called directly as a pull would call it.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(all.findViewById(R.id.swipe_layout), "mListener");
        pull.onRefresh();
        waitForReplies();
        // The queued error makes this reload fail, and the three jobs already shown stay in the
        // list.
        assertEquals(3, items(list));
        item(list, 2).performClick();
        Intent detail = nextStarted(JobDetailActivity.class);
        // With three jobs, the Java job is last. Its detail intent carries the extra "0" as "0",
        // which is the value used for a job that is not recommending.
        assertEquals(server.jobId(uid, "zl-101"), detail.getStringExtra("jon_id"));
        assertEquals("0", detail.getStringExtra("0"));
        right(all);
        nextStarted(AllJobSearchListActivity.class);
        click(all, R.id.add_view);
        nextStarted(ChannelActivity.class);
        // a job that names no board is listed without a board icon
        server.replyNext("Api/Job/allJobs", Map.of("error_code", "0", "msg", "", "count", "1", "data", List.of(Map.of("jobid", "J9", "name", "运营专员"))));
        pull.onRefresh();
        waitForReplies();
        assertEquals("运营专员", text(item(list, 0), R.id.job_text));
    }

    private static void search(Activity a, String word) {
        EditText edit = a.findViewById(R.id.filter_edit);
        shadowOf(a).setCurrentFocus(edit);
        edit.setText(word);
        // Focus, then the text, then the search action: the screen is expected to read the field
        // only when the search action arrives.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Asks for the next page, as a scroll to the end of the results does; the server has none and says so: the loading dialog goes. */
    private static void loadMoreFails(RecyclerView results) {
        ((OnLoadMoreListener) ReflectionHelpers.getField(results, "mLoadMoreListener")).onLoadMore();
        waitForReplies();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The server answers the next history request with an empty list, as it does once the history is cleared. */
    private static void emptyHistoryNext() {
        server.replyNext("Api/Job/searchHistory", Map.of("error_code", "0", "msg", "", "data", List.of()));
    }

    private static void showHistory(Activity a, RecyclerView history, int n) {
        a.findViewById(R.id.filter_edit).performClick();
        // Tapping the field shows the history panel, which loads asynchronously, so both the row
        // count and the visibility are waited on.
        waitUntil(() -> history.getAdapter().getItemCount() == n && a.findViewById(R.id.history_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchFindsJobsKeepsHistoryAndDeletesIt() {
        signIn("13900030202");
        bindBoard(1, "zl_hr01", "zl123456");
        bindBoard(3, "lp_hr01", "lp123456");
        AllJobSearchListActivity s = start(AllJobSearchListActivity.class);
        RecyclerView results = s.findViewById(R.id.job_list);
        RecyclerView history = s.findViewById(R.id.history_list);
        View noData = s.findViewById(R.id.no_data_view);

        int dialogs = ShadowDialog.getShownDialogs().size();
        // A keyword of only spaces shows no loading dialog, so the shown-dialog count stays as it
        // was.
        search(s, "   ");
        assertEquals("an empty keyword sends nothing", dialogs, ShadowDialog.getShownDialogs().size());

        search(s, "java");
        waitUntil(() -> items(results) == 1);
        assertEquals("Java开发工程师", text(item(results, 0), R.id.job_text));
        loadMoreFails(results);
        search(s, "经理");
        waitUntil(() -> items(results) == 1 && text(item(results, 0), R.id.job_text).equals("产品经理"));
        item(results, 0).performClick();
        assertEquals("产品经理", nextStarted(JobDetailActivity.class).getStringExtra("job_name"));
        search(s, "销售");
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);

        // History is newest first: the three searches give the keyword for sales, then the one for
        // manager, then java.
        showHistory(s, history, 3);
        assertEquals("销售", text(row(history, 0), R.id.tv_job_name));
        // Searching a history keyword again moves it to the top, so the list still has three
        // entries with it first.
        row(history, 1).findViewById(R.id.tv_job_name).performClick();    // searches "经理" again
        waitUntil(() -> noData.getVisibility() == View.GONE && items(results) == 1);
        showHistory(s, history, 3);
        assertEquals("经理", text(row(history, 0), R.id.tv_job_name));
        // Deleting the top entry leaves two, and the sales keyword moves back to the top.
        row(history, 0).findViewById(R.id.iv_del).performClick();
        waitUntil(() -> history.getAdapter().getItemCount() == 2);
        assertEquals("销售", text(row(history, 0), R.id.tv_job_name));
        // Clearing sends a request and then reloads the history, so the empty reply is queued
        // first for the panel to hide.
        emptyHistoryNext();
        click(s, R.id.clear_text);
        waitUntil(() -> s.findViewById(R.id.history_view).getVisibility() == View.GONE);

        // One channel's search (from its job list) finds only that channel's jobs and keeps its own history.
        RecyclerView channels = start(ChannelActivity.class).findViewById(R.id.channel_list);
        waitUntil(() -> channels.getAdapter().getItemCount() == 3);
        row(channels, 0).performClick();
        // The channel_info extra of the account list intent supplies the first account's
        // channel_id for the scoped search.
        ChannelListBean.ChannelInfo zhilian = (ChannelListBean.ChannelInfo) nextStarted(ChannelListActivity.class).getSerializableExtra("channel_info");
        SearchActivity one = start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("channel_id", zhilian.getData().get(0).getChannel_id()));
        RecyclerView oneResults = one.findViewById(R.id.job_list);
        search(one, "经理");
        // The product manager job belongs to board 3, so the search scoped to board 1 finds
        // nothing.
        waitUntil(() -> one.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        search(one, "android");
        waitUntil(() -> items(oneResults) == 1 && one.findViewById(R.id.no_data_view).getVisibility() == View.GONE);
        RecyclerView oneHistory = one.findViewById(R.id.history_list);
        // The scoped screen keeps its own history of two keywords, unaffected by the global
        // history cleared above.
        showHistory(one, oneHistory, 2);
        assertEquals("android", text(row(oneHistory, 0), R.id.tv_job_name));
        emptyHistoryNext();
        click(one, R.id.clear_text);
        waitUntil(() -> one.findViewById(R.id.history_view).getVisibility() == View.GONE);
        loadMoreFails(oneResults);
    }

    /**
     * Returns the first fragment of the given type and fails the test when there is none.
     */
    private static <T extends Fragment> T fragment(JobManageActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void jobManageListsRecommendingAndEndedJobs() {
        String uid = signIn("13900030203");
        bindBoard(1, "zl_hr01", "zl123456");
        String java = server.jobId(uid, "zl-101"), android = server.jobId(uid, "zl-102");
        api("Api/Recommend/start", "job_id", java);
        api("Api/Recommend/start", "job_id", android);
        // The Android job is started and then ended, so each tab should hold exactly one job.
        api("Api/Recommend/end", "job_id", android);

        JobManageActivity jm = start(JobManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JobManageActivity.class).putExtra("no_data_num", "7"));
        RecyclerView recoming = fragment(jm, RecomingFragment.class).getView().findViewById(R.id.lrc_job_list);
        RecyclerView done = fragment(jm, DoneJobListFragment.class).getView().findViewById(R.id.lrc_job_list);
        waitUntil(() -> items(recoming) == 1 && items(done) == 1);
        assertEquals("Java开发工程师", text(item(recoming, 0), R.id.job_text));
        assertEquals("高级Android开发工程师（移动平台）", text(item(done, 0), R.id.job_text));
        assertEquals("7个人才期待你添加职位", text(fragment(jm, RecomingFragment.class).getView(), R.id.num_text));

        item(recoming, 0).performClick();
        Intent detail = nextStarted(JobDetailActivity.class);
        assertEquals(java, detail.getStringExtra("jon_id"));
        // A job opened from the recommending tab carries the extra "0" as "1".
        assertEquals("1", detail.getStringExtra("0"));
        item(done, 0).performClick();
        // An ended job opens the finished resume list instead of the job page, and its id goes
        // under the key "jobId".
        assertEquals(android, nextStarted(FinishedResumeListActivity.class).getStringExtra("jobId"));
        click(jm, R.id.tv_finished_job);
        // The finished-jobs tab control moves the pager to its second page.
        assertTrue(((android.support.v4.view.ViewPager) jm.findViewById(R.id.viewpager)).getCurrentItem() == 1);
    }
}
