/*
 * Shows a list of channels in a RecyclerView. Each row has a name, an icon fetched from the server
 * and a count badge. Callers supply data through setChannels, which replaces the list and asks for
 * a full rebind. onCreateViewHolder and onBindViewHolder only delegate to createHolder and
 * bindHolder, which inflate item_channel and fill the row. Row taps are passed on by position to
 * the listener set through setOnItemListner.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.bean.ChannelListBean;
import cn.zendenor.uutuijian.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    private Context context;
    private List<ChannelListBean.ChannelInfo> channels;

    /**
     * Placeholder drawables shown while a channel icon loads, indexed by channel_type minus one:
     * type 1 uses the first entry and type 4 the fourth.
     */
    private int[] icons = {
            R.drawable.zhilian,
            R.drawable.qiancheng,
            R.drawable.liepin,
            R.drawable.lagou
    };

    private ChannelItemClickListener listener;

    public ChannelAdapter(Context context) {
        this.context = context;
        // Starts empty so getItemCount returns 0 until setChannels supplies data.
        channels = new ArrayList<>();
    }

    @Override
    public ChannelAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public ChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false));
    }

    public void bindHolder(ChannelViewHolder holder, final int position) {
        ChannelListBean.ChannelInfo channel = channels.get(position);
        holder.nameText.setText(channel.getChannel_name());
        // Both branches set the badge's visibility, colors and background, because a recycled
        // holder keeps whatever the previous row left there.
        if("1".equals(channel.getAccount_disabled())){
            holder.numBadge.setVisibility(View.VISIBLE);
            holder.numBadge.setTextColor(ContextCompat.getColor(context, R.color.delete_red));
            holder.numBadge.setText("!");
            holder.numBadge.setBackgroundColor(ContextCompat.getColor(context,R.color.pure_white));
        } else {
            holder.numBadge.setBackgroundResource(R.drawable.sha_tip_bg);
            holder.numBadge.setTextColor(ContextCompat.getColor(context, R.color.tip_text));
            // A count of 0 or less hides the badge. A count of 5 shows "5".
            if(channel.getDataCount() > 0){
                holder.numBadge.setVisibility(View.VISIBLE);
                holder.numBadge.setText(String.valueOf(channel.getDataCount()));
            }else {
                holder.numBadge.setVisibility(View.GONE);
            }
        }
        // channel_type must be a decimal string, or Integer.valueOf throws. Type 2 gives index 1
        // and a placeholder from icons. Type 5 gives index 4, which fails the length check, so the
        // icon loads with no placeholder.
        int index = Integer.valueOf(channel.getChannel_type()) - 1;
        if(index < icons.length) {
            ImageLoader.getInstance(context).displayWithPlaceholder(ApiUrls.BASE_URL + channel.getChannel_icon(), holder.icon,icons[index]);
        }else {
            ImageLoader.getInstance(context).display(ApiUrls.BASE_URL + channel.getChannel_icon(), holder.icon);
        }
        // The listener is read at tap time, so one set after binding still receives taps. The
        // position is the one captured at bind time, and setChannels keeps it current by rebinding
        // every row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    public void setChannels(List<ChannelListBean.ChannelInfo> channels){
        // A null list is ignored and the current rows stay. Any other list is kept by reference
        // and every row is rebound.
        if(channels != null) {
            this.channels = channels;
            notifyDataSetChanged();
        }
    }

    public void setOnItemListner(ChannelItemClickListener listener) {
        this.listener = listener;

    }

    /**
     * Looks up the three views once per inflated row so binding does not search the layout each
     * time.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameText;
        TextView numBadge;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image_channel_icon);
            nameText = (TextView) itemView.findViewById(R.id.text_channel_name);
            numBadge = (TextView) itemView.findViewById(R.id.channel_num);
        }
    }

    public interface ChannelItemClickListener {
        void onItemClick(int position);
    }
}
