package cn.zendenor.uutuijian.recommend;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;

/** Setup for the recommendation and invitation jobs: an HR user set up through the server's own API paths. */
abstract class RecommendTestBase extends AppTestBase {

    /** Posts to an API path as the signed-in user through the app's HttpClient (setup only); the reply. */
    static JSONObject api(String path, String... kv) {
        Map<String, String> p = ApiRequests.baseParams();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        AtomicReference<String> out = new AtomicReference<>();
        HttpClient.getInstance().post(ApiUrls.BASE_URL + path, p, null, new ApiCallback() {
            @Override public void onSuccess(Object o) { out.set((String) o); }
            @Override public void onFailure(int code, String msg) { out.set("{\"error_code\":\"" + code + "\",\"msg\":\"" + msg + "\"}"); }
        });
        waitUntil(() -> out.get() != null);
        try { return new JSONObject(out.get()); } catch (Exception e) { throw new AssertionError(e); }
    }

    /** Signs in; with profile, fills in the personal profile; binds a job-board stand-in account. */
    static void hr(String phone, boolean profile, int channelType, String account, String password) {
        signIn(phone);
        if (profile) api("Api/User/updateInfo", "user_name", "王经理", "user_job_title", "HR", "trade_id", "101", "trade_parent_id", "1");
        bindBoard(channelType, account, password);
    }

    /** An HR (see hr) with the Zhilian account's Java job under recommendation; its job id. */
    static String hrRecommending(String phone, boolean profile) {
        hr(phone, profile, 1, "zl_hr01", "zl123456");
        String id = job(phone, "zl-101");
        api("Api/Recommend/start", "job_id", id);
        return id;
    }

    static String job(String phone, String boardJobId) {
        return server.jobId(server.userIdByPhone(phone), boardJobId);
    }

    /** What each server page does once loaded: alert("加载完成"), as the WebView hands it to the chrome client. */
    static void pageLoaded(WebView web) throws Exception {
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object r = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (o, m, a) -> null);
        java.lang.reflect.Constructor<JsResult> c = JsResult.class.getDeclaredConstructor(receiver);
        c.setAccessible(true);
        shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), "加载完成", c.newInstance(r));
    }

    /** The page at a URL, as the WebView would get it from the server. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** The right-hand button of the first visible title bar under a view. */
    static View titleRight(View root) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof cn.zendenor.uutuijian.view.titlebar.TitleBar) return ((android.view.ViewGroup) root).getChildAt(2);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = titleRight(((android.view.ViewGroup) root).getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the visible TextView under root that shows exactly this text. */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + visibleTexts(root));
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The WebView a screen made in code. */
    static WebView web(android.app.Activity screen) {
        return find(screen.getWindow().getDecorView(), WebView.class);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T f = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A resume page for a job, as the search and invitation screens open it, loaded. */
    static cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity resumePage(String jobId, String resumeId, String name) throws Exception {
        android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity.class);
        i.putExtra("job_id", jobId);
        i.putExtra("resume_id", resumeId);
        i.putExtra("resume_name", name);
        cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity page = start(cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity.class, i);
        pageLoaded(web(page));
        return page;
    }

    /** The view of the dialog shown last, once it shows and holds this view id (0: any). */
    static View dialog(int id) {
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && (id == 0 || org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id) != null));
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
