/*
 * Lists the email accounts of one email channel, which arrives in the intent, and lets the user
 * open, re-log into, add or delete them. initData reads the channel and calls loadAccounts. A
 * successful load fills the shared accounts list and hands it to the adapter. Item clicks and
 * delete clicks both index into that same list by position. Tapping an account with status "1"
 * opens its mailbox, any other status opens the login screen for that account, and the title-bar
 * add icon opens the same login screen with no account id. Deleting goes through a confirm dialog,
 * then a server call, then removal from the local list.
 */
package cn.zendenor.uutuijian.activity.my;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.EmailManagerAdapter;
import cn.zendenor.uutuijian.bean.EmailAccountListBean;
import cn.zendenor.uutuijian.bean.EmailChannelBean;
import cn.zendenor.uutuijian.dialog.ButtonDialog;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import java.util.List;

public class EmailManagerActivity extends BaseActivity {

    private RecyclerView emailListView;

    /**
     * Channel read from the "email_channel_info" extra. Its type decides which accounts are
     * fetched and which login arguments are passed.
     */
    private EmailChannelBean.EmailChannel emailChannel;

    /**
     * Account list from the last successful load, null until then. Adapter positions index
     * straight into this list.
     */
    private List<EmailAccountListBean.EmailAccount> accounts;

    private EmailManagerAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_manager;
    }

    @Override
    public void initViews() {
        showTitle("邮箱列表");

        setRightIcon(R.drawable.add_btn);

        emailListView = (RecyclerView) findView(R.id.email_box_list);
        emailListView.setLayoutManager(new LinearLayoutManager(this));
        emailListView.setItemAnimator(new DefaultItemAnimator());
        adapter = new EmailManagerAdapter(this);
        emailListView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        // Uses the adapter built in initViews, so initViews must have run before this method.
        adapter.setOnItemListner(new EmailManagerAdapter.AccountItemListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter was given this same list object, so a position from it matches an
                // index here as long as both are changed together, as deleteAccount does.
                EmailAccountListBean.EmailAccount account = accounts.get(position);
                // Status "1" opens the account's mailbox. Any other status sends the user to log
                // in again for this account id.
                if ("1".equals(account.getStatus())) {
                    // Any open EmailBoxActivity is closed before the email list is opened, and
                    // this screen then finishes too.
                    ActivityStack.getInstance().finishActivity(EmailBoxActivity.class);
                    IntentNavigator.openEmailList(EmailManagerActivity.this, account.getEmail_id());
                    finish();
                } else {
                    // For email type "9" the login screen gets a null suffix. Every other type
                    // gets the channel's suffix.
                    if ("9".equals(emailChannel.getEmail_type())) {
                        IntentNavigator.openEmailLogin(EmailManagerActivity.this, emailChannel.getEmail_type(),
                                emailChannel.getEmail_name(), null, account.getEmail_id());
                    } else {
                        IntentNavigator.openEmailLogin(EmailManagerActivity.this, emailChannel.getEmail_type(),
                                emailChannel.getEmail_name(), emailChannel.getSuffix(), account.getEmail_id());
                    }
                }
            }

            @Override
            public void onDeleteClick(int position, String accountId) {
                showDeleteDialog(position, accountId);
            }
        });

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                // Same type "9" split as for item clicks, but with a null account id, so the login
                // screen adds a new account instead of reopening one.
                if ("9".equals(emailChannel.getEmail_type())) {
                    IntentNavigator.openEmailLogin(EmailManagerActivity.this, emailChannel.getEmail_type(),
                            emailChannel.getEmail_name(), null, null);
                } else {
                    IntentNavigator.openEmailLogin(EmailManagerActivity.this, emailChannel.getEmail_type(),
                            emailChannel.getEmail_name(), emailChannel.getSuffix(), null);

                }
            }
        });
    }

    @Override
    public void initData() {
        emailChannel = (EmailChannelBean.EmailChannel) getIntent().getSerializableExtra("email_channel_info");
        // Without a channel nothing can be fetched, so the screen closes at once.
        if (emailChannel != null) {
            // The channel name replaces the default title only when it is non-empty.
            if (!TextUtils.isEmpty(emailChannel.getEmail_name())) {
                showTitle(emailChannel.getEmail_name());
            }
            loadAccounts();
        } else {
            finish();
        }
    }

    public void loadAccounts() {
        // A failed load leaves the list empty and shows the server's message.
        ApiRequests.fetchEmailByType(emailChannel.getEmail_type(), this, new ApiCallback<EmailAccountListBean>() {
            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(EmailAccountListBean bean) {
                // The adapter receives the same list object, so later removals must be followed by
                // an adapter notification.
                accounts = bean.getData();
                adapter.setAccounts(accounts);
            }
        });
    }

    /**
     * Builds a two-button confirm dialog. Only the delete button goes on: it dismisses the dialog
     * first, then calls deleteAccount with the captured position and id.
     */
    public void showDeleteDialog(final int position, final String accountId) {
        final ButtonDialog dialog = new ButtonDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_email, null);
        com.zhy.autolayout.utils.AutoUtils.auto(contentView);
        dialog.setContentView(contentView);
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setDeleteButton("删除邮箱", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteAccount(position, accountId);
            }
        });
        dialog.show();
    }

    public void deleteAccount(final int position, String accountId) {
        // Shows the loading dialog; both callbacks dismiss it before doing anything else.
        getLoadingDialog();
        ApiRequests.deleteEmailAccount(accountId, this, new ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Object data) {
                dismissProgressDialog();
                // Passes 523 to the registered preference listeners before the local list is
                // updated.
                AppPreferences.getInstance().notifyListeners(523);
                // Removes the row by position from the shared list, then tells the adapter which
                // single row went away.
                accounts.remove(position);
                adapter.notifyItemRemoved(position);
                ToastUtils.show("删除成功");
                // Closes the screen once the last account has been deleted, since nothing is left
                // to list.
                if (accounts == null || accounts.size() == 0) {
                    finish();
                }
            }
        });
    }
}
