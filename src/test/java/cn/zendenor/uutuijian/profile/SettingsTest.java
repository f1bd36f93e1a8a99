/*
 * Tests the Settings sub-screens: changing the login phone with an SMS code, first setting and
 * then changing the password, and the reminder switches. Each test signs in with its own phone, so
 * server records do not clash. tap asserts the toast right after the click, so it is used only for
 * checks the screen makes on the spot. Outcomes that depend on a server reply use click followed
 * by waitUntil.
 */
package cn.zendenor.uutuijian.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.Test;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.my.ChangePassWordActivity;
import cn.zendenor.uutuijian.activity.my.ModifyPhoneActivity;
import cn.zendenor.uutuijian.activity.my.RemindSettingActivity;
import cn.zendenor.uutuijian.activity.my.SettingsActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Jobs B2 (login phone), B3 (password) and B4 (reminder switches), all reached from Settings. */
public class SettingsTest extends ProfileTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id, String toast) {
        click(a, id);
        assertEquals(toast, lastToast());
    }

    @Test
    public void loginPhoneIsChangedWithTheSmsCode() {
        String old = "13900000201", fresh = "13900000202";
        String uid = signIn(old);
        SettingsActivity settings = start(SettingsActivity.class);
        // Settings shows the phone the user signed in with.
        assertEquals(old, text(settings, R.id.tv_phone));
        ModifyPhoneActivity modify = tapOpen(settings, R.id.ll_change_pho, ModifyPhoneActivity.class);
        assertEquals(old, text(modify, R.id.text_phone_num));
        // The checks run in a fixed order: an empty new phone, the same phone, a missing code,
        // then the same phone again once a code is typed. None of them needs a server reply.
        tap(modify, R.id.text_get_codes, "请输入新手机号");
        type(modify, R.id.edit_phone, old);
        tap(modify, R.id.text_get_codes, "修改的手机号码不能相同");
        tap(modify, R.id.ok_btn, "请输入验证码");
        type(modify, R.id.edit_code, "123456");
        tap(modify, R.id.ok_btn, "新旧手机号相同");

        type(modify, R.id.edit_phone, fresh);
        click(modify, R.id.text_get_codes);
        // Sending the code is asynchronous, so the code is read only once the server has recorded
        // one for the new phone.
        waitUntil(() -> server.lastSmsCode(fresh) != null);
        String code = server.lastSmsCode(fresh);
        // The wrong code is chosen so that it always differs from the real one: 111111 when the
        // server sent 000000, otherwise 000000.
        type(modify, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        click(modify, R.id.ok_btn);
        waitUntil(() -> "验证码错误或已过期".equals(lastToast()));
        // A refused code leaves the screen open for another try.
        assertFalse(modify.isFinishing());
        type(modify, R.id.edit_code, code);
        click(modify, R.id.ok_btn);
        waitUntil(modify::isFinishing);
        // The new phone must reach the local preferences and the still-open Settings screen, and
        // on the server it must map to the same user id.
        assertEquals(fresh, AppPreferences.getInstance().getPhoneNum());
        assertEquals(fresh, text(settings, R.id.tv_phone));
        assertEquals(uid, server.userIdByPhone(fresh));
    }

    @Test
    public void passwordIsSetThenChanged() {
        String phone = "13900000203";
        String uid = signIn(phone);
        SettingsActivity settings = start(SettingsActivity.class);
        waitForReplies();
        // Before a password is set, the row does not show the change-password label.
        assertNotEquals("修改密码", text(settings, R.id.tv_set_pwd));
        ChangePassWordActivity set = tapOpen(settings, R.id.ll_setting_pwd, ChangePassWordActivity.class);
        // The checks run in order: a missing first password, a missing confirmation, then a
        // mismatch.
        tap(set, R.id.ok_btn, "请输入密码");
        type(set, R.id.edit_password_one, "secret1");
        tap(set, R.id.ok_btn, "请确认密码");
        type(set, R.id.edit_password_two, "secret2");
        tap(set, R.id.ok_btn, "两次密码不一致");
        type(set, R.id.edit_password_two, "secret1");
        click(set, R.id.ok_btn);
        waitUntil(set::isFinishing);
        assertEquals("密码修改成功", lastToast());
        // Once the password is saved, the open Settings screen switches its label without being
        // reopened.
        assertEquals("修改密码", text(settings, R.id.tv_set_pwd));
        String firstHash = server.userRecord(uid).get("password");
        // The server stores a non-empty hash for the new password.
        assertFalse(firstHash.isEmpty());

        // The second opening is in change mode, so it also needs the original password.
        ChangePassWordActivity change = tapOpen(settings, R.id.ll_setting_pwd, ChangePassWordActivity.class);
        type(change, R.id.edit_password_one, "secret3");
        type(change, R.id.edit_password_two, "secret3");
        // The original password is asked for only after both new fields are filled.
        tap(change, R.id.ok_btn, "请输入原密码");
        type(change, R.id.edit_password, "wrong1");
        click(change, R.id.ok_btn); // the passwords are encrypted on a worker thread before the request
        waitUntil(() -> "原密码错误".equals(lastToast()));
        // A rejected attempt leaves the stored hash untouched.
        assertEquals(firstHash, server.userRecord(uid).get("password"));
        type(change, R.id.edit_password, "secret1");
        click(change, R.id.ok_btn);
        waitUntil(change::isFinishing);
        assertNotEquals(firstHash, server.userRecord(uid).get("password"));

        // On a fresh install the mode comes from the server.
        app().getSharedPreferences("uutuijian_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        AppPreferences.getInstance().clearInstance();
        signIn(phone);
        settings = start(SettingsActivity.class);
        waitForReplies();
        assertEquals("修改密码", text(settings, R.id.tv_set_pwd));
        click(settings, R.id.ll_setting_pwd);
        // The screen is started with set_status "1", the value it is given once a password exists.
        assertEquals("1", nextStarted(ChangePassWordActivity.class).getStringExtra("set_status"));
    }

    @Test
    public void reminderSwitchesLoadAndSaveEachToggle() {
        String phone = "13900000204";
        String uid = signIn(phone);
        RemindSettingActivity remind = tapOpen(start(SettingsActivity.class), R.id.ll_remind, RemindSettingActivity.class);
        waitForReplies();
        CompoundButton agreed = remind.findViewById(R.id.sb_agreed);
        // The switch state is loaded from the server; a new account starts with it on.
        assertTrue(agreed.isChecked());
        agreed.performClick();
        waitForReplies();
        assertEquals("修改成功", lastToast());
        // A single toggle saves all three flags: only the toggled one changes to "0", and the
        // other two stay "1".
        assertEquals("0", server.userRecord(uid).get("has_agreed_message"));
        assertEquals("1", server.userRecord(uid).get("is_bell_vibration"));
        assertEquals("1", server.userRecord(uid).get("has_refused_message"));

        // A new screen loads the state again from the server, so the saved change shows as off.
        remind = start(RemindSettingActivity.class);
        waitForReplies();
        assertFalse(((CompoundButton) remind.findViewById(R.id.sb_agreed)).isChecked());
        CompoundButton refused = remind.findViewById(R.id.sb_refuse);
        assertTrue(refused.isChecked());
        server.expireSessions(uid); // a save the server refuses puts the switch back
        refused.performClick();
        waitForReplies();
        assertEquals("登录已失效，请重新登录", lastToast());
        // After the refused save the switch is back on, and the server still holds "1".
        assertTrue(refused.isChecked());
        assertEquals("1", server.userRecord(uid).get("has_refused_message"));
    }
}
