/*
 * Converts dp to pixels with the display density read through AppContext.application, which must
 * already be set.
 */
package cn.zendenor.uutuijian.Utils;

import android.view.View;
import android.view.ViewGroup;

import cn.zendenor.uutuijian.dispatch.AppContext;

public final class DisplayUtils {

    public static int dpToPx(int dp) {
        float density = AppContext.application.getResources().getDisplayMetrics().density;
        // Example: 15 dp at density 1.5 is 22.5, which rounds to 23 px.
        return Math.round(dp * density);
    }

    /** Sets the view's margins, given in dp. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // The view must already carry MarginLayoutParams from its parent, otherwise the cast
        // fails.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
        view.setLayoutParams(params);
    }
}
