/*
 * Checks where the welcome screen sends the app from three stored states: nothing stored, first
 * launch done with no session, and a stored session with a finished profile. launch builds the
 * welcome screen, advances the main looper's clock by 2.1 seconds so its delayed work runs, and
 * returns the first screen it started; each test asserts that screen's class, and show then opens
 * it and prints its visible texts. Each test relies on freshProcess having emptied the preferences
 * beforehand.
 */
package cn.zendenor.uutuijian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.login.AuthLoginActivity;
import cn.zendenor.uutuijian.activity.login.GuideActivity;
import cn.zendenor.uutuijian.activity.login.WelcomeActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Job A1: the launcher lands on the guide, the login screen or the main screen. Also the README's start command. */
public class LaunchTest extends AppTestBase {

    private Intent launch() {
        start(WelcomeActivity.class);
        // idleFor advances the looper clock and runs every task due within that span, so a delayed
        // start from the welcome screen happens here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void show(Intent landed) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity> type =
                (Class<? extends android.app.Activity>) Class.forName(landed.getComponent().getClassName());
        // The landed screen is built from the intent itself, so extras the welcome screen put in
        // it reach the screen.
        android.app.Activity screen = start(type, landed);
        System.out.println("Landed on " + type.getSimpleName() + ": "
                + visibleTexts(screen.getWindow().getDecorView()));
    }

    @Test
    public void firstLaunchShowsTheGuide() throws Exception {
        Intent landed = launch();
        assertEquals(GuideActivity.class.getName(), landed.getComponent().getClassName());
        show(landed);
    }

    @Test
    public void laterLaunchWithoutSessionShowsLogin() throws Exception {
        AppPreferences.getInstance().setFirstLaunch(false);
        Intent landed = launch();
        assertEquals(AuthLoginActivity.class.getName(), landed.getComponent().getClassName());
        show(landed);
    }

    @Test
    public void storedSessionShowsTheMainScreen() throws Exception {
        AppPreferences p = AppPreferences.getInstance();
        // Non-empty encrypted id and token plus a finished profile make up the stored session
        // expected to lead to TabActivity.
        p.setFirstLaunch(false);
        p.setEncryptedUserId("u");
        p.setEncryptedToken("t");
        p.setInfoFinished(true);
        Intent landed = launch();
        assertEquals(TabActivity.class.getName(), landed.getComponent().getClassName());
        show(landed);
    }
}
