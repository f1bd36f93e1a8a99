package cn.zendenor.uutuijian.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

public class SmsLoginTest extends AppTestBase {
    @Test
    public void smsLoginStoresTheSession() {
        signIn("13800000001");
        assertEquals(server.userIdByPhone("13800000001"), AppPreferences.getInstance().getUserId());
    }
}
