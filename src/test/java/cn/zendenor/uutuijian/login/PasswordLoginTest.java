/*
 * Signs a user in, sets a password on the server and completes the profile, then logs in through
 * PasswordLoginActivity, reached from the SMS screen. An empty password gives a local toast. A
 * wrong one gives the server's error while the screen stays. The right one finishes the screen,
 * opens TabActivity and stores user id, token, phone and the finished-profile flag.
 */
package cn.zendenor.uutuijian.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.CryptoUtils;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.login.AuthLoginActivity;
import cn.zendenor.uutuijian.activity.login.PasswordLoginActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Job A4: log in with phone number and password, once a password was set. */
public class PasswordLoginTest extends AppTestBase {

    @Test
    public void passwordLoginChecksInputShowsServerErrorAndStoresTheSession() {
        String phone = "13100000201";
        signIn(phone);
        // The server receives the password already passed through CryptoUtils.encrypt; the login
        // below types the plain text pw123456.
        api("Api/User/setPassword", "set_status", "0", "password", CryptoUtils.encrypt("pw123456"));
        // The profile is finished first, so a successful login opens TabActivity and reports
        // isInfoFinished as true.
        finishProfile();

        AuthLoginActivity sms = start(AuthLoginActivity.class);
        click(sms, R.id.tv_password_login);
        PasswordLoginActivity login = start(PasswordLoginActivity.class, nextStarted(PasswordLoginActivity.class));
        EditText number = login.findViewById(R.id.et_phone_number);
        EditText password = login.findViewById(R.id.et_auth_code_input);
        shadowOf(login).setCurrentFocus(password); // Robolectric's getCurrentFocus reads only this
        number.setText(phone);
        // Only the phone is filled, so the toast is the app's own empty-field string rather than a
        // server message.
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.password_and_pwd_not_null), lastToast());

        password.setText("pw654321");
        click(login, R.id.tv_login);
        waitUntil(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());

        password.setText("pw123456");
        click(login, R.id.tv_login);
        waitUntil(login::isFinishing);
        nextStarted(TabActivity.class);
        AppPreferences p = AppPreferences.getInstance();
        assertEquals(server.userIdByPhone(phone), p.getUserId());
        assertFalse(p.getEncryptedToken().isEmpty());
        assertEquals(phone, p.getPhoneNum());
        assertTrue(p.isInfoFinished());

        // back (the ← text) returns to the SMS login screen
        PasswordLoginActivity again = start(PasswordLoginActivity.class);
        click(again, R.id.tv_back);
        assertTrue(again.isFinishing());
    }
}
