/*
 * Shows each of three app dialogs on a bare Robolectric activity, dismisses it and shows it again,
 * then shows it once more while it is already up. ShadowDialog.getLatestDialog tells which Dialog
 * window is the live one, and the close view inside that window must exist and must close it.
 */
package cn.zendenor.uutuijian.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zendenor.uutuijian.R;

/** The app's own dialogs (ButtonDialog, WeiboDialog, RightDialog) shown more than once. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void oneDialogShowsAgainAfterADismissAndWhileItShows() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ButtonDialog button = new ButtonDialog(screen);
        WeiboDialog weibo = new WeiboDialog(screen);
        RightDialog right = new RightDialog(screen);
        // The two arrays are index-aligned, so show[i] and dismiss[i] always act on the same
        // dialog object.
        Runnable[] show = {button::show, weibo::show, right::show};
        Runnable[] dismiss = {button::dismiss, weibo::dismiss, right::dismiss};
        for (int i = 0; i < show.length; i++) {
            show[i].run();
            dismiss[i].run();
            show[i].run(); // again after the dismiss
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            assertNotNull(shown.findViewById(R.id.close));
            show[i].run(); // again while it shows: one window stays, with the content
            // A show while showing hands over to a new window: the Dialog captured before is no
            // longer showing, and the latest one is.
            assertFalse(shown.isShowing());
            Dialog again = ShadowDialog.getLatestDialog();
            assertTrue(again.isShowing());
            again.findViewById(R.id.close).performClick();
            assertFalse(again.isShowing());
        }
    }
}
