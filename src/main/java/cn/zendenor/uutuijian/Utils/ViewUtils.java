/*
 * View helpers for conditional and batch text setting, for sizing a ListView to its full content,
 * and for query-string parsing with lenient URL decoding.
 */
package cn.zendenor.uutuijian.Utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class ViewUtils {

    /** Sets the text only when value is not empty; otherwise the view keeps what it shows. */
    public static void setTextIfNotEmpty(TextView view, String value) {
        if (!TextUtils.isEmpty(value)) {
            view.setText(value);
        }
    }

    /** Sets four view/value pairs (salary, address, work years, degree), overwriting each view. */
    public static void bindFourLabels(TextView view1, String value1, TextView view2, String value2,
                                      TextView view3, String value3, TextView view4, String value4) {
        view1.setText(value1);
        view2.setText(value2);
        view3.setText(value3);
        view4.setText(value4);
    }

    /** Sets the ListView's height to the sum of its rows (headers and footers included) and dividers. */
    public static void setListViewHeight(ListView listView) {
        // The adapter must be set, and the view must have layout params, before this runs.
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Each row is measured with no width or height limit, so the sum is made of the rows'
            // natural heights.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px; an empty adapter
        // gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /** Parses "a=1&b=2" into a map, URL-decoding names and values. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // Splits at the first '=', so "a=b=c" maps a to "b=c", and a pair with no '=' maps to
            // "".
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A repeated name keeps its last value. Example: "a=1&b&c=x%20y&a=2" gives {a=2, b="",
            // c="x y"}.
            map.put(decode(name), decode(value));
        }
        return map;
    }

    private static String decode(String text) {
        try {
            // URLDecoder also turns '+' into a space; a malformed escape such as "%zz" throws
            // IllegalArgumentException, and the raw text is kept.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
