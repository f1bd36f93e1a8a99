/*
 * Shows an email list as swipeable RecyclerView rows and reports taps on a row or on its
 * right-hand action area through EmailItemListener. setEmails swaps in a new list and redraws, and
 * onBindViewHolder sets each row's fields. For rows with email_type "1", the bind step uses
 * is_shared, send_date and isRecent to choose which action labels show, the right area's colour,
 * and whether it takes clicks. The swipe library's item manager, inherited from
 * RecyclerSwipeAdapter, keeps track of each row's open or closed swipe state by position.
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
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.bean.GetEmailListBean;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmailListAdapter extends RecyclerSwipeAdapter<EmailListAdapter.EmailViewHolder> {

    /**
     * Starts as an empty list so getItemCount is 0 before setEmails is first called; setEmails
     * replaces the whole reference rather than copying items in.
     */
    private List<GetEmailListBean.EmailItemBean> emails;
    private Context context;
    /**
     * Stays null until setOnItemListner is called; every click handler checks for null, so taps
     * before then do nothing.
     */
    private EmailItemListener listener;

    public EmailListAdapter(Context context) {
        this.context = context;
        emails = new ArrayList<GetEmailListBean.EmailItemBean>();
    }

    @Override
    public EmailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_email, parent, false);
        EmailViewHolder holder = new EmailViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final EmailViewHolder holder, final int position) {

        final GetEmailListBean.EmailItemBean email = emails.get(position);

        // Only the exact string "0" counts as unread; "1", null or any other value hides the dot.
        if ("0".equals(email.getIs_read())) {
            holder.unreadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.unreadIcon.setVisibility(View.GONE);
        }

        // The addresser name is preferred, and email_from is the fallback when the addresser is
        // empty.
        if (!TextUtils.isEmpty(email.getAddresser())) {
            holder.nameText.setText(email.getAddresser());
        } else if (!TextUtils.isEmpty(email.getEmail_from())) {
            holder.nameText.setText(email.getEmail_from());
        }

        // The subject and preview views are hidden when empty, so a missing field leaves no blank
        // gap in the row.
        if (!TextUtils.isEmpty(email.getSubject())) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(email.getSubject());
        } else {
            holder.titleText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(email.getPreview())) {
            holder.previewText.setVisibility(View.VISIBLE);
            holder.previewText.setText(email.getPreview());
        } else {
            holder.previewText.setVisibility(View.GONE);
        }

        // Swipe actions apply only to email_type "1". Every other type has swiping turned off.
        // Only an unshared type "1" item shows its send time; the rest show none.
        holder.timeText.setText("");
        if ("1".equals(email.getEmail_type())) {
            holder.swipeLayout.setSwipeEnabled(true);
            try {
                // A shared item hides all three action labels, shows the shared label, and turns
                // the right area gray and unclickable. Its time text stays at the empty string set
                // above.
                if ("1".equals(email.getIs_shared())) {//已经是分享过的
                    holder.rightItem.setBackgroundColor(context.getResources().getColor(R.color.text_light_gray));
                    holder.actionOne.setVisibility(View.GONE);
                    holder.actionTwo.setVisibility(View.GONE);
                    holder.actionThree.setVisibility(View.GONE);
                    holder.sharedLabel.setVisibility(View.VISIBLE);
                    holder.rightItem.setClickable(false);
                } else {//没有分享过的
                    holder.sharedLabel.setVisibility(View.GONE);
                    // Long.valueOf throws NumberFormatException for a null or non-numeric
                    // send_date, and that exception lands in the catch below.
                    long sendTime = Long.valueOf(email.getSend_date());
                    holder.timeText.setText(DateUtils.formatRelativeTime(sendTime));
                    // Items outside the isRecent window get a gray, unclickable right area that
                    // shows actionTwo and actionThree instead of actionOne.
                    if (!isRecent(sendTime)) {
                        holder.rightItem.setBackgroundColor(context.getResources().getColor(R.color.text_light_gray));
                        holder.actionOne.setVisibility(View.GONE);
                        holder.actionTwo.setVisibility(View.VISIBLE);
                        holder.actionThree.setVisibility(View.VISIBLE);
                        holder.rightItem.setClickable(false);
                    } else {
                        // Only a recent, unshared type "1" item gets the blue, clickable right
                        // area, and only that area reports onItemAction.
                        holder.rightItem.setBackgroundColor(context.getResources().getColor(R.color.whole_blue));
                        holder.actionOne.setVisibility(View.VISIBLE);
                        holder.actionTwo.setVisibility(View.GONE);
                        holder.actionThree.setVisibility(View.GONE);
                        holder.rightItem.setClickable(true);
                        holder.rightItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    // This is the position captured when the row was bound, not
                                    // one looked up at click time.
                                    listener.onItemAction(position);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // When send_date cannot be parsed, its raw value is shown as-is and the right area
                // takes no click.
                holder.timeText.setText(email.getSend_date());
                holder.rightItem.setClickable(false);
            }

        } else {
            holder.swipeLayout.setSwipeEnabled(false);
        }
        // The content area reports onItemClick for every email type, whether or not swiping is
        // enabled.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // Registers the row with the swipe library's item manager so its open or closed state
        // follows the position when views are recycled.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe_layout id, the same id the view holder looks up.
        return R.id.swipe_layout;
    }

    /**
     * A null argument is ignored and the current list is kept. Otherwise the caller's list is
     * stored by reference and the whole list is redrawn.
     */
    public void setEmails(List<GetEmailListBean.EmailItemBean> newEmails) {
        if (newEmails != null) {
            this.emails = newEmails;
            notifyDataSetChanged();
        }
    }

    public void setOnItemListner(EmailItemListener listner) {
        this.listener = listner;
    }

    /**
     * Closes the row's swipe and redraws the list after the row's share state changed.
     */
    public void refreshItem(int position) {
        // The swipe is closed before the redraw so the rebound row does not reappear swiped open
        // with stale actions.
        closeItem(position);
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    class EmailViewHolder extends RecyclerView.ViewHolder {

        ImageView unreadIcon;
        TextView nameText;
        TextView titleText;
        TextView previewText;
        TextView timeText;

        View rightItem;
        SwipeLayout swipeLayout;
        View contentView;
        TextView actionOne;
        TextView actionTwo;
        TextView actionThree;
        TextView sharedLabel;

        public EmailViewHolder(View itemView) {
            super(itemView);
            unreadIcon = (ImageView) itemView.findViewById(R.id.unread_icon);
            nameText = (TextView) itemView.findViewById(R.id.email_name);
            titleText = (TextView) itemView.findViewById(R.id.email_title);
            previewText = (TextView) itemView.findViewById(R.id.email_context);
            timeText = (TextView) itemView.findViewById(R.id.email_time);
            rightItem = itemView.findViewById(R.id.item_right);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            actionOne = (TextView) itemView.findViewById(R.id.text1);
            actionTwo = (TextView) itemView.findViewById(R.id.text2);
            actionThree = (TextView) itemView.findViewById(R.id.text3);
            sharedLabel = (TextView) itemView.findViewById(R.id.text4);
            contentView = itemView.findViewById(R.id.content_view);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
        }
    }

    /**
     * Compares on a seconds scale: the threshold is DateUtils.getEndOfDayMillis() / 1000 minus 3 *
     * 86400 = 259200 seconds. For example, if that end-of-day value is 1,000,000 s, then a send
     * time of 800,000 s counts as recent and 700,000 s does not.
     */
    public static boolean isRecent(long timeInSeconds) {
        return timeInSeconds > DateUtils.getEndOfDayMillis() / 1000 - 3 * 86400;//只返回三天之内的
    }

    /**
     * onItemClick comes from the content area of any row; onItemAction comes only from the
     * clickable right area of a recent, unshared type "1" row.
     */
    public interface EmailItemListener {
        void onItemClick(int position);

        void onItemAction(int position);
    }
}
