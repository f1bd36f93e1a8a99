package cn.zendenor.uutuijian.pond;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.pond.PondFragment;

/** Helpers for the talent pond and search tests. */
abstract class PondTestBase extends AppTestBase {

    /** Signs in, opens the main screen and its pond tab, and waits for the first page of resumes. */
    static TabActivity openPond(String phone) {
        signIn(phone);
        TabActivity tab = start(TabActivity.class);
        click(tab, R.id.tab_pond);
        LRecyclerView list = pond(tab).getView().findViewById(R.id.resume_list);
        waitUntil(() -> rows(list) > 0);
        return tab;
    }

    static PondFragment pond(TabActivity tab) {
        return (PondFragment) tab.getSupportFragmentManager().findFragmentByTag("pond");
    }

    /** The "加载中" dialog the screen shows while its request runs has gone. */
    static boolean loaded() {
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    /** Resume rows in an LRecyclerView (without its header and footer). */
    static int rows(LRecyclerView list) {
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The names shown on the resume rows of an LRecyclerView with one header. */
    static List<String> names(LRecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            out.add(((TextView) row(list, i + 1).findViewById(R.id.tvJobHunterName)).getText().toString());
        }
        return out;
    }

    /** Scrolls the list to its last row and lets it come to rest there, as a fling to the end does. */
    static void scrollToEnd(LRecyclerView list) {
        lay(list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        lay(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Clicks the visible view showing exactly this text (a title button, a tag, a list row). */
    static void tap(View root, String text) {
        lay(root.getRootView());
        View v = find(root, text);
        if (v == null) fail("no view shows " + text + " in " + visibleTexts(root));
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) v.getParent();
            int position = rows.getPositionForView(v);
            rows.performItemClick(v, position, rows.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Hands a finished screen's result back to the screen that started it with this intent. */
    static void returnTo(Activity caller, Intent started, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " did not finish", finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
