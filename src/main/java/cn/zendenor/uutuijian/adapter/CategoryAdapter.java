/*
 * Lists JobCategory.SubCategory names and highlights one selected row, blue text on white, while
 * the rest show black text on the base background. setSelectedPosition moves the highlight by
 * redrawing every row. A click on a row hands its view and position to the
 * SearchValueAdapter.OnItemListener set through setOnItemListener.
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
import cn.zendenor.uutuijian.bean.JobCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位分类列表
 */
public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty; setData ignores null and otherwise keeps the caller's list itself.
     */
    private List<JobCategory.SubCategory> categories;
    private Context context;

    public CategoryAdapter(Context context) {
        this.context = context;
        categories = new ArrayList<>();
    }

    public void setData(List<JobCategory.SubCategory> categories) {
        if (categories != null) {
            this.categories = categories;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_indutry, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder mHolder = (MyViewHolder) holder;
        mHolder.nameText.setText(categories.get(position).getCategory_name());
        if (selectedPosition == position) {
            mHolder.nameText.setTextColor(
                    ContextCompat.getColor(context, R.color.whole_blue));
            mHolder.nameText.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.pure_white));
        } else {
            mHolder.nameText.setTextColor(
                    context.getResources().getColor(R.color.black_text));
            mHolder.nameText.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.base_background_color));
        }
        // A new click listener is set on each bind, so it carries the position this row was bound
        // with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, clicks do nothing.
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position.
        return position;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Defaults to 0, so the first row is highlighted before any call; a value that matches no
     * position highlights nothing.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        // Rebinds every row, so the old highlight is cleared as well as the new one drawn.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    private SearchValueAdapter.OnItemListener listener;

    public void setOnItemListener(SearchValueAdapter.OnItemListener listener) {
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_indutry);
        }
    }
}
