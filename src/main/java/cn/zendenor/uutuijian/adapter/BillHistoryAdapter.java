/*
 * Inflates item_bill_history rows and keeps each row's time, in/out, send-status and tv_yuan text
 * views in a BillHistoryViewHolder. The constructor builds one LayoutInflater and an empty bills
 * list. setOnItemListener stores a listener of the nested interface, which declares no methods.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.bean.GetGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class BillHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemListener {
    }

    private OnItemListener listener;
    private Context context;
    private LayoutInflater inflater;

    private List<GetGoodsBean.Goods.Good> bills;

    public BillHistoryAdapter(Context context) {
        this.context = context;
        // One inflater is made here and reused for every row that onCreateViewHolder inflates.
        inflater = LayoutInflater.from(context);
        bills = new ArrayList<>();
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the list
        // while RecyclerView attaches it.
        return new BillHistoryViewHolder(inflater.inflate(R.layout.item_bill_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BillHistoryViewHolder.
        BillHistoryViewHolder billViewHolder = (BillHistoryViewHolder) holder;
    }


    @Override
    public int getItemCount() {
        return 20;
    }

    class BillHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView inOutText;
        private TextView sendStatusText;
        private TextView yuanText;

        public BillHistoryViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            inOutText = (TextView) itemView.findViewById(R.id.tv_inout);
            sendStatusText = (TextView) itemView.findViewById(R.id.tv_send_status);
            yuanText = (TextView) itemView.findViewById(R.id.tv_yuan);

        }
    }
}
