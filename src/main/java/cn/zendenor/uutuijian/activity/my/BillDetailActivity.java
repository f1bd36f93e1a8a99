/*
 * Screen that shows one invoice's details. initViews sets the title and binds seven TextViews for
 * send status, address, recipient, company header, content, amount and time. Nothing in this class
 * fills them.
 */
package cn.zendenor.uutuijian.activity.my;

import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;

public class BillDetailActivity  extends BaseActivity {

    /**
     * Each field is bound in initViews, so none can be used before that call.
     */
    private TextView sendStatusView,addressView,peopleView,corHeadView,contentView,balanceView,timeView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_detail;
    }

    @Override
    public void initViews() {

        showTitle("开票详情");

        sendStatusView=(TextView) findViewById(R.id.tv_send_status);
        addressView =(TextView) findViewById(R.id.tv_address );
        peopleView =(TextView) findViewById(R.id.tv_people);
        corHeadView=(TextView) findViewById(R.id.tv_cor_head);
        contentView=(TextView) findViewById(R.id.tv_bill_content);
        balanceView=(TextView) findViewById(R.id.tv_bill_balance);
        timeView=(TextView) findViewById(R.id.tv_bill_time);

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }
}
