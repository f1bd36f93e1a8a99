/*
 * Exercises AuthLoginActivity from phone input to a stored session. The first test checks the
 * get-code button's enabling and format guards, the empty-field toast and a wrong code. It then
 * logs in with the real code from the server's SMS log: first as a new user, who is sent to
 * ChangeInfoActivity, and again after the profile is finished, which opens TabActivity. The second
 * test clears the activity's phoneToken field to mimic a tap before the startup encryption has
 * answered, and checks that the waiting dialog closes without an SMS being sent.
 */
package cn.zendenor.uutuijian.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.CryptoUtils;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.login.AuthLoginActivity;
import cn.zendenor.uutuijian.activity.my.ChangeInfoActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Job A3: log in with phone number and SMS code. */
public class SmsLoginTest extends AppTestBase {

    /** Types the code and taps login, as the user does; waits until the screen has left. */
    private static Intent logIn(AuthLoginActivity login, String code) {
        EditText codeField = login.findViewById(R.id.et_auth_code_input);
        shadowOf(login).setCurrentFocus(codeField); // Robolectric's getCurrentFocus reads only this
        codeField.setText(code);
        click(login, R.id.tv_login);
        waitUntil(login::isFinishing);
        // The started intent is read from the application shadow so callers can check which screen
        // the login chose.
        return shadowOf(login.getApplication()).getNextStartedActivity();
    }

    @Test
    public void smsLoginChecksInputStoresTheSessionAndOpensProfileOrMainScreen() {
        String phone = "13100000101";
        AuthLoginActivity login = start(AuthLoginActivity.class);
        EditText number = login.findViewById(R.id.et_phone_number);
        TextView getCode = login.findViewById(R.id.get_auth_code);
        // the get-code button takes exactly 11 digits
        assertFalse(getCode.isEnabled());
        // Ten digits, and eleven characters with a letter, both leave the button off; any eleven
        // digits turn it on, even ones the next tap rejects for format.
        number.setText("1310000010");
        assertFalse(getCode.isEnabled());
        number.setText("1310000010a");
        assertFalse(getCode.isEnabled());
        number.setText("12345678901");
        assertTrue(getCode.isEnabled());
        click(login, R.id.get_auth_code);
        assertEquals("手机号格式不正确", lastToast());
        number.setText("");
        click(login, R.id.get_auth_code); // disabled for the user; the screen still guards it
        assertEquals("电话号码不能为空", lastToast());
        // Neither rejected tap reached the server: its SMS log holds no entry for the malformed
        // number.
        assertTrue(server.smsLog().stream().noneMatch(l -> l.contains("12345678901")));

        number.setText(phone);
        click(login, R.id.tv_login);
        assertEquals("电话号码和验证码不能为空", lastToast());
        click(login, R.id.get_auth_code);
        // the countdown starts once the stand-in SMS gateway has sent the code
        waitUntil(() -> server.lastSmsCode(phone) != null && getCode.getText().toString().endsWith("秒"));
        assertFalse(getCode.isEnabled());

        EditText codeField = login.findViewById(R.id.et_auth_code_input);
        shadowOf(login).setCurrentFocus(codeField);
        // Prefixing x keeps the field non-empty but makes the code wrong, so the server, not the
        // local check, must reject it.
        codeField.setText("x" + server.lastSmsCode(phone));
        click(login, R.id.tv_login);
        waitUntil(() -> "验证码错误或已过期".equals(lastToast()));
        assertFalse(login.isFinishing());

        // a new user's profile is not finished: the first-run profile screen opens
        Intent next = logIn(login, server.lastSmsCode(phone));
        assertEquals(ChangeInfoActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so the assertion fails when the extra is absent as well
        // as when it differs from 2003.
        assertEquals(2003, next.getIntExtra("ltc", 0));
        AppPreferences p = AppPreferences.getInstance();
        String userId = server.userIdByPhone(phone);
        assertEquals(userId, p.getUserId());
        // The stored encrypted id decrypts to the same plain id, so both forms refer to one server
        // user.
        assertEquals(userId, CryptoUtils.decrypt(p.getEncryptedUserId()));
        assertFalse(p.getEncryptedToken().isEmpty());
        assertEquals(phone, p.getPhoneNum());
        assertFalse(p.isInfoFinished());

        // once the profile is complete on the server, the next login opens the main screen
        finishProfile();
        // A new AuthLoginActivity is started for the second login because the first one has
        // finished.
        login = start(AuthLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        click(login, R.id.get_auth_code);
        waitUntil(() -> server.lastSmsCode(phone) != null);
        next = logIn(login, server.lastSmsCode(phone));
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppPreferences.getInstance().isInfoFinished());
        assertEquals(userId, AppPreferences.getInstance().getUserId());
        assertFalse(AppPreferences.getInstance().getEncryptedToken().isEmpty());
    }

    @Test
    public void getCodeTappedBeforeTheAppKeyIsReadyClosesTheWaitAndTheNextTapSendsTheCode() {
        String phone = "13100000102";
        AuthLoginActivity login = start(AuthLoginActivity.class);
        // The field is first awaited as set, so the null written next is not overwritten later by
        // the startup reply.
        waitUntil(() -> ReflectionHelpers.getField(login, "phoneToken") != null);
        ReflectionHelpers.setField(login, "phoneToken", null); // as before the startup encryption has answered
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        click(login, R.id.get_auth_code);
        // The latest dialog right after the tap is the wait shown while the key is missing.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil(() -> ReflectionHelpers.getField(login, "phoneToken") != null);
        assertFalse(wait.isShowing());
        // No SMS code exists for this number, so the first tap only waited for the key.
        assertNull(server.lastSmsCode(phone));

        // the key is ready now: the next tap sends the code, and the wait closes once the server has it
        click(login, R.id.get_auth_code);
        TextView getCode = login.findViewById(R.id.get_auth_code);
        waitUntil(() -> server.lastSmsCode(phone) != null && getCode.getText().toString().endsWith("秒"));
        // The check is on the dialog captured after the first tap; it stays closed once the code
        // is sent and the countdown has begun.
        assertFalse(wait.isShowing());
    }
}
