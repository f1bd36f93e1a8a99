/*
 * Shows a list of keyword strings as rows, each with a text label and a delete icon. Callers
 * replace the whole list through setKeywords and register an OnItemDeleteListener. Tapping a
 * delete icon reports that row's position and nothing more, so removing the string and refreshing
 * the list is up to the listener's owner.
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

import java.util.ArrayList;
import java.util.List;

public class InviteSearchAdapter extends RecyclerView.Adapter<InviteSearchAdapter.InviteViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 before any setKeywords call.
     */
    private List<String> keywords;
    private OnItemDeleteListener itemDeleteListener;

    public InviteSearchAdapter(Context context) {
        this.context = context;
        keywords = new ArrayList<>();
    }

    /**
     * A null argument is ignored and the current rows stay as they are. Otherwise the given list
     * is kept by reference and every row is rebound.
     */
    public void setKeywords(List<String> keywords) {
        if (keywords != null) {
            this.keywords = keywords;
            notifyDataSetChanged();
        }
    }

    public void setOnItemListener(OnItemDeleteListener listener) {
        this.itemDeleteListener = listener;
    }

    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InviteViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_job,
                parent, false));
    }

    @Override
    public void onBindViewHolder(InviteViewHolder holder, final int position) {
        // The position reported is the one captured at bind time. It stays accurate only while the
        // list does not change without a following notify call.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDeleteListener != null) {
                    itemDeleteListener.onItemDelete(position);
                }
            }
        });
        holder.nameText.setText(keywords.get(position));
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    /**
     * The position passed in indexes the keywords list as it stood when the row was last bound.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    class InviteViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView deleteIcon;

        public InviteViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_job_name);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }
}
