/*
 * Exercises one bound job-board account on the channel screens. openAccounts goes from the channel
 * overview to the account list, so each of the three phases of the test starts from a freshly
 * loaded list. The phases are: opening the account's jobs and its scoped search; the board-side
 * password change that flags the row and forces a re-login; and deletion behind a confirmation
 * dialog. The phases run in order against the same signed-in user and the same account. The
 * password change is undone in a finally block so that the deletion phase sees the original
 * credentials.
 */
package cn.zendenor.uutuijian.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.recommend.ChannelActivity;
import cn.zendenor.uutuijian.activity.recommend.ChannelListActivity;
import cn.zendenor.uutuijian.activity.recommend.JobDetailActivity;
import cn.zendenor.uutuijian.activity.recommend.JobListActivity;
import cn.zendenor.uutuijian.activity.recommend.NoHasJobActivity;
import cn.zendenor.uutuijian.activity.recommend.SearchActivity;
import cn.zendenor.uutuijian.activity.recommend.ZhilianLoginActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Job C2: a bound account's jobs, its re-login after the board password changed, and its deletion. */
public class ChannelAccountsTest extends ChannelTestBase {

    /**
     * Opens the channel overview and taps its first row, which belongs to the board bound in the
     * test. It then starts the account list from the intent that tap produced and returns it to
     * the caller.
     */
    private ChannelListActivity openAccounts() {
        RecyclerView channels = start(ChannelActivity.class).findViewById(R.id.channel_list);
        // The overview loads asynchronously, so the wait for all three channel rows comes before
        // any row is read.
        waitUntil(() -> channels.getAdapter().getItemCount() == 3);
        // The first channel shows an account count of "1", which is the single bind made at the
        // top of the test; the re-login phase later proves that the count stays at 1.
        assertEquals("1", text(row(channels, 0), R.id.channel_num));
        row(channels, 0).performClick();
        return start(ChannelListActivity.class, nextStarted(ChannelListActivity.class));
    }

    @Test
    public void accountRowsOpenJobsReLoginAndDelete() {
        String uid = signIn("13900030101");
        bindBoard(1, "zl_hr01", "zl123456");

        // The row opens the account's jobs, listed by the server.
        ChannelListActivity accounts = openAccounts();
        RecyclerView rows = accounts.findViewById(R.id.channel_list);
        assertEquals("北京云帆科技有限公司", text(row(rows, 0), R.id.text_channel_name));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.error_view).getVisibility());
        row(rows, 0).findViewById(R.id.content_view).performClick();
        // The intent is kept because its channel_id extra is the reference value for the search
        // screen and for the re-login screen below.
        Intent jobsIntent = nextStarted(JobListActivity.class);
        JobListActivity jobs = start(JobListActivity.class, jobsIntent);
        assertEquals("智联招聘:北京云帆科技有限公司", title(jobs));
        RecyclerView jobList = jobs.findViewById(R.id.channel_job_list);
        waitUntil(() -> items(jobList) == 2);
        assertEquals("Java开发工程师", text(item(jobList, 0), R.id.job_text));
        item(jobList, 0).performClick();
        Intent detail = nextStarted(JobDetailActivity.class);
        // The job detail extra is really named "jon_id"; it must match the id the server gave
        // zl-101 for this user.
        assertEquals(server.jobId(uid, "zl-101"), detail.getStringExtra("jon_id"));
        right(jobs);
        // The title bar's right button opens a search limited to the same channel, carrying the
        // channel_id unchanged.
        assertEquals(jobsIntent.getStringExtra("channel_id"), nextStarted(SearchActivity.class).getStringExtra("channel_id"));

        // The board password changed: the row needs a login, which re-binds the same account.
        server.setBoardPassword(1, "zl_hr01", "zl-new-pw");
        // The finally block restores the original password whether or not the assertions inside
        // pass.
        try {
            accounts = openAccounts();
            rows = accounts.findViewById(R.id.channel_list);
            assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.error_view).getVisibility());
            row(rows, 0).findViewById(R.id.content_view).performClick();
            // getNextStartedActivity consumes the queue, so null here proves that tapping a
            // flagged row started nothing at all.
            assertNull("a row that needs login opens no jobs", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            row(rows, 0).findViewById(R.id.flikerProgressBar).performClick();
            Intent relogin = nextStarted(ZhilianLoginActivity.class);
            assertEquals(jobsIntent.getStringExtra("channel_id"), relogin.getStringExtra("old_channel_id"));
            // Starting the re-login also closes the account list, which is why openAccounts is
            // called again afterwards.
            assertTrue(accounts.isFinishing());
            ZhilianLoginActivity login = start(ZhilianLoginActivity.class, relogin);
            WebView web = login.findViewById(R.id.channel_login_web);
            // Feeding the board's success URL to the WebView client stands for the user finishing
            // the board login inside the page.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.boardLogin(1, "zl_hr01", "zl-new-pw"));
            started(NoHasJobActivity.class);
            // The login carried old_channel_id, so the same account is re-bound rather than added,
            // and the count stays at 1 instead of becoming 2.
            assertEquals("re-login keeps the count of accounts", 1, AppPreferences.getInstance().getChannelNum());
        } finally {
            server.setBoardPassword(1, "zl_hr01", "zl123456");
        }

        // Delete asks first; then the server drops the account and its jobs.
        accounts = openAccounts();
        rows = accounts.findViewById(R.id.channel_list);
        row(rows, 0).findViewById(R.id.item_right).performClick();
        // The first tap on the row's right-hand control shows a confirmation dialog that warns the
        // channel's other jobs will be removed.
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(ask.getWindow().getDecorView()).contains("渠道中其他职位都将被移除"));
        ask.findViewById(R.id.positive_button).performClick();
        // In this dialog positive_button backs out: the job still exists afterwards, and only
        // delete_button on the second try removes anything.
        assertTrue(server.jobId(uid, "zl-101") != null);
        row(rows, 0).findViewById(R.id.item_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        waitUntil(() -> "渠道删除成功".equals(lastToast()));
        // Both jobs of the deleted account, zl-101 and zl-102, are gone from the server, not just
        // the account row.
        assertNull(server.jobId(uid, "zl-101"));
        assertNull(server.jobId(uid, "zl-102"));
        assertEquals(0, AppPreferences.getInstance().getChannelNum());
        assertTrue("the emptied list closes", accounts.isFinishing());
    }
}
