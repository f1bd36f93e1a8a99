/*
 * Title bar lookups for the channel and job tests. Child 0 is the back control, child 1 is the
 * title text and child 2 is the right-hand button.
 */
package cn.zendenor.uutuijian.channel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;

/** Title bar lookups shared by the channel and job tests. */
abstract class ChannelTestBase extends AppTestBase {

    static View titleChild(Activity a, int index) {
        return ((ViewGroup) a.findViewById(R.id.titleBar)).getChildAt(index);
    }

    /**
     * Casts child 1 to a TextView, so it fails on any screen whose title bar has a different
     * layout.
     */
    static String title(Activity a) {
        return ((TextView) titleChild(a, 1)).getText().toString();
    }

    /** Taps the title bar's right button. */
    static void right(Activity a) {
        titleChild(a, 2).performClick();
        // Idling the main looper lets the work posted by the click run before the caller checks
        // the result.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
