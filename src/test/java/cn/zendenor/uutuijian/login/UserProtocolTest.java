/*
 * Follows the agreement link from AuthLoginActivity into UserProtocolActivity. It checks the title
 * text, that the WebView loaded the server's protocol page, and that the page fetched from that
 * URL holds the agreement text.
 */
package cn.zendenor.uutuijian.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.login.AuthLoginActivity;
import cn.zendenor.uutuijian.activity.login.UserProtocolActivity;

/** Job A5: the login screen's agreement link shows the server's user agreement page. */
public class UserProtocolTest extends AppTestBase {

    @Test
    public void agreementLinkLoadsTheServersAgreementPage() throws Exception {
        AuthLoginActivity login = start(AuthLoginActivity.class);
        click(login, R.id.tv_user_protocol);
        UserProtocolActivity page = start(UserProtocolActivity.class, nextStarted(UserProtocolActivity.class));
        assertTrue(visibleTexts(page.getWindow().getDecorView()).contains("用户协议"));
        // webView is read as a field of the activity, and the shadow reports the last URL passed
        // to it.
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "Home/Html/protocol.html", url);
        String html = fetch(url);
        assertTrue(html, html.contains("用户服务协议") && html.contains("蛙币为平台内虚拟币"));
    }
}
