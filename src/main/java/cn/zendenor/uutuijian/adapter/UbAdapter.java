/*
 * Lists UbiBean items in a RecyclerView with one row layout: setItems swaps the list and
 * refreshes, onCreateViewHolder inflates an UbViewHolder, and onBindViewHolder fills its four text
 * views from the item at that position.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.bean.UbiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * UbAdapter for the ub detail
 */
public class UbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<UbiBean.UbiItem> items;
    private Context context;
    private LayoutInflater inflater;

    public UbAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null is ignored without a refresh; otherwise the given list is kept by reference and all
     * rows are rebound.
     */
    public void setItems(List<UbiBean.UbiItem> items){
        if (items != null){
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UbViewHolder(inflater.inflate(R.layout.item_ub,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns UbViewHolder instances.
        UbViewHolder ubHolder = (UbViewHolder) holder;
        UbiBean.UbiItem item = items.get(position);
        ubHolder.descText.setText(item.getDescription());
        ubHolder.ubText.setText(item.getNumber());
        ubHolder.numText.setText(String.valueOf(item.getBalance()));
        // event_time is read as a long millisecond value and shown through
        // DateUtils.formatRelativeTime; if parsing or formatting throws, for example on a null or
        // non-numeric value, the time slot shows the description instead.
        try {
            long eventMills = Long.valueOf(item.getEvent_time());
            ubHolder.timeText.setText(DateUtils.formatRelativeTime(eventMills));
        }catch (Exception e){
            ubHolder.timeText.setText(item.getDescription());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class UbViewHolder extends RecyclerView.ViewHolder{
        private TextView descText;
        private TextView ubText;
        private TextView numText;
        private TextView timeText;
        /**
         * The row goes through AutoUtils.auto before its child views are looked up, and each view
         * is cached so binding needs no lookups.
         */
        public UbViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            ubText = (TextView) itemView.findViewById(R.id.tv_ub);
            numText = (TextView) itemView.findViewById(R.id.ub_num);
            timeText = (TextView) itemView.findViewById(R.id.tv_ub_time);
        }
    }
}
