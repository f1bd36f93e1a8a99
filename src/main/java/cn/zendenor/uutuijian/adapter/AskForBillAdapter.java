/*
 * Inflates item_ask_bill rows and keeps each row's select image and four text views in a
 * BillViewHolder. The constructor builds one LayoutInflater from its context and an empty bills
 * list. setOnItemListener stores a listener of the nested interface, which declares no methods.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.bean.GetGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class AskForBillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemListener {
    }

    private OnItemListener listener;
    private Context context;
    private LayoutInflater inflater;
    private List<GetGoodsBean.Goods.Good> bills;

    public AskForBillAdapter(Context context) {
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
        return new BillViewHolder(inflater.inflate(R.layout.item_ask_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BillViewHolder.
        BillViewHolder billViewHolder = (BillViewHolder) holder;
    }


    @Override
    public int getItemCount() {
        return 20;
    }

    class BillViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectImage;
        private TextView timeText;
        private TextView inOutText;
        private TextView descText;
        private TextView yuanText;

        public BillViewHolder(View itemView) {
            super(itemView);
            selectImage = (ImageView) itemView.findViewById(R.id.select_image);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            inOutText = (TextView) itemView.findViewById(R.id.tv_inout);
            descText = (TextView) itemView.findViewById(R.id.tv_ubi_desc);
            yuanText = (TextView) itemView.findViewById(R.id.tv_yuan);

        }
    }
}
