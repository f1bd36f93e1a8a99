/*
 * Supplies channel type 2 to the inherited flow, which also picks "Login_url" as the intent key
 * and sends the type in the bind request and to the error screen.
 */
package cn.zendenor.uutuijian.activity.recommend;

/**
 * Qiancheng account login (channel type 2); the flow is ZhilianLoginActivity's.
 */
public class QianChengLoginActivity extends ZhilianLoginActivity {
    @Override
    protected int getChannelType() {
        return 2;
    }
}
