/*
 * Renders a chat history in a RecyclerView, one item_msg layout per record, showing whichever of
 * its left, right or system areas fits the sender. updateRecords supplies the records plus context
 * shared by all rows: the highlight text, the hunter's head icon, the job and company ids, and the
 * chat type. onBindViewHolder picks a sender branch from who_send and hands message text to
 * bindContent, which turns the highlighted phrase into a tappable span. A tap on that span opens
 * an invitation preview with the stored job and company ids. A tap on the phone icon opens the
 * dialer.
 */
package cn.zendenor.uutuijian.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.Utils.ImageUrlUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.bean.ChatRecord;
import cn.zendenor.uutuijian.bean.MsgBean;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面消息列表适配器
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Holds the list object passed to updateRecords. Starts empty so nothing is drawn before the
     * first update.
     */
    private List<ChatRecord> records;
    //高亮内容
    private String highlightText;
    /**
     * Image path of the job hunter, used for every left-side avatar instead of a per-record icon.
     */
    private String headIcon;

    /**
     * Read by UrlClickSpan when a link is tapped, so a tap uses the values from the latest
     * updateRecords call.
     */
    private String jobId;
    private String companyId;
    private String chatType;

    public ChatAdapter(Activity activity) {
        this.activity = activity;
        records = new ArrayList<>();
    }

    public void updateRecords(List<ChatRecord> mList, String chatType,String highlightText, String headIcon,String jobId,String companyId,String status){
        // A null list is ignored, and the highlight text, icon and ids are then left unchanged
        // too.
        if(mList != null) {
            records = mList;
            this.chatType = chatType;
            // With chat type "2" and status "0", a system notice with who_send "4" is added after
            // the last record. It is appended to the list that was passed in, which the adapter
            // now shares.
            if("2".equals(this.chatType)&&"0".equals(status)){
                ChatRecord chatRecord = new ChatRecord(null,null,"系统提醒:对方超过24小时未回应你的邀请,本次邀请已自动失效",
                        "4",null,null,null,null);
                records.add(chatRecord);
            }

            this.highlightText = highlightText;
            this.headIcon = headIcon;
            this.jobId = jobId;
            this.companyId = companyId;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout and viewType is ignored. Visibility switches in
        // onBindViewHolder decide what each row shows.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_msg, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final ChatRecord record = records.get(position);
        // A record with no who_send is only logged, and none of the row's views are touched.
        if(!TextUtils.isEmpty(record.getWho_send())) {
            if(!TextUtils.isEmpty(record.getChat_time())) {
                // chat_time is read with Long.valueOf, so it must be a decimal string.
                viewHolder.timeText.setText(DateUtils.formatDateTime(Long.valueOf(record.getChat_time())));
            }
            // who_send is parsed again for each comparison and must be a decimal integer string.
            // Each branch sets the visibility of every area because the recycled holder may have
            // shown another kind of message.
            if(Integer.valueOf(record.getWho_send()) == MsgBean.HUNTER_SEND) {
                viewHolder.rightLayout.setVisibility(View.GONE);
                viewHolder.systemMsg.setVisibility(View.GONE);
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                viewHolder.timeoutText.setVisibility(View.GONE);
                viewHolder.lookJobText.setVisibility(View.GONE);

                // Hunter messages sit on the left with the shared headIcon, turned into a URL by
                // ImageUrlUtils.
                ImageLoader.getInstance(activity).displayCircle(ImageUrlUtils.getImageUrl(headIcon),viewHolder.faceLeft,0,0);
                // A non-empty mobile adds a second left bubble showing the number with the same
                // avatar. The dial listener below reads the same field.
                if(!TextUtils.isEmpty(record.getMobile())) {
                    viewHolder.phoneLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setTextIfNotEmpty(viewHolder.leftMsg2, "我的电话是：" + record.getMobile());
                    ImageLoader.getInstance(activity).displayCircle(ImageUrlUtils.getImageUrl(headIcon),viewHolder.faceLeft2,0,0);
                }else {
                    viewHolder.phoneLayout.setVisibility(View.GONE);
                }
                bindContent(record,viewHolder.leftMsg,Integer.valueOf(record.getWho_send()));
            } else if(Integer.valueOf(record.getWho_send()) == MsgBean.HR_SEND) {


                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.systemMsg.setVisibility(View.GONE);
                viewHolder.phoneLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.VISIBLE);


                // The timeout notice shows whenever expired_time is non-empty, whatever its value.
                if(!TextUtils.isEmpty(record.getExpired_time())) {
                    viewHolder.timeoutText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.timeoutText.setVisibility(View.GONE);
                }
                // jobhunter_read_time is parsed as a long for DateUtils.formatDateTime, and
                // "对方已查看职位" (the other side has viewed the job) is appended to the formatted time.
                if(!TextUtils.isEmpty(record.getJobhunter_read_time())) {
                    viewHolder.lookJobText.setVisibility(View.VISIBLE);
                    ViewUtils.setTextIfNotEmpty(viewHolder.lookJobText, DateUtils.formatDateTime(Long.valueOf(record.getJobhunter_read_time()))+ "对方已查看职位");
                } else {
                    viewHolder.lookJobText.setVisibility(View.GONE);
                }
                // HR avatars come from the record itself, joined to BASE_URL with a slash, unlike
                // the hunter side, which uses the shared icon.
                ImageLoader.getInstance(activity).displayCircle(ApiUrls.BASE_URL + "/"+record.getHead_icon(), viewHolder.faceRight, 0, 0);
                bindContent(record,viewHolder.rightMsg,Integer.valueOf(record.getWho_send()));
            } else if(Integer.valueOf(record.getWho_send()) == MsgBean.SYSTEM_SEND) {
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.GONE);
                viewHolder.phoneLayout.setVisibility(View.GONE);
                viewHolder.systemMsg.setVisibility(View.VISIBLE);
                viewHolder.timeoutText.setVisibility(View.GONE);
                viewHolder.lookJobText.setVisibility(View.GONE);
                viewHolder.systemMsg.setText(record.getContent());
            } else if(Integer.valueOf(record.getWho_send()) == MsgBean.INVALID) {
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.GONE);
                viewHolder.phoneLayout.setVisibility(View.GONE);
                viewHolder.systemMsg.setVisibility(View.VISIBLE);
                viewHolder.timeoutText.setVisibility(View.GONE);
                viewHolder.lookJobText.setVisibility(View.GONE);
                viewHolder.systemMsg.setText(record.getContent());
            }

            // Set for every record that has a sender. The tap dials only when the icon is visible
            // and the record has a mobile, and the number is trimmed before it goes into the tel:
            // URI. ACTION_DIAL opens the dialer with the number filled in and does not place the
            // call.
            viewHolder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(viewHolder.phoneIcon.getVisibility() == View.VISIBLE&&!TextUtils.isEmpty(record.getMobile())) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + record.getMobile().trim()));
                        activity.startActivity(intent);
                    }
                }
            });
        }else {
            LogUtils.d("chatAdapter","who_send 字段为空或者为空字符串");
        }
    }

    /**
     * For who_send 2, a link is built only when url is set. When url is empty, the plain content
     * is shown. For other senders, a link needs an empty mobile and a non-empty url. Otherwise
     * the plain content is shown.
     */
    private void bindContent(ChatRecord record,TextView msgView,int whoSend) {
        // A null record leaves msgView as it was.
        if(record != null) {
            //邀请面试内容
            if(whoSend == MsgBean.HR_SEND) {
                if(!TextUtils.isEmpty(record.getUrl())) {
                    LogUtils.d("chatAdapter","电话和网址都有值");
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(
                            record.getContent());

                    // Only the first occurrence of highlightText becomes a link. With content
                    // "请点击查看邀请" and highlight "查看邀请", indexStart is 3 and indexEnd is 7, so
                    // characters 3 to 6 get the color, the underline and the click span.
                    int indexStart = record.getContent().indexOf(highlightText);
                    // If the phrase is absent, the content is still set as a spannable but carries
                    // no spans, and the movement method is left as it was.
                    if(indexStart!=-1) {
                        int indexEnd = indexStart + highlightText.length();

                        spannableString.setSpan(new ForegroundColorSpan(
                                        activity.getResources().getColor(R.color.inv_click_view)), indexStart,
                                indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new UnderlineSpan(), indexStart,
                                indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new UrlClickSpan(record.getUrl()),indexStart,indexEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // LinkMovementMethod routes taps on the TextView to the ClickableSpan.
                        // Without it the span would not respond.
                        msgView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    msgView.setText(spannableString);
                } else {
                    msgView.setText(record.getContent());
                }
            } else {
                if(TextUtils.isEmpty(record.getMobile()) && !TextUtils.isEmpty(record.getUrl())) {
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(
                            record.getContent());
                    int indexStart = record.getContent().indexOf(highlightText);
                    if(indexStart!=-1) {
                        int indexEnd = indexStart + highlightText.length();

                        spannableString.setSpan(new ForegroundColorSpan(
                                        activity.getResources().getColor(R.color.inv_click_view)), indexStart,
                                indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new UnderlineSpan(), indexStart,
                                indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new UrlClickSpan(record.getUrl()),indexStart,indexEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msgView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    msgView.setText(spannableString);
                } else if(TextUtils.isEmpty(record.getMobile()) && TextUtils.isEmpty(record.getUrl())) {
                    msgView.setText(record.getContent());
                    LogUtils.d("chatAdapter","电话和网址都无值，这样是不允许的，服务端错误，提交bug：getDialogList接口，url 和 mobile 字段都为空，这样是不允许的");
                } else {
                    // Reached whenever mobile is set, whatever url holds. The number itself
                    // appears in the separate phone bubble set up by onBindViewHolder.
                    msgView.setText(record.getContent());
                }
            }
        }

    }

    /**
     * Clickable span for the highlighted phrase. A tap uses the adapter's current jobId, companyId
     * and highlightText rather than values captured per record.
     */
    class UrlClickSpan extends ClickableSpan {
        private String url;
        UrlClickSpan(String url) {
            this.url = url;
        }
        @Override
        public void onClick(View widget) {
            IntentNavigator.openInvPreview(activity,jobId,companyId,highlightText);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(activity.getResources().getColor(R.color.inv_click_view));
        }

    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Holds every area a message row can show. onBindViewHolder toggles them according to the
     * sender.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout leftLayout; //左边气泡
        TextView rightMsg; //右边只存在文字
        TextView leftMsg; //左边第一个气泡字
        TextView leftMsg2; //左边第二个气泡上字

        TextView timeText; //时间
        ImageView phoneIcon; //手机图标
        ImageView faceRight; //右边头像
        ImageView faceLeft; //左边头像
        ImageView faceLeft2; //左边头像2

        TextView systemMsg; //系统话术
        LinearLayout rightLayout; //右边布局
        LinearLayout phoneLayout; //电话布局
        TextView timeoutText; //超时字
        TextView lookJobText; //查看职位

        public MyViewHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.rl_left_msg);
            rightLayout = (LinearLayout) itemView.findViewById(R.id.rl_msg_right);
            leftMsg = (TextView) itemView.findViewById(R.id.tv_msg_left);
            leftMsg2 = (TextView) itemView.findViewById(R.id.tv_msg_left2);
            rightMsg = (TextView) itemView.findViewById(R.id.tv_msg_right);

            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            phoneIcon = (ImageView) itemView.findViewById(R.id.iv_phone);

            systemMsg = (TextView) itemView.findViewById(R.id.tv_msg_system);
            faceLeft = (ImageView) itemView.findViewById(R.id.face_left);
            faceLeft2 = (ImageView) itemView.findViewById(R.id.face_left2);
            faceRight = (ImageView) itemView.findViewById(R.id.face_right);

            timeoutText = (TextView) itemView.findViewById(R.id.tv_timeout);
            lookJobText = (TextView) itemView.findViewById(R.id.tv_look_job);
            phoneLayout = (LinearLayout) itemView.findViewById(R.id.ll_phone);
        }
    }
}
