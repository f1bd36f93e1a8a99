package cn.zendenor.uutuijian.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Shared steps of the profile and settings jobs (Area B). */
public abstract class ProfileTestBase extends AppTestBase {

    /** Each test is a fresh app start: no request is pending and the preferences read the new test's empty store. */
    @Before
    public void freshStart() {
        HttpClient.getInstance().reset();
        AppPreferences.getInstance().clearInstance();
    }

    /** Signs in through the app (AppTestBase.signIn) and returns the server's id of the user. */
    protected static String signedIn(String phone) {
        signIn(phone);
        return server.userIdByPhone(phone);
    }

    /** Runs the main looper until every request the app has sent is answered and its callback has run. */
    protected static void waitForReplies() {
        waitUntil(() -> {
            Field f = HttpClient.class.getDeclaredField("tags");
            f.setAccessible(true);
            Map<?, ?> tags = (Map<?, ?>) f.get(HttpClient.getInstance());
            synchronized (tags) {
                return tags.isEmpty();
            }
        });
    }

    /** Hands a finished screen's result to the screen that started it for a result, as Android does. */
    protected static void giveBack(Activity caller, Intent started, Activity callee) {
        assertTrue(callee.getClass().getSimpleName() + " did not finish", callee.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In a picker screen: taps its gallery button and picks the file there, as the gallery answers. */
    protected static void pickFromGallery(Activity picker, int galleryButton, File png) {
        click(picker, galleryButton);
        Intent gallery = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** Taps the visible text view under the activity's window that shows exactly this text. */
    protected static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A small real PNG in the app's cache dir, as a camera or gallery would hold it. */
    protected static File writePng(String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(4 * name.length(), 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(name.length() * 20, 90, 200));
        b.setPixel(0, 0, Color.WHITE);
        File f = new File(app().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps a view and opens the screen that the tap started. */
    protected static <T extends Activity> T tapOpen(Activity from, int id, Class<T> type) {
        click(from, id);
        return start(type, nextStarted(type));
    }

    protected static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }
}
