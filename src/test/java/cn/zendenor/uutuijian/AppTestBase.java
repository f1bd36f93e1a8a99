package cn.zendenor.uutuijian;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Runs the app in Robolectric against the backend stand-in, which is started once and named by "uutuijian.server". */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer server = StubServer.startForTests();

    /** Each test is a fresh start of the app: drop what the last one left in the app's singletons. */
    @org.junit.Before
    public void freshProcess() {
        cn.zendenor.uutuijian.dispatch.AppPreferences.getInstance().clearInstance();
        cn.zendenor.uutuijian.dispatch.ActivityStack.getInstance().getActivities().clear();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity that the app started, which must be of the given type. */
    protected static Intent nextStarted(Class<?> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", i);
        if (!i.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + i.getComponent().getClassName() + ", expected " + type.getName());
        }
        return i;
    }

    /** Logs in through the app's own SMS login screen (the code comes from the stand-in SMS gateway). */
    protected static void signIn(String phone) {
        cn.zendenor.uutuijian.activity.login.AuthLoginActivity login =
                start(cn.zendenor.uutuijian.activity.login.AuthLoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        click(login, R.id.get_auth_code);
        waitUntil(() -> server.lastSmsCode(phone) != null);
        android.widget.EditText code = login.findViewById(R.id.et_auth_code_input);
        shadowOf(login).setCurrentFocus(code); // Robolectric's getCurrentFocus reads only this
        code.setText(server.lastSmsCode(phone));
        String before = cn.zendenor.uutuijian.dispatch.AppPreferences.getInstance().getEncryptedToken();
        click(login, R.id.tv_login);
        // the session of an earlier test may still be stored: wait for this login's new token
        waitUntil(() -> !android.text.TextUtils.isEmpty(
                cn.zendenor.uutuijian.dispatch.AppPreferences.getInstance().getUserId())
                && !android.text.TextUtils.equals(before, cn.zendenor.uutuijian.dispatch.AppPreferences.getInstance().getEncryptedToken())
                && login.isFinishing()); // the next screen is started just before finish()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Binds a job-board account (type 1 智联, 2 前程, 3 猎聘; seed accounts in stubs/data/boards.json, e.g.
     * 1 "zl_hr01"/"zl123456") through the app's screens: ChannelActivity, the board's login screen, the
     * stand-in board's login, the import. The signed-in user must have no account on that board yet.
     * Afterwards the server holds the account's jobs (server.jobId(userId, boardJobId)). Returns the
     * scan result screen's intent (NoHasJobActivity).
     */
    protected static Intent bindBoard(int type, String account, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        android.support.v7.widget.RecyclerView list =
                start(cn.zendenor.uutuijian.activity.recommend.ChannelActivity.class).findViewById(R.id.channel_list);
        waitUntil(() -> list.getAdapter().getItemCount() >= type);
        row(list, type - 1).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen;
        try {
            screen = start(Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        android.webkit.WebView web = screen.findViewById(R.id.channel_login_web);
        String success = server.boardLogin(type, account, password);
        assertNotNull("board login refused", success);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, success);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted(cn.zendenor.uutuijian.activity.recommend.NoHasJobActivity.class);
    }

    /** The item view at an adapter position of a RecyclerView, laid out first. */
    protected static View row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        android.support.v7.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under a view, in order. */
    protected static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
