/*
 * Lists email accounts as swipeable RecyclerView rows, each showing the account name and, for
 * status "1" accounts, a count taken from the num field. setAccounts swaps in a new list and
 * redraws it. Taps on the content area and on the swiped-out right area go to AccountItemListener,
 * the right area also passing the account's email_id. The inherited swipe item manager tracks open
 * rows by position.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.bean.EmailAccountListBean;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmailManagerAdapter extends RecyclerSwipeAdapter<EmailManagerAdapter.MyViewHolder> {

    /**
     * Starts empty so the list shows no rows until setAccounts supplies data.
     */
    private List<EmailAccountListBean.EmailAccount> accounts;
    private Context context;
    private AccountItemListener listener;

    public EmailManagerAdapter(Context context) {
        this.context = context;
        accounts = new ArrayList<EmailAccountListBean.EmailAccount>();
    }

    /**
     * A null argument is ignored and the old list stays; otherwise the given list is kept by
     * reference and every row is redrawn.
     */
    public void setAccounts(List<EmailAccountListBean.EmailAccount> newAccounts) {
        if (newAccounts != null) {
            this.accounts = newAccounts;
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_eamil_manager, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final EmailAccountListBean.EmailAccount account = accounts.get(position);
        // The name is set only when non-empty, so an empty email_name leaves whatever text the
        // view already holds.
        if (!TextUtils.isEmpty(account.getEmail_name())) {
            holder.accountName.setText(account.getEmail_name());
        }
        // Reset to hidden on every bind so a recycled row never keeps another account's count.
        holder.emailCount.setVisibility(View.GONE);
        if ("1".equals(account.getStatus())) {
            // The count shows only when num is non-empty and not "0": num "3" shows "3", while "0"
            // or an empty value leaves it hidden.
            if (!TextUtils.isEmpty(account.getNum()) && !"0".equals(account.getNum())) {
                holder.emailCount.setVisibility(View.VISIBLE);
                holder.emailCount.setText(account.getNum());
            }
        } else {
            // Any status other than "1", including null, makes accountNumView visible.
            holder.accountNumView.setVisibility(View.VISIBLE);
        }
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition is read at click time, so it reflects the row's current
                    // place in the adapter rather than the position it was bound at.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.rightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The email_id comes from the account captured at bind time, while the
                    // position is read at click time.
                    listener.onDeleteClick(holder.getAdapterPosition(), account.getEmail_id());
                }
            }
        });
        // Lets the swipe library restore or close this row's swipe state when the view is reused.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    public void setOnItemListner(AccountItemListener listner) {
        this.listener = listner;
    }

    /**
     * onDeleteClick carries the email_id with the position, so the caller need not look it up.
     */
    public interface AccountItemListener {
        void onItemClick(int position);

        void onDeleteClick(int position, String emailId);
    }

    /**
     * Each child view is looked up once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView accountName;
        TextView emailCount;
        View accountNumView;
        View rightItem;
        View contentView;

        public MyViewHolder(View itemView) {
            super(itemView);
            accountName = (TextView) itemView.findViewById(R.id.account_num);
            emailCount = (TextView) itemView.findViewById(R.id.email_num);
            accountNumView = itemView.findViewById(R.id.account_num);
            contentView = itemView.findViewById(R.id.content_view);
            rightItem = itemView.findViewById(R.id.item_right);
        }
    }
}
