/*
 * Shared helpers for the pond and search tests. openPond signs in, opens the pond tab and returns
 * only when the first page of resumes has rows, so callers can assert on the list at once. pond
 * finds the fragment by its "pond" tag, and names reads the name field of each resume row.
 */
package cn.zendenor.uutuijian.pond;

import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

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
        // The tab is clicked before pond is called, since the fragment is looked up by tag and has
        // to be present by then.
        click(tab, R.id.tab_pond);
        LRecyclerView list = pond(tab).getView().findViewById(R.id.resume_list);
        waitUntil(() -> items(list) > 0);
        return tab;
    }

    static PondFragment pond(TabActivity tab) {
        return (PondFragment) tab.getSupportFragmentManager().findFragmentByTag("pond");
    }

    /** The names shown on the resume rows of an LRecyclerView. */
    static List<String> names(LRecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items(list); i++) {
            // Each name comes from the tvJobHunterName view of the item at index i, for every
            // index below items(list).
            out.add(((TextView) item(list, i).findViewById(R.id.tvJobHunterName)).getText().toString());
        }
        return out;
    }
}
