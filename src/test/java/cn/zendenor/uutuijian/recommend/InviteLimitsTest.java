package cn.zendenor.uutuijian.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.my.RechargeActivity;
import cn.zendenor.uutuijian.activity.my.UbExplainActivity;
import cn.zendenor.uutuijian.activity.recommend.InvitePreviewActivity;

/** E1-E3: the server's low-balance and daily-cap answers stop an invitation on every screen that sends one. */
public class InviteLimitsTest extends RecommendTestBase {

    /** The preview as opened for a complete job (is_show 0). */
    static InvitePreviewActivity preview(String jobId, String resumeId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InvitePreviewActivity.class);
        i.putExtra("job_id", jobId);
        i.putExtra("resume_id", resumeId);
        i.putExtra("is_show", 0);
        InvitePreviewActivity p = start(InvitePreviewActivity.class, i);
        pageLoaded(web(p));
        return p;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void lowBalanceOffersRechargeOrEarningCoins() throws Exception {
        hr("13900000901", true, 1, "zl_hr01", "zl123456");
        String jobId = job("13900000901", "zl-101");
        for (String r : new String[]{"1004", "1005", "1006", "1007", "1009"}) api("Api/Invite/send", "job_id", jobId, "resume_id", r);
        assertEquals(0, server.balance(server.userIdByPhone("13900000901")));

        click(resumePage(jobId, "1001", "张伟"), R.id.invitation_btn);
        View low = dialog(R.id.take_wb_free);
        assertEquals("0", text(low, R.id.balance_tv));
        assertEquals("10", text(low, R.id.difference_tv));
        low.findViewById(R.id.recharge_now).performClick();
        nextStarted(RechargeActivity.class);
        click(resumePage(jobId, "1002", "李娜"), R.id.invitation_btn);
        dialog(R.id.take_wb_free).findViewById(R.id.take_wb_free).performClick();
        nextStarted(UbExplainActivity.class);

        click(preview(jobId, "1001"), R.id.now_invite);
        clickText(dialog(R.id.take_wb_free), "去充值");
        nextStarted(RechargeActivity.class);

        click(PondInviteTest.open(PondInviteTest.pond(start(TabActivity.class)), "周婷"), R.id.invitation_btn);
        clickText(dialog(R.id.take_wb_free), "赚蛙币");
        nextStarted(UbExplainActivity.class);
        assertEquals(5, api("Api/Invite/lists", "type", "0", "page", "1", "page_size", "10").getInt("count"));
    }

    @Test
    public void dailyCapStopsInvitations() throws Exception {
        String phone = "13900000902";
        hr(phone, true, 1, "zl_hr01", "zl123456");
        bindBoard(2, "qc_hr01", "qc123456");
        bindBoard(3, "lp_hr01", "lp123456");
        server.addCoins(server.userIdByPhone(phone), 300, "充值");
        api("Api/Job/save", "job_id", job(phone, "zl-102"), "company_address", "北京市海淀区上地十街10号", "short_name", "Android开发");
        api("Api/Company/update", "company_id", api("Api/Company/info", "job_id", job(phone, "qc-201")).getJSONObject("data")
                .getString("uu_channel_company_id"), "short_name", "海川贸易");
        for (String j : new String[]{"zl-101", "zl-102", "qc-201", "qc-202", "lp-301"})
            for (String r : new String[]{"1001", "1002", "1003", "1004", "1005", "1006"})
                assertEquals("0", api("Api/Invite/send", "job_id", job(phone, j), "resume_id", r).getString("error_code"));
        String jobId = job(phone, "zl-101");

        click(resumePage(jobId, "1008", "周婷"), R.id.invitation_btn);
        View cap = dialog(R.id.error_text);
        assertEquals("今日已达30次邀请上限", text(cap, R.id.error_text));
        assertEquals(View.GONE, cap.findViewById(R.id.recharge_now).getVisibility());

        click(preview(jobId, "1008"), R.id.now_invite);
        waitUntil(() -> "今日已达30次邀请上限".equals(text(dialog(R.id.error_text), R.id.error_text)));

        click(PondInviteTest.open(PondInviteTest.pond(start(TabActivity.class)), "周婷"), R.id.invitation_btn);
        waitUntil(() -> "今日已达30次邀请上限".equals(text(dialog(R.id.error_text), R.id.error_text)));
        assertEquals(30, api("Api/Invite/lists", "type", "0", "page", "1", "page_size", "10").getInt("count"));
    }
}
