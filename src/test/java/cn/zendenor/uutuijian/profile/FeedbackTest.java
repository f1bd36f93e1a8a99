/*
 * Drives the feedback screen, opened from Settings, through the image picker to the feedback the
 * server records. tapCell clicks one grid cell and drains the main looper, so any activity that
 * the tap started is recorded. addImage chains the steps for one image: it taps the last cell,
 * starts the picker from the intent that tap produced, answers the picker's gallery request with a
 * PNG, checks the picker's filename extra and hands the result back to the feedback screen. The
 * first test fills the grid, deletes an image and submits twice, once with images and once with
 * text only. The second test feeds a camera result straight into the picker.
 */
package cn.zendenor.uutuijian.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.FileUtils;
import cn.zendenor.uutuijian.activity.my.FeedbackActivity;
import cn.zendenor.uutuijian.activity.my.SettingsActivity;
import cn.zendenor.uutuijian.activity.my.UserIconDialog;

/** Job B5: feedback text, with up to three gallery images or none, reaches the server. */
public class FeedbackTest extends ProfileTestBase {

    private static void tapCell(GridView grid, int position) {
        // The cell view is built fresh through the adapter with a null convertView, so no layout
        // pass is needed; the position is passed as both position and id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Without this idle the click's posted work, including any startActivity, would not have
        // run when the caller checks for a started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the add cell, picks the file in the gallery (no crop) and hands the result back. */
    private static void addImage(FeedbackActivity screen, GridView grid, File png) {
        // The add cell is always the last cell: with one image the count is 2, so the tap lands on
        // position 1.
        tapCell(grid, grid.getAdapter().getCount() - 1);
        Intent open = nextStarted(UserIconDialog.class);
        UserIconDialog picker = start(UserIconDialog.class, open);
        pickFromGallery(picker, R.id.select_pic_photo, png);
        assertFileName(picker);
        giveBack(screen, open, picker);
    }

    /** The picker's result names the file it returns by its own name. */
    private static void assertFileName(UserIconDialog picker) {
        Intent result = shadowOf(picker).getResultIntent();
        // The filename extra must equal the last segment of the filepath extra; for example, a
        // filepath ending in a.png needs the filename a.png.
        assertEquals(new File(result.getStringExtra("filepath")).getName(), result.getStringExtra("filename"));
    }

    private static FeedbackActivity openFeedback() {
        // Each call starts a new Settings screen, so a second feedback screen can be opened after
        // the first one has finished.
        return tapOpen(start(SettingsActivity.class), R.id.ll_feedback, FeedbackActivity.class);
    }

    @Test
    public void feedbackWithAndWithoutImagesReachesTheServer() throws Exception {
        String phone = "13900000501";
        // The returned user id is the key for server.feedbackOf in the final check.
        String uid = signIn(phone);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedbackActivity screen = openFeedback();
        GridView grid = screen.findViewById(R.id.images_gridview);
        // The names give widths of 4, 8 and 12 pixels and different red levels, so the final check
        // can tell the files apart by their byte lengths.
        File a = writePng("a"), b = writePng("bb"), c = writePng("ccc");
        addImage(screen, grid, a);
        addImage(screen, grid, b);
        // With two images but no text, submitting is refused with a toast and the screen stays
        // open to take the third image.
        click(screen, R.id.submit_feedback);
        assertEquals("请填写您的问题和意见", lastToast());
        addImage(screen, grid, c);

        // Three images fill the grid: no add cell is left and a tap on an image opens nothing.
        assertEquals(3, grid.getAdapter().getCount());
        // With three images, position 2 holds image c rather than an add cell, so the tap must
        // start nothing.
        tapCell(grid, 2);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Deleting the cell at position 1 removes b, so the submission that follows carries only a
        // and c.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.delete_image).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(Collections.singletonList("是否删除该图片？"), visibleTexts(ask.findViewById(R.id.content_view_parent)));
        // The dialog must close once deletion is confirmed; the grid is checked only after that.
        ask.findViewById(R.id.delete_button).performClick();
        assertFalse(ask.isShowing());
        assertEquals(3, grid.getAdapter().getCount()); // two images and the add cell again

        ((EditText) screen.findViewById(R.id.edit_feedback)).setText("推荐的简历希望能按城市筛选");
        click(screen, R.id.submit_feedback);
        // The submit reply arrives asynchronously, so the toast is read only once the screen has
        // started finishing.
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", lastToast());

        FeedbackActivity textOnly = openFeedback();
        ((EditText) textOnly.findViewById(R.id.edit_feedback)).setText("消息列表很好用");
        click(textOnly, R.id.submit_feedback);
        waitUntil(textOnly::isFinishing);
        // The server keeps one list per submission, in order: the text, then the byte length of
        // each image. File.length is a long, so it is cast so that the entries compare equal to
        // the server's ints.
        assertEquals(Arrays.asList(
                Arrays.asList("推荐的简历希望能按城市筛选", (int) a.length(), (int) c.length()),
                Collections.singletonList("消息列表很好用")), server.feedbackOf(uid));
    }

    @Test
    public void cameraPhotoComesBackUnderItsFileName() throws Exception {
        signIn("13900000502");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = openFeedback().findViewById(R.id.images_gridview);
        // On an empty grid the only cell is the add cell at position 0.
        tapCell(grid, 0);
        UserIconDialog picker = start(UserIconDialog.class, nextStarted(UserIconDialog.class));
        // The camera writes the photo where the camera button asked (Robolectric has no media
        // provider, which the tap's file Uri needs), then answers OK.
        FileUtils.tempFileName = "shot.jpg";
        Files.write(new File(Environment.getExternalStorageDirectory(), "shot.jpg").toPath(), bytes(writePng("shot")));
        // The result intent carries no data, so the picker can find the photo only through the
        // file name set above.
        picker.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertFileName(picker);
    }
}
