/*
 * Base class for Robolectric tests that drive the app's real screens against the StubServer held
 * in a static field and shared by the tests built on it. Before each test freshProcess empties the
 * app's singletons; tests then build on signIn, finishProfile and bindBoard, which hr and
 * hrRecommending chain in that order, so a test can start from a signed-in user with a bound
 * account and jobs on the server. Because replies come back through the main looper, almost every
 * helper idles it, and waitUntil polls conditions while idling. View helpers lay views out at
 * fixed sizes before searching or clicking, so visibility and row binding are computed.
 */
package cn.zendenor.uutuijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;
import stubserver.StubServer;

/** Runs the app in Robolectric against the backend stand-in, which is started once and named by "uutuijian.server". */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Initialised with the class, before any test runs; the helpers read SMS codes, user ids and
     * job ids from it.
     */
    protected static final StubServer server = StubServer.startForTests();

    /** Each test is a fresh start of the app: drop what the last one left in the app's singletons. */
    @org.junit.Before
    public void freshProcess() {
        // Runs before each test's own setup, so preferences, the activity list and pending HTTP
        // requests of an earlier test cannot change where the app navigates.
        cn.zendenor.uutuijian.dispatch.AppPreferences.getInstance().clearInstance();
        cn.zendenor.uutuijian.dispatch.ActivityStack.getInstance().getActivities().clear();
        HttpClient.getInstance().reset(); // no request of the last test is pending
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) {
        // Polls for at most 15 seconds, 20 ms apart; each pass idles the main looper first so
        // callbacks posted by reply threads run before the condition is read.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition, such as reflection failures in waitForReplies,
            // fail the test at once instead of being retried.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; idling afterwards runs what
        // those steps posted to the main looper.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // An explicit intent for the class itself, with no extras.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity that the app started, which must be of the given type. */
    protected static Intent nextStarted(Class<?> type) {
        // Takes the intent off Robolectric's started-activity queue, so a second call sees the one
        // after it; comparing class names reports both types when the screen is wrong.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", i);
        if (!i.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + i.getComponent().getClassName() + ", expected " + type.getName());
        }
        return i;
    }

    /** Logs in through the app's own SMS login screen (the code comes from the stand-in SMS gateway); the user's id. */
    protected static String signIn(String phone) {
        cn.zendenor.uutuijian.activity.login.AuthLoginActivity login =
                start(cn.zendenor.uutuijian.activity.login.AuthLoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        // Tapping the code button makes the app ask the server for an SMS; the wait ends once the
        // server has recorded a code for this phone.
        click(login, R.id.get_auth_code);
        waitUntil(() -> server.lastSmsCode(phone) != null);
        android.widget.EditText code = login.findViewById(R.id.et_auth_code_input);
        shadowOf(login).setCurrentFocus(code); // Robolectric's getCurrentFocus reads only this
        code.setText(server.lastSmsCode(phone));
        // Token read before the login tap, so the wait below can tell the new session from a
        // stored one.
        String before = cn.zendenor.uutuijian.dispatch.AppPreferences.getInstance().getEncryptedToken();
        click(login, R.id.tv_login);
        // the session of an earlier test may still be stored: wait for this login's new token
        waitUntil(() -> !android.text.TextUtils.isEmpty(
                cn.zendenor.uutuijian.dispatch.AppPreferences.getInstance().getUserId())
                && !android.text.TextUtils.equals(before, cn.zendenor.uutuijian.dispatch.AppPreferences.getInstance().getEncryptedToken())
                && login.isFinishing()); // the next screen is started just before finish()
        // Drops the screens started by the login, so the test's next nextStarted or started sees
        // only what the test itself triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The id is looked up on the server by phone number.
        return server.userIdByPhone(phone);
    }

    /**
     * Binds a job-board account (type 1 智联, 2 前程, 3 猎聘; seed accounts in stubs/data/boards.json, e.g.
     * 1 "zl_hr01"/"zl123456") through the app's screens: ChannelActivity, the board's login screen, the
     * stand-in board's login, the import. The signed-in user must have no account on that board yet.
     * Afterwards the server holds the account's jobs (server.jobId(userId, boardJobId)). Returns the
     * scan result screen's intent (NoHasJobActivity).
     */
    protected static Intent bindBoard(int type, String account, String password) {
        // Empties the started queue so the login intent read after the row tap is the one that tap
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        android.support.v7.widget.RecyclerView list =
                start(cn.zendenor.uutuijian.activity.recommend.ChannelActivity.class).findViewById(R.id.channel_list);
        // The channel rows arrive from the network; rows are taken to be ordered by type, so type
        // 1 is row 0.
        waitUntil(() -> list.getAdapter().getItemCount() >= type);
        row(list, type - 1).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen;
        try {
            // The login screen's class is resolved from the started intent's class name and built
            // with that intent, extras included.
            screen = start(Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        android.webkit.WebView web = screen.findViewById(R.id.channel_login_web);
        // The server returns the URL that a successful board login leads to, or null when it
        // refuses the credentials.
        String success = server.boardLogin(type, account, password);
        assertNotNull("board login refused", success);
        // Hands that URL to the screen's WebViewClient as the WebView would when navigating, which
        // starts the import; started then waits for the result screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, success);
        return started(cn.zendenor.uutuijian.activity.recommend.NoHasJobActivity.class);
    }

    /** Signs in; with profile, completes the personal profile; binds a job-board account (see bindBoard). */
    protected static void hr(String phone, boolean profile, int channelType, String account, String password) {
        // Binding needs a signed-in session, so the sign-in comes first; when asked for, the
        // profile is completed before binding.
        signIn(phone);
        if (profile) finishProfile();
        bindBoard(channelType, account, password);
    }

    /** An HR (see hr) with the Zhilian account's Java job (zl-101) under recommendation; its job id. */
    protected static String hrRecommending(String phone, boolean profile) {
        hr(phone, profile, 1, "zl_hr01", "zl123456");
        // Looks up the server's id for this user's board job zl-101, then starts recommendation
        // for it through the API.
        String id = server.jobId(server.userIdByPhone(phone), "zl-101");
        api("Api/Recommend/start", "job_id", id);
        return id;
    }

    /** Completes the signed-in user's personal profile on the server (setup). */
    protected static void finishProfile() {
        api("Api/User/updateInfo", "user_name", "王经理", "user_job_title", "HR", "trade_id", "101", "trade_parent_id", "1");
    }

    /** Posts to an API path as the signed-in user, with the app's session parameters (setup only); the reply, a success. */
    protected static JSONObject api(String path, String... kv) {
        // Session parameters come from the app's current state, so a user must already be signed
        // in; kv holds names and values alternately and must have even length.
        Map<String, String> p = ApiRequests.baseParams();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        AtomicReference<String> out = new AtomicReference<>();
        HttpClient.getInstance().post(ApiUrls.BASE_URL + path, p, null, new ApiCallback<String>() {
            @Override public void onSuccess(String s) { out.set(s); }
            // A failure is written as a reply with the failure code as error_code, so the
            // assertion below reports it with the path and message.
            @Override public void onFailure(int code, String msg) { out.set("{\"error_code\":\"" + code + "\",\"msg\":\"" + msg + "\"}"); }
        });
        waitUntil(() -> out.get() != null);
        try {
            JSONObject o = new JSONObject(out.get());
            // Only error_code "0" passes; the reply's msg becomes the assertion text.
            assertEquals(path + ": " + o.optString("msg"), "0", o.getString("error_code"));
            return o;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until every request the app has sent is answered and its callback has run. */
    protected static void waitForReplies() {
        waitUntil(() -> {
            // Reads HttpClient's private tags map by reflection; an empty map means no request is
            // pending. The emptiness check is made while holding the map's monitor, and is
            // repeated after each looper idle until it holds.
            Field f = HttpClient.class.getDeclaredField("tags");
            f.setAccessible(true);
            Map<?, ?> tags = (Map<?, ?>) f.get(HttpClient.getInstance());
            synchronized (tags) {
                return tags.isEmpty();
            }
        });
    }

    /** Waits until the app starts a screen, which must be of the given type. */
    protected static Intent started(Class<?> type) {
        // peek leaves the intent queued, so nextStarted can then take it and check its type.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted(type);
    }

    /** Hands a finished screen's result to the screen that started it for a result, as Android does. */
    protected static void giveBack(Activity caller, Intent started, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " did not finish", finished.isFinishing());
        // Delivers the finished screen's result code and intent to the caller's onActivityResult,
        // then idles so work posted there runs.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page at a URL, as a WebView or a browser gets it from the server. */
    protected static String fetch(String url) {
        return fetch(url, null);
    }

    /** The server's page at a URL; with a form (a=1&b=2), POSTs it. */
    protected static String fetch(String url, String form) {
        try {
            // Opens a direct connection to the server; setDoOutput with a written body makes it a
            // POST, otherwise a GET. Any status other than 200 fails the test with the URL.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(url, 200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                // The whole body is decoded as UTF-8.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** What each server page does once loaded: alert("加载完成"), as the WebView hands it to the chrome client. */
    protected static void pageLoaded(WebView web) {
        try {
            // JsResult has no public constructor, so one is made by reflection around a proxy
            // ResultReceiver that ignores confirm and cancel; the chrome client then gets the
            // alert with the last loaded URL as its origin.
            Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
            Constructor<JsResult> c = JsResult.class.getDeclaredConstructor(receiver);
            c.setAccessible(true);
            JsResult result = c.newInstance(Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (o, m, a) -> null));
            shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), "加载完成", result);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WebView of a screen. */
    protected static WebView web(Activity screen) {
        // Searches the decor view depth first and returns the first WebView found.
        return (WebView) first(screen.getWindow().getDecorView(), v -> v instanceof WebView);
    }

    /** The item view at an adapter position of a RecyclerView, laid out first. */
    protected static View row(RecyclerView list, int position) {
        // Laying out up to 5000 px tall makes the RecyclerView bind many rows; without a layout
        // findViewHolderForAdapterPosition finds no holder.
        lay(list, View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** The row of a RecyclerView, laid out first, that shows this text. */
    protected static View row(RecyclerView list, String text) {
        lay(list, View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        // Only rows currently attached as children are searched, so a row past the laid-out height
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + " in " + visibleTexts(list));
    }

    /** The data rows of a list whose adapter is an LRecyclerViewAdapter (without its headers and footer). */
    protected static int items(RecyclerView list) {
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Data row i of a list whose adapter is an LRecyclerViewAdapter (headers skipped). */
    protected static View item(RecyclerView list, int i) {
        // Offsets by the wrapper's header count so index 0 is the first data row.
        return row(list, ((LRecyclerViewAdapter) list.getAdapter()).getHeaderViewsCount() + i);
    }

    /** Scrolls a list to its last row and lets it come to rest there, as a fling to the end does. */
    protected static void scrollToEnd(RecyclerView list) {
        int screen = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY); // shorter than the list
        lay(list, screen);
        // The first layout gives the list its size, the scroll request takes effect on the second
        // layout, and the idle state is then reported to scroll listeners directly.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        lay(list, screen);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void lay(View v, int heightSpec) {
        // Width is fixed at 1080 px; height follows the given spec, and layout uses the measured
        // height.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), heightSpec);
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** Taps the visible view that shows exactly this text (a button, a tag, a list row), or its clickable parent. */
    protected static void clickText(View root, String text) {
        // Lays out the whole window 1920 px tall first so isShown and list rows are computed on a
        // laid-out tree.
        lay(root.getRootView(), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // contentEquals compares characters only, so styled text matches as well.
        View v = first(root, t -> t instanceof TextView && t.isShown() && text.contentEquals(((TextView) t).getText()));
        if (v == null) fail("no view shows " + text + " in " + visibleTexts(root));
        // Climbs to the nearest clickable ancestor, but stops at a direct child of an AdapterView,
        // whose rows are clicked through the list instead.
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) v.getParent();
            // Position and id come from the AdapterView itself, so item click listeners get the
            // same arguments a tap gives.
            int position = rows.getPositionForView(v);
            rows.performItemClick(v, position, rows.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    /** The first view under v (v included) that matches. */
    protected static View first(View v, Predicate<View> p) {
        // Depth-first in child order; the first match wins, and null means no view matched.
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = first(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The dialog shown last, once it shows and holds this view id (0: any); its window's view. */
    protected static View dialog(int id) {
        // Waits because dialogs are often shown from reply callbacks; id 0 skips the content
        // check.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (id == 0 || ShadowDialog.getLatestDialog().findViewById(id) != null));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity a, int id) {
        // Looks the id up in the activity's own view tree, so views in dialogs and popups are not
        // found here.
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
        // A view that is not VISIBLE hides its whole subtree; empty TextViews are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
