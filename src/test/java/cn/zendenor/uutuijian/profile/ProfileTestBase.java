/*
 * Steps shared by the profile tests: answering a picker's gallery request with a file, writing
 * small PNG fixtures, getting the application, opening a screen by a tap and reading file bytes.
 * All helpers are static, so subclasses can call them from their own static helpers.
 */
package cn.zendenor.uutuijian.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import cn.zendenor.uutuijian.AppTestBase;

/** Shared steps of the profile and settings jobs (Area B). */
public abstract class ProfileTestBase extends AppTestBase {

    /** In a picker screen: taps its gallery button and picks the file there, as the gallery answers. */
    protected static void pickFromGallery(Activity picker, int galleryButton, File png) {
        click(picker, galleryButton);
        // The gallery tap must have started a pick intent; this call takes that intent off the
        // started-activity queue.
        Intent gallery = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The answer is delivered to the picker for that same intent, with the file Uri as its
        // data, in the way a gallery returns a choice.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** A small real PNG in the app's cache dir, as a camera or gallery would hold it. */
    protected static File writePng(String name) throws Exception {
        // The width grows with the name: "a" gives 4 by 4 pixels, "ccc" gives 12 by 4.
        Bitmap b = Bitmap.createBitmap(4 * name.length(), 4, Bitmap.Config.ARGB_8888);
        // The red channel is 20 per character, so "a" gets 20 and "ccc" gets 60.
        b.eraseColor(Color.rgb(name.length() * 20, 90, 200));
        // One white pixel keeps the image from being a single flat colour.
        b.setPixel(0, 0, Color.WHITE);
        // An existing file of the same name in the cache dir is overwritten.
        File f = new File(app().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value has no effect on the pixels.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps a view and opens the screen that the tap started. */
    protected static <T extends Activity> T tapOpen(Activity from, int id, Class<T> type) {
        click(from, id);
        // nextStarted checks that the tap started a screen of the given type, and start then
        // launches it from that intent.
        return start(type, nextStarted(type));
    }

    protected static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }
}
