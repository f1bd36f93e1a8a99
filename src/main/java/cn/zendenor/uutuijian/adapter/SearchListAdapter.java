/*
 * Shows saved search history, one item_search_job row per entry. Each row carries the search name
 * and a delete icon. Clicking the name sends the position and name to the optional
 * SearchItemListener, and clicking the icon sends the position and search id. setData swaps the
 * list and redraws.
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
import cn.zendenor.uutuijian.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter{

    private List<SearchHistoryBean.SearchHistory> searches;
    private Context context;
    private SearchItemListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView deleteIcon;

        public SearchViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_job_name);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }

    public SearchListAdapter(Context context) {
        this.context = context;
        searches = new ArrayList<>();
    }

    /**
     * A null list is ignored; otherwise the reference is stored and every row redraws.
     */
    public void setData(List<SearchHistoryBean.SearchHistory> searches){
        if(searches!=null) {
            this.searches = searches;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }

    public SearchViewHolder createHolder(ViewGroup parent,int viewType){
        return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_job,parent,false));
    }

    public void bindHolder(SearchViewHolder holder, final int position){
        // The handler reads searches.get(position) when clicked, not at bind time, so it uses
        // whichever list is current then.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onDeleteClick(position,searches.get(position).getSearch_id());
            }
        });
        holder.nameText.setText(searches.get(position).getSearch_name());
        // Only the name text is clickable for selection, not the whole row.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onItemClick(position,searches.get(position).getSearch_name());
            }
        });
    }

    public void setOnItemListener(SearchItemListener listener){
        this.listener = listener;
    }

    /**
     * onItemClick receives the search name as keyword; onDeleteClick receives the entry's search
     * id.
     */
    public interface SearchItemListener{
        void onItemClick(int position,String keyword);
        void onDeleteClick(int position,String searchId);
    }
}
