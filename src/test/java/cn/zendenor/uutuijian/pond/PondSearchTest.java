/*
 * Opens the search form from the pond tab and checks the keyword limit. Each search result is
 * handed back to the tab, which reloads the pond list under the new conditions, and that list
 * pages on its own. Running a second search from the same tab replaces the first search's results.
 */
package cn.zendenor.uutuijian.pond;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.search.AdvancedSearchActivity;

/** Job F2: search the talent pond with conditions from the search form. */
public class PondSearchTest extends PondTestBase {

    @Test
    public void pondSearchSendsTheConditionsAndShowsWhatTheServerFound() {
        TabActivity tab = openPond("13700000201");
        View root = pond(tab).getView();
        LRecyclerView list = root.findViewById(R.id.resume_list);
        TextView condition = root.findViewById(R.id.text_search_desc);
        scrollToEnd(list); // the nearby list to its end: the search's list below still pages
        waitUntil(() -> items(list) == 11);
        scrollToEnd(list);
        root.findViewById(R.id.modify_button).performClick();
        Intent opened = nextStarted(AdvancedSearchActivity.class);
        // The modify button opens the form with fwtas 10002.
        assertEquals(10002, opened.getIntExtra("fwtas", 0));
        AdvancedSearchActivity form = start(AdvancedSearchActivity.class, opened);
        assertTrue(visibleTexts(form.getTitleBar()).contains("搜索人才"));
        assertEquals("两周内更新", ((TextView) form.findViewById(R.id.updat_time)).getText().toString());

        EditText keywords = form.findViewById(R.id.edit_search);
        keywords.setText("a b c d e f");
        // The toast shows as soon as six words are typed, before any tap.
        assertEquals("最多输入5个关键词", lastToast());
        click(form, R.id.search_now);
        assertFalse("six keywords are not sent", form.isFinishing());

        // no keywords: everything updated within two weeks, page by page under the search id
        keywords.setText("");
        click(form, R.id.search_now);
        // The form's result goes to the tab, which reloads the pond list with the search.
        giveBack(tab, opened, form);
        waitForReplies();
        assertEquals(10, items(list));
        // A first page of ten with more still to come shows no end note.
        assertEquals(View.GONE, item(list, 9).findViewById(R.id.no_load_more).getVisibility());
        assertEquals("最近两周更新", condition.getText().toString());
        scrollToEnd(list);
        waitUntil(() -> items(list) == 11);

        // a new search from the same tab gets the new conditions' results
        root.findViewById(R.id.modify_button).performClick();
        opened = nextStarted(AdvancedSearchActivity.class);
        form = start(AdvancedSearchActivity.class, opened);
        ((EditText) form.findViewById(R.id.edit_search)).setText("Java  Spring");
        click(form, R.id.search_now);
        giveBack(tab, opened, form);
        waitForReplies();
        assertEquals(asList("张伟"), names(list));
        assertEquals(asList("Java", "Spring", "Java Spring | 最近两周更新"), visibleTexts(row(list, 0)));
    }
}
