/*
 * Shows channel accounts as swipeable rows. Each row has a company name, job counts, an update
 * time and a progress bar whose state follows the account. It extends the swipe library's
 * RecyclerSwipeAdapter, so besides inflating and binding rows it names the swipe layout in each
 * row and registers every bound row with the inherited item manager. setEntities replaces the data
 * and rebinds all rows. Three click areas, the right-hand swipe area, the row content and the
 * progress bar, report to one listener together with the row position.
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
import cn.zendenor.uutuijian.bean.ChannelListBean;
import cn.zendenor.uutuijian.view.flikerprogressbar.FlikerProgressBar;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道列表 适配器
 */
public class ChannelListAdapter extends RecyclerSwipeAdapter<ChannelListAdapter.ChannelListViewHolder> {

    private Context context;
    /**
     * Starts empty so no rows show until setEntities supplies data.
     */
    private List<ChannelListBean.ChannelEntity> entities;

    private ChannelListItemListener listener;

    public ChannelListAdapter(Context context) {
        this.context = context;
        entities = new ArrayList<>();
    }



    @Override
    public ChannelListAdapter.ChannelListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ChannelListAdapter.ChannelListViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same id for every position, so each item_channel_list row must contain a swipe
        // layout with this id for the swipe library to find it.
        return R.id.swipe_layout;
    }

    public ChannelListViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ChannelListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_channel_list, parent, false));
    }
    public void bindHolder(ChannelListViewHolder holder, final int position) {
        ChannelListBean.ChannelEntity entity = entities.get(position);
        holder.nameText.setText(entity.getCorporation_name());
        holder.jobNum.setText(entity.getAll_jobs_num());
        // The recommend count is wrapped in String.valueOf because TextView.setText with an int
        // reads it as a string resource id.
        holder.recommendNum.setText(String.valueOf(entity.getRecommend_jobs_num()));

        // Only account_state "1" counts as normal: the error view hides and the bar shows its
        // normal state. Any other value, null included, shows the error view and puts the bar in
        // its error state. Both branches set both views because rows are recycled.
        if("1".equals(entity.getAccount_state())){
            holder.errorView.setVisibility(View.GONE);
            holder.progressBar.setStatus(FlikerProgressBar.STATUS_NORMAL);
        }else {
            holder.errorView.setVisibility(View.VISIBLE);
            holder.progressBar.setStatus(FlikerProgressBar.STATUS_ERROR);
        }
        // Each click checks for a listener when it happens, so rows bound before setOnItemListner
        // still report once a listener is set.
        holder.itemRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRightClick(position);
                }
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // The tapped bar itself is handed over so the listener can change its status directly,
        // without looking the row up again.
        holder.progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onProgressClick(position, (FlikerProgressBar) v);
                }
            }
        });

        // The relative time text gets the suffix "更新" (updated) appended.
        holder.updateTime.setText(DateUtils.formatRelativeTimeToday(entity.getUpdate_time()) +"更新");


        // Called after the row content is set, and registers this row's swipe layout with the
        // inherited item manager, which tracks open rows by position.
        mItemManger.bindView(holder.itemView, position);
    }

    public void setEntities(List<ChannelListBean.ChannelEntity> entities){
        // Null leaves the current rows untouched. Any other list, empty included, replaces them by
        // reference and every row is rebound.
        if(entities != null) {
            this.entities = entities;
            notifyDataSetChanged();
        }
    }

    public void setOnItemListner(ChannelListItemListener listener) {
        this.listener = listener;

    }

    /**
     * Closes every open swipe row, so after a removal no row is left open at a shifted position.
     */
    public void reset() {
        closeAllItems();
    }


    /**
     * Holds the views of one row, looked up once when the row is inflated.
     */
    class ChannelListViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView jobNum;
        TextView recommendNum;
        View errorView;
        View itemRight;
        View contentView;
        TextView updateTime;
        FlikerProgressBar progressBar;

        public ChannelListViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.text_channel_name);
            jobNum = (TextView) itemView.findViewById(R.id.job_num);
            recommendNum = (TextView) itemView.findViewById(R.id.recommend_num);
            errorView = itemView.findViewById(R.id.error_view);
            itemRight = itemView.findViewById(R.id.item_right);
            contentView = itemView.findViewById(R.id.content_view);
            progressBar = (FlikerProgressBar) itemView.findViewById(R.id.flikerProgressBar);
            updateTime = (TextView) itemView.findViewById(R.id.update_time);
        }
    }

    /**
     * One callback per clickable area of a row. Each receives the position the row had when it was
     * bound.
     */
    public interface ChannelListItemListener {
        void onProgressClick(int position, FlikerProgressBar progressBar);
        void onRightClick(int position);
        void onItemClick(int position);
    }

}
