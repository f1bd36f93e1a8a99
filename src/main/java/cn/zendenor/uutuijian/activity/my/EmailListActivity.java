/*
 * Shows a paged list of emails for one mailbox account, passed in as a data string through the
 * intent. initData reads that string, and loadEmails sends it to the server. Whether that call
 * succeeds or fails, loadEmailPage then fetches page 1. Each page reply either replaces or extends
 * emailItems and updates pageNum, totalCount and loadedCount, which the load-more listener reads
 * to decide whether to ask for another page. Swipe refresh reruns loadEmails, and the title bar
 * pop-up switches the email type and reloads from page 1. Item taps open the email's detail
 * screen, and the item action shares the email and shows the reward result in a dialog that closes
 * itself.
 */
package cn.zendenor.uutuijian.activity.my;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.EmailListAdapter;
import cn.zendenor.uutuijian.bean.GetEmailListBean;
import cn.zendenor.uutuijian.dialog.ButtonDialog;
import cn.zendenor.uutuijian.dialog.WeiboDialog;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.popWindow.SelectEmailPopWindow;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

public class EmailListActivity extends BaseActivity {

    /**
     * “1”表示简历邮件,”2“表示正常邮件
     */
    private int emailType;
    private LRecyclerView emailList;
    /**
     * Static, so every instance of this activity shares the value that initData last read; the
     * login dialog passes it on as well.
     */
    public static String emailData;
    /**
     * Intent extra key that initData reads the account data string from.
     */
    public static String EXTRA_EMAIL_DATA = "email_data";
    private EmailListAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;

    /**
     * 邮件数据中的邮件
     */
    private List<GetEmailListBean.EmailItemBean> emailItems;
    /**
     * 邮件列表的总邮件数
     */
    private int totalCount;
    /**
     * 当前已经加载的邮件数量
     */
    private int loadedCount;
    /**
     * Next page to request, counted from 1. It is raised only after a non-empty page arrives and
     * reset to 1 before any reload, so the next reply replaces the list instead of appending to
     * it.
     */
    private int pageNum = 1;
    /**
     * Kept as a string because it is sent as a request parameter; the load-more listener parses it
     * to an int for the footer.
     */
    private String pageSize = "10";
    /**
     * Type sent to the server, kept as the string form of emailType by onEmailSelected; it starts
     * at "1".
     */
    private String emailTypeParam = "1";
    /**
     * The last page request sent; a type change drops it if it is still on its way.
     */
    private Call pageRequest;
    private TitleBar emailTitleBar;
    private SelectEmailPopWindow pullDownMenu;
    private LinearLayout noDataView;
    private TextView noDataMessage;
    private WeiboDialog shareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_list;
    }

    @Override
    public void initViews() {
        emailList = (LRecyclerView) findView(R.id.email_list);
        emailTitleBar = (TitleBar) findView(R.id.job_titlebar);
        // swipeLayout is not declared in this class; it is assigned here before initSwipeRefresh
        // and the refresh listener use it.
        swipeLayout = (SwipeRefreshLayout) findView(R.id.swipe_layout);

        initSwipeRefresh();
        swipeLayout.setEnabled(true);

        noDataView = (LinearLayout) findViewById(R.id.no_data_view);
        noDataMessage = (TextView) findViewById(R.id.no_data_message);

        emailList.setItemAnimator(new DefaultItemAnimator());
        emailList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmailListAdapter(this);
        // The wrapper adapter is what the LRecyclerView gets, so it can add its loading footer;
        // the data itself goes to the inner adapter through setEmails.
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        // The list's own pull-to-refresh is off, so the SwipeRefreshLayout is the only refresh
        // gesture, while the list still reports load-more.
        emailList.setPullRefreshEnabled(false);
        emailList.setAdapter(wrapperAdapter);
        pullDownMenu = new SelectEmailPopWindow(this);
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void initListeners() {
        emailTitleBar.setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openEmailBox(EmailListActivity.this);
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEmails();
            }
        });
        emailList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a swipe refresh is reloading page 1, the footer is reset and no further
                // page is requested, so an append does not race the reload.
                if (swipeLayout.isRefreshing()) {
                    RecyclerViewStateUtils.setFooterViewState(EmailListActivity.this, emailList, 10, LoadingFooter.State.Normal, null);
                    return;
                }
                // Skips the request if the footer already shows Loading, so reaching the bottom
                // again does not send the same page twice.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(emailList);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                // Example: with totalCount 23 and 20 items loaded, pageNum is 3 and page 3 is
                // fetched; once 23 are loaded the footer shows TheEnd instead.
                if (loadedCount < totalCount) {
                    // Swipe refresh is blocked while a page loads; both callbacks of loadEmailPage
                    // turn it back on.
                    swipeLayout.setEnabled(false);
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(EmailListActivity.this, emailList, Integer.valueOf(pageSize), LoadingFooter.State.Loading, null);
                    loadEmailPage();
                } else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(EmailListActivity.this, emailList, Integer.valueOf(pageSize), LoadingFooter.State.TheEnd, null);
                }
            }
        });
        adapter.setOnItemListner(new EmailListAdapter.EmailItemListener() {
            @Override
            public void onItemClick(int position) {
                // Assumes the adapter's positions match the order of emailItems, which is the list
                // handed to setEmails.
                GetEmailListBean.EmailItemBean emailItemBean = emailItems.get(position);

                if (emailItemBean != null && !TextUtils.isEmpty(emailItemBean.getId())) {
                    // The detail title falls back from addresser to email_from, then to this fixed
                    // text.
                    String emailAddresser = "邮件详情";
                    if (!TextUtils.isEmpty(emailItemBean.getAddresser())) {
                        emailAddresser = emailItemBean.getAddresser();
                    } else if (!TextUtils.isEmpty(emailItemBean.getEmail_from())) {
                        emailAddresser = emailItemBean.getEmail_from();
                    }
                    // The read flag is changed only locally, so the list shows the item as read
                    // before the detail screen opens.
                    emailItemBean.setIs_read("1");
                    adapter.notifyDataSetChanged();

                    IntentNavigator.openEmailDetail(EmailListActivity.this, emailAddresser, emailItemBean.getUu_email_id(), emailItemBean.getId(), emailItemBean.getSubject(), emailItemBean.getPreview(), emailItemBean.getEmail_type());
                }

            }

            @Override
            public void onItemAction(int position) {
                // 执行分享
                shareEmail(emailItems.get(position).getId(), position);
            }
        });
        emailTitleBar.setPullDownClick(new TitleBar.OnPullDownClickListener() {
            @Override
            public void onPullDownClick(View view) {
                pullDownMenu.showPopup(emailTitleBar);

            }
        });

        pullDownMenu.setOnEmailSelectListener(new SelectEmailPopWindow.OnEmailSelectListener() {
            @Override
            public void onDismiss() {
                emailTitleBar.setPullDownSelected(false);
            }

            @Override
            public void onEmailSelected(int position, String emailName) {
                emailTitleBar.setTitleText(emailName);
                // The pop-up position becomes the email type directly, and it also picks the
                // empty-list message in loadEmailPage.
                emailType = position;
                emailTypeParam = String.valueOf(emailType);
                pageNum = 1;
                if (pageRequest != null) {
                    pageRequest.cancel();
                }
                // Each page request shown here is paired with dismissProgressDialog in both
                // callbacks of loadEmailPage.
                getLoadingDialog();
                loadEmailPage();
                pullDownMenu.dismiss();
            }
        });
    }

    @Override
    public void initData() {
        emailData = getIntent().getStringExtra(EXTRA_EMAIL_DATA);
        // With no account data in the intent, nothing is requested and the list stays empty until
        // a refresh.
        if (!TextUtils.isEmpty(emailData)) {
            loadEmails();
        }
    }

    /**
     * 发送邮件账号数据到服务器
     */
    public void loadEmails() {
        // This dialog covers only the send call; each callback hides it before the page fetch
        // opens its own dialog.
        showLoadingDialog("正在收取邮件...");
        ApiRequests.sendEmailData(emailData, this, new ApiCallback<String>() {
            @Override
            public void onSuccess(final String bean) {
                hideLoadingDialog();
                getLoadingDialog();
                pageNum = 1;
                loadEmailPage();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                hideLoadingDialog();
                // Page 1 is still fetched after a failed send, so the list loads either way. Error
                // code 4 also opens the invalid-account dialog, and other errors are only logged.
                pageNum = 1;
                getLoadingDialog();
                loadEmailPage();
                if (errCode == 4) {
                    showInvalidAccountDialog();
                } else {
                    LogUtils.d("emailList", msg == null ? "" : msg);
                }
            }
        });
    }


    /**
     * 该帐号已失效对话框
     */
    public void showInvalidAccountDialog() {
        final ButtonDialog dialog = new ButtonDialog(this);
        TextView v = new TextView(this);
        v.setText("此账号已失效，请重新登录");
        v.setTextColor(getResources().getColor(R.color.pure_black));
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dialog.setContentView(v);
        // The button opens the email login screen with the current account data and closes this
        // list.
        dialog.setNeutralButton("重新登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                IntentNavigator.openEmailLogin(EmailListActivity.this, "9", "邮箱登录", null, emailData);
                finish();

            }
        });
        dialog.show();
        // Closing the dialog by any means also finishes this activity, so the list is not left
        // open under an invalid account.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    public void loadEmailPage() {
        // The returned Call is kept so that a type change can cancel a reply that has not arrived
        // yet.
        pageRequest = ApiRequests.fetchEmailPage(emailData, String.valueOf(pageNum),
                pageSize, emailTypeParam,
                this, new ApiCallback<GetEmailListBean>() {
                    @Override
                    public void onSuccess(GetEmailListBean bean) {
                        // Refresh state, footer, progress dialog and list refresh are all reset
                        // first, whatever data came back.
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setEnabled(true);
                        RecyclerViewStateUtils.setFooterViewState(emailList, LoadingFooter.State.Normal);
                        dismissProgressDialog();
                        emailList.refreshComplete();

                        if (bean != null
                                && bean.getData() != null) {
                            if (bean.getData().size() > 0) {
                                /**
                                 * 正常显示
                                 */
                                noDataView.setVisibility(View.GONE);
                                emailList.setVisibility(View.VISIBLE);
                                // Example: page 1 returns 10 items with count_num "23", so the
                                // list is replaced, pageNum becomes 2, totalCount 23 and
                                // loadedCount 10. Page 2 then appends, and loadedCount becomes 20.
                                if (pageNum == 1) {
                                    emailItems = bean.getData();
                                } else {
                                    emailItems.addAll(bean.getData());
                                }
                                adapter.setEmails(emailItems);
                                pageNum++;
                                totalCount = Integer.valueOf(bean.getCount_num());
                                loadedCount = emailItems.size();
                            } else {
                                // An empty page shows the no-data view; only types 1 and 2 set a
                                // message, and any other type keeps the text already there.
                                emailList.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                if (emailType == 1) {
                                    noDataMessage.setText(R.string.no_resume_email);
                                } else if (emailType == 2) {
                                    noDataMessage.setText(R.string.no_normal_email);
                                }
                            }
                        } else {
                            emailList.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            if (emailType == 1) {
                                noDataMessage.setText(R.string.no_resume_email);
                            } else if (emailType == 2) {
                                noDataMessage.setText(R.string.no_normal_email);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        RecyclerViewStateUtils.setFooterViewState(emailList, LoadingFooter.State.Normal);
                        dismissProgressDialog();
                        emailList.refreshComplete();
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setEnabled(true);

                        // Only error codes 1 and 2 switch to the no-data view; any other failure
                        // leaves the current list on screen.
                        if (errCode == 1 || errCode == 2) {
                            emailList.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            if (emailType == 1) {
                                noDataMessage.setText(R.string.no_resume_email);
                            } else if (emailType == 2) {
                                noDataMessage.setText(R.string.no_normal_email);
                            }

                        }
                    }
                });
    }

    public void shareEmail(String emailId, final int position) {
        getLoadingDialog();
        ApiRequests.shareEmailResume(emailId, this, new ApiCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                dismissProgressDialog();
                // The shared flag is set locally as soon as the server reports success, before the
                // reply body is parsed.
                emailItems.get(position).setIs_shared("1");
                // The reply is read as JSON with a "price" field. org.json throws JSONException
                // when the body is not JSON or has no such key, and in that case the item is only
                // redrawn, with no dialog.
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String mPrice = jsonObject.getString("price");
                    if (!TextUtils.isEmpty(mPrice)) {
                        // 分享成功
                        showCoinDialog(mPrice, 1);
                        adapter.refreshItem(position);
                        // Listeners registered with the app preferences are told with code 515
                        // after a share succeeds with a price.
                        AppPreferences.getInstance().notifyListeners(515);
                    } else {
                        LogUtils.d("emailListActivity", "price为空");
                    }
                } catch (JSONException e) {
                    adapter.refreshItem(position);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                dismissProgressDialog();
                adapter.refreshItem(position);
                // Error code 6 shows the failure dialog, and any other code shows the server
                // message as a toast; the shared flag stays unchanged.
                if (errorCode == 6) {
                    showCoinDialog(null, 2);
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * 分享结果对话框
     *
     * @param type 1 分享成功，2 分享失败
     */
    private void showCoinDialog(String mPrice, int type) {
        // A new dialog replaces shareDialog on each call, and the delayed runnable closes
        // whichever one the field holds when it runs.
        shareDialog = new WeiboDialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_sign, null);
        com.zhy.autolayout.utils.AutoUtils.auto(dialogView);

        // 分享成功或失败
        TextView tv_wb = (TextView) dialogView.findViewById(R.id.tv_wb);
        TextView tv_alert_type = (TextView) dialogView.findViewById(R.id.tv_alert_type);

        if (type == 1) {
            tv_alert_type.setText(R.string.share_success);
            tv_wb.setText(mPrice + "蛙币");
        } else if (type == 2) {
            tv_alert_type.setText(R.string.share_failure);
            tv_wb.setText("");
        }
        shareDialog.setContentView(dialogView);
        shareDialog.setCloseButtonVisible(false);
        shareDialog.show();
        // The result dialog closes itself 1500 ms after it is shown, since its close button is
        // hidden.
        new Handler().postDelayed(dismissRunnable, 1500);
    }

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            shareDialog.dismiss();
        }
    };
}
