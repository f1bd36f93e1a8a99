/*
 * Shows industry names in a RecyclerView with one highlighted row. selectedPosition picks the
 * highlight and starts at 0, so the first row is marked before any choice. A click is only
 * forwarded to the OnItemListener with the row position, so the caller must call
 * setSelectedPosition to move the highlight, which rebinds every row.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.bean.GetIndustryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple adapter for the search
 */
public class SearchValueAdapter extends RecyclerView.Adapter<SearchValueAdapter.MyViewHolder> {
    private List<GetIndustryBean.IndustryBean> items;
    private OnItemListener itemListener;
    private Context context;
    /**
     * Row index drawn highlighted; it is not checked against the item count, so a value past the
     * end highlights no row.
     */
    private int selectedPosition = 0;

    public SearchValueAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Null leaves the current list and skips the refresh; a non-null list is kept by reference.
     */
    public void setItems(List<GetIndustryBean.IndustryBean> items){
        if (items != null){
            this.items= items;
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_indutry,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.setText(items.get(position).getName());

        //设置选中项
        if (selectedPosition == position){
            holder.textView.setTextColor(ContextCompat.getColor(context,R.color.whole_blue));
            holder.textView.setBackgroundColor(ContextCompat.getColor(context,R.color.pure_white));
        }else{
            holder.textView.setTextColor(context.getResources().getColor(R.color.black_text));
            holder.textView.setBackgroundColor(ContextCompat.getColor(context,R.color.base_background_color));
        }

        //set item click listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemListener){
                    itemListener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void setOnItemListener(OnItemListener onItemListener){
        itemListener = onItemListener;
    }

    public interface OnItemListener{
        public void onItemClick(View view,int position);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_indutry);
        }
    }
}
