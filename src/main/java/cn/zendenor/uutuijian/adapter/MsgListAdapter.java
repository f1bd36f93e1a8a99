/*
 * Shows app messages from AppMessageBean as rows with a title, a description and a relative time.
 * A message of type 1 that has both a picture and a URL also shows an image, and tapping it opens
 * that URL. setMessages replaces the list and rebinds every row. The image address is
 * ApiUrls.IMAGE_BASE_URL followed by the message's picture path. A tap calls
 * IntentNavigator.openWebView with message_url and a string resource as the page title.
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
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.bean.AppMessageBean;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AppMessageBean.AppMessageData> messages;

    public MsgListAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<>();
    }

    /**
     * Null is ignored and the current rows stay. A non-null list is held by reference, and all
     * rows are rebound.
     */
    public void setMessages(List<AppMessageBean.AppMessageData> messages) {
        if (messages != null) {
            this.messages = messages;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_msg_list,
                null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        final AppMessageBean.AppMessageData data = messages.get(position);
        ViewUtils.setTextIfNotEmpty(myHolder.titleText, data.getMessage_title());
        ViewUtils.setTextIfNotEmpty(myHolder.describeText, data.getMessage_describe());
        ViewUtils.setTextIfNotEmpty(myHolder.describeText, data.getMessage_describe());
        // A null time shows empty text. Otherwise the string is parsed as a long and passed
        // unscaled to DateUtils.formatRelativeTime, unlike the seconds-to-milliseconds step in
        // JobListAdapter.
        myHolder.timeText.setText(data.getTime() == null ? "" : DateUtils.formatRelativeTime
                (Long.valueOf(data.getTime()).longValue()));

        // An empty type skips the picture logic. Type 0 hides the picture, and type 1 with a
        // non-empty picture and URL shows and loads it. Every other case leaves pictureView's
        // visibility and click listener as they were.
        if (!TextUtils.isEmpty(data.getType())) {
            // The type string is parsed with Integer.valueOf, so it must be numeric text such as
            // "0" or "1".
            int type = Integer.valueOf(data.getType());
            if (0 == type) {
                myHolder.pictureView.setVisibility(View.GONE);
            } else if (1 == type && !TextUtils.isEmpty(data.getMessage_picture()) && !TextUtils.isEmpty(data.getMessage_url())) {
                myHolder.pictureView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).display(ApiUrls.IMAGE_BASE_URL + data.getMessage_picture(),
                        myHolder.pictureView);
                // data is final, so the listener opens the URL of the message bound in this call.
                myHolder.pictureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.openWebView(context, data.getMessage_url(),
                                context.getResources().getString(R.string.one_pic_understand_this));
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView timeText;
        TextView describeText;
        ImageView pictureView;
        AutoLinearLayout rootLayout;

        public MyViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_ub_desc);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            describeText = (TextView) view.findViewById(R.id.tv_msg_desc);
            pictureView = (ImageView) view.findViewById(R.id.iv_show_pic);
            rootLayout = (AutoLinearLayout) view.findViewById(R.id.ll_root);
        }
    }
}
