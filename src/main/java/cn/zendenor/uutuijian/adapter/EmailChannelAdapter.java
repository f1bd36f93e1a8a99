/*
 * Shows email accounts as rows in a RecyclerView. Each row has either a provider logo or a typed
 * name, a message count and an unread dot. setChannels supplies the list and rebinds every row.
 * onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder, and row taps go
 * to the listener with the tapped view and its position.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.bean.EmailChannelBean;
import cn.zendenor.uutuijian.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EmailChannelAdapter extends RecyclerView.Adapter<EmailChannelAdapter.MyViewHolder> {

    private Context context;
    /**
     * Starts empty so no rows show until setChannels supplies data.
     */
    private List<EmailChannelBean.EmailChannel> channels;

    private EmailItemClickListener listener;

    /**
     * Provider logos indexed by email_type minus one: type 1 uses the first entry and type 8 the
     * last. Type 9 has no logo and shows its name instead.
     */
    private int[] icons = {
      R.drawable.email_163,
      R.drawable.qq_email,
      R.drawable.email_126,
      R.drawable.email_139,
      R.drawable.sina_email,
      R.drawable.hotmail_email,
      R.drawable.wyvip_email,
      R.drawable.ali_email
    };
    public EmailChannelAdapter(Context context) {
        this.context = context;
        channels = new ArrayList<>();
    }

    public void setChannels(List<EmailChannelBean.EmailChannel> emailChannels) {
        // Null is ignored. Any other list is kept by reference and every row is rebound.
        if(emailChannels != null) {
            this.channels = emailChannels;
            notifyDataSetChanged();
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public void setOnItemClickListener(EmailItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the views of one row, looked up once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView numText;
        ImageView logo;
        View redPoint;

        public MyViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            logo = (ImageView) itemView.findViewById(R.id.email_logo);
            nameText = (TextView) itemView.findViewById(R.id.email_name);
            numText = (TextView) itemView.findViewById(R.id.email_num);
            redPoint = itemView.findViewById(R.id.red_point);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
        }
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_emal_channel, parent, false));
    }

    public void bindHolder(MyViewHolder holder, final int position) {
        EmailChannelBean.EmailChannel channel = channels.get(position);
        // email_type must be a decimal string, or Integer.valueOf throws.
        int emailType = Integer.valueOf(channel.getEmail_type());
        // Both branches set the visibility of the name and the logo, since a recycled row may have
        // shown the other one.
        if(emailType == 9) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.logo.setVisibility(View.GONE);
            holder.nameText.setText(channel.getEmail_name());
        }else {
            holder.nameText.setVisibility(View.GONE);
            holder.logo.setVisibility(View.VISIBLE);
            // For example, type 3 loads icons[2] into the logo.
            ImageLoader.getInstance(context).displayResource(icons[emailType - 1],holder.logo);
        }
        // A count of 0 or less hides both the number and the red dot. A count above 0 shows the
        // number, and the dot shows only when un_read is non-empty and not "0". Each branch sets
        // both views so recycled rows are reset.
        if(channel.getEmail_num()> 0) {
            holder.numText.setVisibility(View.VISIBLE);
            holder.numText.setText(channel.getEmail_num()+"");
            if(!TextUtils.isEmpty(channel.getUn_read()) && !"0".equals(channel.getUn_read())) {
               holder.redPoint.setVisibility(View.VISIBLE);
            }else {
                holder.redPoint.setVisibility(View.GONE);
            }
        }else {
            holder.redPoint.setVisibility(View.GONE);
            holder.numText.setVisibility(View.GONE);
        }
        // The listener is read at tap time and receives the row view itself along with the
        // position captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }


    /**
     * Callback for a row tap, given the tapped row view and its position.
     */
    public interface EmailItemClickListener {
        void onItemClick(View v, int position);
    }
}
