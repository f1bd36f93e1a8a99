package cn.zendenor.uutuijian.recommend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

/** An HR user set up through the server's own API paths, and ways to act on the screens of areas D and E. */
abstract class RecommendTestBase extends AppTestBase {

    /** Posts to an API path as the signed-in user through the app's HttpClient (setup only); the reply. */
    static JSONObject api(String path, String... kv) throws Exception {
        Map<String, String> p = ApiRequests.baseParams();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        AtomicReference<String> out = new AtomicReference<>();
        HttpClient.getInstance().post(ApiUrls.BASE_URL + path, p, null, new ApiCallback() {
            @Override public void onSuccess(Object o) { out.set((String) o); }
            @Override public void onFailure(int code, String msg) { out.set("{\"error_code\":\"" + code + "\"}"); }
        });
        waitUntil(() -> out.get() != null);
        return new JSONObject(out.get());
    }

    /** Signs in; with profile, finishes the personal profile; binds a job-board stand-in account. */
    static void hr(String phone, boolean profile, int channelType, String account, String password) throws Exception {
        signIn(phone);
        if (profile) api("Api/User/updateInfo", "user_name", "王经理", "user_job_title", "HR", "trade_id", "101", "trade_parent_id", "1");
        bindBoard(channelType, account, password);
    }

    /** An HR (see hr) with the Zhilian account's Java job under recommendation; its job id. */
    static String hrRecommending(String phone, boolean profile) throws Exception {
        hr(phone, profile, 1, "zl_hr01", "zl123456");
        api("Api/Recommend/start", "job_id", job(phone, "zl-101"));
        return job(phone, "zl-101");
    }

    static String job(String phone, String boardJobId) {
        return server.jobId(server.userIdByPhone(phone), boardJobId);
    }

    /** The resume lists of a job under recommendation, as its row on the recommend tab opens them. */
    static RecomResumeListActivity openResumes(String jobId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecomResumeListActivity.class);
        i.putExtra("job_id", jobId);
        i.putExtra("job_name", "Java开发工程师");
        i.putExtra("isJobValid", true);
        i.putExtra("cjilp", 0);
        return start(RecomResumeListActivity.class, i);
    }

    /** Tab 0 (new), 1 (talked) or 2 (interested) of the resume lists, once it shows n rows. */
    static RecyclerView tab(RecomResumeListActivity screen, int tab, int n) {
        Fragment f = screen.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView list = f.getView().findViewById(tab == 0 ? R.id.resume_list : R.id.end_resume_list);
        waitUntil(() -> list.getAdapter().getItemCount() == n + 1);
        return list;
    }

    static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvJobHunterName)).getText().toString();
    }

    /** The loaded page of a resume, opened by its row. */
    static ResumeDetailActivity openRow(RecyclerView list, int position) throws Exception {
        row(list, position).performClick();
        return loaded(start(ResumeDetailActivity.class, nextStarted(ResumeDetailActivity.class)));
    }

    /** A resume page for a job, as the search and invitation screens open it, loaded. */
    static ResumeDetailActivity resumePage(String jobId, String resumeId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResumeDetailActivity.class);
        i.putExtra("job_id", jobId);
        i.putExtra("resume_id", resumeId);
        return loaded(start(ResumeDetailActivity.class, i));
    }

    /** What each server page does once loaded: alert("加载完成"), as the WebView hands it to the chrome client. */
    static <T extends Activity> T loaded(T screen) throws Exception {
        WebView web = web(screen);
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Constructor<JsResult> c = JsResult.class.getDeclaredConstructor(receiver);
        c.setAccessible(true);
        JsResult result = c.newInstance(Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (o, m, a) -> null));
        shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), "加载完成", result);
        return screen;
    }

    static WebView web(Activity screen) {
        return (WebView) first(screen.getWindow().getDecorView(), v -> v instanceof WebView);
    }

    /** The page the WebView shows, as the server gives it. */
    static String page(WebView web) throws Exception {
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The right-hand button of a screen's title bar. */
    static View titleRight(Activity screen) {
        return ((ViewGroup) first(screen.getWindow().getDecorView(), v -> v instanceof TitleBar && v.isShown())).getChildAt(2);
    }

    /** Clicks the visible text under root. */
    static void clickText(View root, String text) {
        first(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View first(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = first(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    /** The dialog shown last, once it shows and holds this view id (0: any). */
    static View dialog(int id) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (id == 0 || ShadowDialog.getLatestDialog().findViewById(id) != null));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until the app starts a screen. */
    static Intent started(Class<?> type) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted(type);
    }
}
