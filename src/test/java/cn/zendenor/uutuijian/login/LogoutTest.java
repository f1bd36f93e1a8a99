/*
 * Signs a user in, opens SettingsActivity and goes three times through its logout entry into
 * ExitDialog. Cancel and a tap on the dimmed root both finish the dialog, leave the stored token
 * as it was and start nothing. Confirm finishes the dialog and settings, starts AuthLoginActivity
 * in a new task and empties the stored session. The old userid and token are then replayed to the
 * server, which must refuse them.
 */
package cn.zendenor.uutuijian.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.login.AuthLoginActivity;
import cn.zendenor.uutuijian.activity.my.ExitDialog;
import cn.zendenor.uutuijian.activity.my.SettingsActivity;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Job A6: Settings → logout → ExitDialog; confirm ends the session on both sides, cancel keeps it. */
public class LogoutTest extends AppTestBase {

    @Test
    public void logoutConfirmEndsTheSessionAndCancelKeepsIt() {
        String phone = "13100000301";
        signIn(phone);
        // The encrypted user id and token are read before logout so the same credentials can be
        // replayed after the session has been cleared.
        String userId = AppPreferences.getInstance().getEncryptedUserId();
        String token = AppPreferences.getInstance().getEncryptedToken();
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.tv_logout);
        ExitDialog dialog = start(ExitDialog.class, nextStarted(ExitDialog.class));
        click(dialog, R.id.cancel_button);
        assertTrue(dialog.isFinishing());
        click(settings, R.id.tv_logout);
        dialog = start(ExitDialog.class, nextStarted(ExitDialog.class));
        click(dialog, R.id.root_view); // the dimmed area outside the panel
        assertTrue(dialog.isFinishing());
        assertEquals(token, AppPreferences.getInstance().getEncryptedToken());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(settings, R.id.tv_logout);
        dialog = start(ExitDialog.class, nextStarted(ExitDialog.class));
        click(dialog, R.id.exit_button);
        ExitDialog confirmed = dialog;
        // Confirm is awaited rather than asserted at once, so the dialog may finish only after a
        // server reply.
        waitUntil(confirmed::isFinishing);
        Intent login = nextStarted(AuthLoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(settings.isFinishing());
        AppPreferences p = AppPreferences.getInstance();
        // Token and both user ids become empty strings, but the phone number becomes null; code
        // that checks the logged-out state sees both forms.
        assertEquals("", p.getEncryptedToken());
        assertEquals("", p.getEncryptedUserId());
        assertEquals("", p.getUserId());
        assertNull(p.getPhoneNum());
        // the server no longer takes the old session
        Map<String, String> old = new HashMap<>();
        old.put("userid", userId);
        old.put("token", token);
        // -1 marks no reply yet; onSuccess sets 0 and onFailure stores the server's code, so the
        // wait below ends on either outcome and the assertion expects failure code 99.
        AtomicInteger code = new AtomicInteger(-1);
        HttpClient.getInstance().post(ApiUrls.BASE_URL + "Api/User/redPoint", old, null, new ApiCallback<String>() {
            @Override public void onSuccess(String s) { code.set(0); }
            @Override public void onFailure(int c, String msg) { code.set(c); }
        });
        waitUntil(() -> code.get() != -1);
        assertEquals(99, code.get());
    }
}
