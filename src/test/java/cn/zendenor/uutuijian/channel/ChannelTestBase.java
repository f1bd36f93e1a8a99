package cn.zendenor.uutuijian.channel;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;

/** Small view lookups shared by the channel and job tests. */
abstract class ChannelTestBase extends AppTestBase {

    static View titleChild(Activity a, int index) {
        return ((ViewGroup) a.findViewById(R.id.titleBar)).getChildAt(index);
    }

    static String title(Activity a) {
        return ((TextView) titleChild(a, 1)).getText().toString();
    }

    /** Taps the title bar's right button. */
    static void right(Activity a) {
        titleChild(a, 2).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Item i of a list whose adapter is wrapped by LRecyclerViewAdapter (headers skipped). */
    static View item(RecyclerView list, int i) {
        return row(list, ((LRecyclerViewAdapter) list.getAdapter()).getHeaderViewsCount() + i);
    }

    static int items(RecyclerView list) {
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** What each server page does once loaded: alert("加载完成"), handed by the WebView to the chrome client. */
    static void pageLoaded(android.webkit.WebView web) throws Exception {
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object r = java.lang.reflect.Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (o, m, a) -> null);
        java.lang.reflect.Constructor<android.webkit.JsResult> c = android.webkit.JsResult.class.getDeclaredConstructor(receiver);
        c.setAccessible(true);
        org.robolectric.Shadows.shadowOf(web).getWebChromeClient().onJsAlert(web, "", "加载完成", c.newInstance(r));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The page at a URL, as a WebView would get it from the server. */
    static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
