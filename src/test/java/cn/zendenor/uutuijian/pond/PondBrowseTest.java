/*
 * Opens the pond tab and pages through the server's resumes: a first page of ten, then an
 * eleventh, then the footer note once the server's total is reached. It then raises event 531 by
 * hand three times to force reloads. The reloads come after a trade change made through the API,
 * after a canned reply that has empty job-search days, and after the session has expired.
 */
package cn.zendenor.uutuijian.pond;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Job F1: the talent pond tab lists the server's resumes page by page and reloads when my trade changes. */
public class PondBrowseTest extends PondTestBase {

    @Test
    public void pondPagesThroughResumesAndReloadsWhenMyTradeChanges() {
        // No stored location: the pond first asks ipip.yy.com for the public IP, which cannot be reached
        // here; the failure still loads the list (without an IP).
        TabActivity tab = openPond("13700000101");
        View root = pond(tab).getView();
        LRecyclerView list = root.findViewById(R.id.resume_list);
        TextView condition = root.findViewById(R.id.text_search_desc);
        assertEquals(asList("赵敏", "张伟", "王强", "刘洋", "李娜", "周婷", "陈静", "唐杰", "韩雪", "冯涛"), names(list));
        assertEquals("最近两周更新", condition.getText().toString());

        scrollToEnd(list);
        // Scrolling to the end asks for the next page: ten on the first page plus one more makes
        // eleven.
        waitUntil(() -> items(list) == 11);
        assertEquals("何琳", names(list).get(10));
        scrollToEnd(list); // all of the server's total is shown: the list ends with its "updated within" note
        // The row after the eleven resumes is the footer, which shows the end-of-list note.
        assertEquals(View.VISIBLE, row(list, 11).findViewById(R.id.no_load_more).getVisibility());
        assertEquals("最近两周", ((TextView) row(list, 11).findViewById(R.id.no_load_more_text)).getText().toString());

        // My profile's trade changes (what ChangeInfoActivity saves, then announces as 531): the pond reloads
        // with the server's resumes of that trade.
        api("Api/User/updateInfo", "trade_id", "101", "trade_parent_id", "1");
        // The trade is changed through the API directly and event 531 is raised by hand, so the
        // pond reloads with the new trade.
        AppPreferences.getInstance().notifyListeners(531);
        waitUntil(() -> items(list) == 3);
        assertEquals(asList("张伟", "王强", "周婷"), names(list));
        // After the reload the condition line starts with the trade's name.
        assertEquals("互联网 | 最近两周更新", condition.getText().toString());
        // A reload whose resume has no job-search days: its row shows none, not those of the resume the row showed.
        assertEquals("求职6天", text(item(list, 0), R.id.tvApplyDays));
        // replyNext makes the next recommend call return this reply: a total of 1 and one resume
        // with empty apply_days.
        server.replyNext("Api/Pond/recommend", Map.of("error_code", "0", "msg", "", "data",
                Map.of("total", "1", "recommendations_list_data", List.of(Map.of("jobhunter_name", "孙磊", "apply_days", "")))));
        AppPreferences.getInstance().notifyListeners(531);
        waitUntil(() -> asList("孙磊").equals(names(list)));
        // The row that showed 求职6天 is now empty, so the view is reset on reload and does not keep
        // the earlier resume's days.
        assertEquals("", text(item(list, 0), R.id.tvApplyDays));

        // My session lapses: the next reload is refused by a reply without data, and the pond shows its empty view.
        server.expireSessions(server.userIdByPhone("13700000101"));
        AppPreferences.getInstance().notifyListeners(531);
        waitForReplies();
        // A refused reload with no data shows the empty view.
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_view).getVisibility());
    }
}
