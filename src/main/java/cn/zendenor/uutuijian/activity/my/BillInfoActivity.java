/*
 * Screen for entering invoice information. Two ListViews each get two sample rows through a
 * SimpleAdapter and a footer row labelled "add invoice header" or "add recipient". Tapping a
 * footer label opens a ButtonDialog whose confirm button calls the matching show method and whose
 * cancel button dismisses it. initViews creates the footer TextViews, and initListeners attaches
 * their click listeners, so the views must be created first.
 */
package cn.zendenor.uutuijian.activity.my;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.dialog.ButtonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillInfoActivity  extends BaseActivity {

    private ListView firstListView;
    private ListView secondListView;

    private TextView invoiceHeaderView,recipientView;


    public static int defaultMode = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_info;
    }

    @Override
    public void initViews() {
        firstListView = (ListView) findViewById(R.id.listview1);
        secondListView = (ListView) findViewById(R.id.listview2);
        List<Map<String, Object>> first_listData = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> second_listData = new ArrayList<Map<String, Object>>();
        // The loop runs for i = 0 and 1, giving rows named listviewone0 and listviewone1 in the
        // first list and listviewtwo0 and listviewtwo1 in the second.
        for (int i = 0; i < 2; i++) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> map2 = new HashMap<>();
            map.put("name", "listviewone" + i);
            map2.put("name", "listviewtwo" + i);
            first_listData.add(map);
            second_listData.add(map2);
        }

        // The from/to arrays pair by index, so the map's "name" value is written into the row's
        // R.id.name TextView.
        SimpleAdapter adapter = new SimpleAdapter(this, first_listData,
                R.layout.item_bill_submit_info, new String[]{"name"}, new int[]{R.id.name});

        SimpleAdapter adapter2 = new SimpleAdapter(this, second_listData,
                R.layout.item_bill_submit_info, new String[]{"name"}, new int[]{R.id.name});

        // This view is added as a footer, so the add row sits after the items.
        View invoiceFooter = LayoutInflater.from(BillInfoActivity.this).inflate(R.layout.view_bill_head_foot, null);
        // The footer layout also uses the R.id.name id, but the lookup runs on the footer view
        // alone, so it finds the footer's label and not a row's.
        invoiceHeaderView = (TextView) invoiceFooter.findViewById(R.id.name);
        invoiceHeaderView.setText("新增发票抬头");
        // The footer is added before setAdapter because older Android versions accept
        // addFooterView only before an adapter is set.
        firstListView.addFooterView(invoiceFooter);

        View recipientFooter = LayoutInflater.from(BillInfoActivity.this).inflate(R.layout.view_bill_head_foot, null);
        recipientView = (TextView) recipientFooter.findViewById(R.id.name);
        recipientView.setText("新增收件人");
        secondListView.addFooterView(recipientFooter);


        // Each list gets its own adapter over its own data list, so the two lists never share
        // rows.
        firstListView.setAdapter(adapter);
        secondListView.setAdapter(adapter2);

        // These run last, so each list passed in already has its rows and footer attached.
        ViewUtils.setListViewHeight(firstListView);
        ViewUtils.setListViewHeight(secondListView);
    }

    @Override
    public void initListeners() {
        // The listener is on the footer's TextView rather than on the ListView's item click, so
        // only the label itself reacts.
        invoiceHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is final so the cancel listener can reach it and dismiss it.
                final ButtonDialog dialog=new ButtonDialog(BillInfoActivity.this);
                dialog.setContentLayout(R.layout.layout_dialog_text);
                // Confirm is wired to the neutral button and cancel to the positive one; only
                // cancel calls dismiss here.
                dialog.setNeutralButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInvoiceHeaderDialog();
                    }
                }).setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        recipientView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ButtonDialog dialog=new ButtonDialog(BillInfoActivity.this);
                // Same pattern as the invoice header dialog, but with the person-info layout, and
                // confirm calls showRecipientDialog.
                dialog.setContentLayout(R.layout.dialog_person_info).setNeutralButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRecipientDialog();
                    }
                }).setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Called from the confirm button of the invoice header dialog.
     */
    private void showInvoiceHeaderDialog(){

    }

    /**
     * Called from the confirm button of the recipient dialog.
     */
    private void showRecipientDialog(){

    }

}
