/*
 * Drives the whole bind flow for a job board, from the channel screens through the board's login
 * page inside the WebView, and checks what the server imported. The first test uses bindBoard to
 * bind an account and only inspects the result screen, the imported jobs and the stored channel
 * count. The second test drives the login screen by hand and replays the same success URL twice.
 * The first replay binds and imports; the second fails and leads to the error page, whose retry
 * reopens the login with the same URL. It ends with a channel type that has no login screen.
 */
package cn.zendenor.uutuijian.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.recommend.ChanelLoginErrorActivity;
import cn.zendenor.uutuijian.activity.recommend.ChannelActivity;
import cn.zendenor.uutuijian.activity.recommend.NoHasJobActivity;
import cn.zendenor.uutuijian.activity.recommend.QianChengLoginActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.channel.ChannelProgress;

/** Job C1: binding a job-board account through the channel screens and the stand-in board's login page. */
public class ChannelBindTest extends AppTestBase {

    @Test
    public void loginOnTheBoardBindsTheAccountAndImportsItsJobs() {
        String uid = signIn("13900030001");
        // bindBoard returns the intent for the result screen that follows a bind, which the test
        // then starts itself.
        Intent done = bindBoard(2, "qc_hr01", "qc123456");
        // qc-202 has expired on the board: both jobs are imported, one is still published.
        NoHasJobActivity result = start(NoHasJobActivity.class, done);
        // The title counts only published jobs, so it says 1 even though two jobs were imported.
        assertEquals("共扫描到1个发布中的职位", text(result, R.id.title_text));
        assertNotNull(server.jobId(uid, "qc-201"));
        assertNotNull(server.jobId(uid, "qc-202"));
        // Only board 2 was bound, so no job from board 1 exists for this user.
        assertNull(server.jobId(uid, "zl-101"));
        assertEquals(1, AppPreferences.getInstance().getChannelNum());
        click(result, R.id.finish_btn);
        assertTrue(result.isFinishing());
    }

    @Test
    public void aFailedBindEndsOnTheErrorPageWhoseRetryLogsInAgain() {
        signIn("13900030002");
        RecyclerView list = start(ChannelActivity.class).findViewById(R.id.channel_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Row 1 is the board of type 2, which is why the tap opens the QianCheng login screen.
        row(list, 1).performClick();
        Intent login = nextStarted(QianChengLoginActivity.class);
        QianChengLoginActivity screen = start(QianChengLoginActivity.class, login);
        WebView web = screen.findViewById(R.id.channel_login_web);
        // The expected page is the server's board login path with channel_type=2 appended to its
        // base URL.
        String loginUrl = server.baseUrl() + "Board/login?channel_type=2";
        assertEquals(loginUrl, shadowOf(web).getLastLoadedUrl());
        // The board session is good for one bind only: a page that lands on loginSuccess twice fails the second time.
        String success = server.boardLogin(2, "qc_hr01", "qc123456");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, success));
        // The bind runs asynchronously; the test waits until some next activity is queued before
        // checking the import and the progress bar.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNotNull(server.jobId(server.userIdByPhone("13900030002"), "qc-201"));
        assertEquals(100f, ((ChannelProgress) screen.findViewById(R.id.channel_progress)).getProgress(), 0f);
        // The queue is cleared so that the started check below sees only what the second attempt
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Reusing the original login intent gives the second screen the same login URL and board.
        QianChengLoginActivity again = start(QianChengLoginActivity.class, login);
        WebView web2 = again.findViewById(R.id.channel_login_web);
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, success);
        Intent error = started(ChanelLoginErrorActivity.class);
        assertTrue(again.isFinishing());
        ChanelLoginErrorActivity page = start(ChanelLoginErrorActivity.class, error);
        assertEquals("渠道登录失败", text(page, R.id.title_text));
        click(page, R.id.finish_btn);
        // The error page's retry button starts the QianCheng login again with the very URL the
        // first attempt loaded.
        assertEquals(loginUrl, nextStarted(QianChengLoginActivity.class).getStringExtra("Login_url"));

        // A channel type the app has no login screen for.
        IntentNavigator.openChannelLoginByType(page, 4, loginUrl, null, 0);
        assertEquals("暂不支持该渠道", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
