/*
 * Supplies channel type 3 to the inherited flow, which also picks "Login_url" as the intent key
 * and sends the type in the bind request and to the error screen.
 */
package cn.zendenor.uutuijian.activity.recommend;

/**
 * Liepin account login (channel type 3); the flow is ZhilianLoginActivity's.
 */
public class LiePinLoginActivity extends ZhilianLoginActivity {
    @Override
    protected int getChannelType() {
        return 3;
    }
}
