/*
 * Lets the user search jobs by keyword, page through the matches and pick one to hand back to the
 * calling screen. On start it fetches the search history from the server and shows it only when
 * the list is non-empty. A keyboard search or a tap on a history entry sets keyword, resets paging
 * to page 1 and calls searchJobs; scrolling to the end asks for the next page with the same
 * keyword. pageIndex and jobs are shared by these paths: page 1 replaces the list, later pages
 * append, and each non-empty page advances pageIndex. Choosing a job returns its id and publish
 * flag as the activity result and stores its name in AppPreferences.selectedJobName for the resume
 * detail screen.
 */
package cn.zendenor.uutuijian.activity.pond;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.AllJobListAdapter;
import cn.zendenor.uutuijian.adapter.SearchListAdapter;
import cn.zendenor.uutuijian.bean.JobBean;
import cn.zendenor.uutuijian.bean.SearchHistoryBean;
import cn.zendenor.uutuijian.bean.SearchJobBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.view.ClearEditText;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.List;

public class PondJobSearchListActivity extends BaseActivity {
    private ClearEditText filterEdit;
    private TextView cancelText;

    private RecyclerView historyList;
    private SearchListAdapter historyAdapter;
    private List<SearchHistoryBean.SearchHistory> historyBeans;

    private LRecyclerView jobList;
    /**
     * Results gathered across pages. It is null until the first page with data arrives, replaced
     * by page 1 and appended to by later pages.
     */
    private List<JobBean> jobs;
    private AllJobListAdapter jobAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private View noDataView;

    /**
     * 1-based number of the next page to request. It is reset to 1 for each new keyword and
     * advanced only after a page that returned at least one job.
     */
    private int pageIndex = 1;
    private View historyView;
    /**
     * Page size is sent to the server as a string. The load-more footer call passes 10 as its own
     * argument.
     */
    private String pageSize = "10";
    private TextView clearHistoryText;
    private String jobId;
    /**
     * Keyword of the current search. Load-more reuses it, so later pages match the first one.
     */
    private String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_search;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void initViews() {
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        historyList = (RecyclerView) findViewById(R.id.history_list);
        historyView = findView(R.id.history_view);

        jobList = (LRecyclerView) findView(R.id.job_list);
        clearHistoryText = (TextView) findView(R.id.clear_text);
        noDataView = findViewById(R.id.no_data_view);

        historyList.setLayoutManager(new LinearLayoutManager(this));

        historyList.setItemAnimator(new DefaultItemAnimator());
        historyAdapter = new SearchListAdapter(this);

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg));
        historyList.addItemDecoration(decoration);
        historyList.setAdapter(historyAdapter);

        jobList.setLayoutManager(new LinearLayoutManager(this));
        jobAdapter = new AllJobListAdapter(this);

        // Wraps jobAdapter so LRecyclerView can add its loading footer. Item clicks are registered
        // on this wrapper, not on jobAdapter.
        lRecyclerAdapter = new LRecyclerViewAdapter(jobAdapter);
        jobList.setAdapter(lRecyclerAdapter);

        // The history section stays hidden until loadSearchHistory receives a non-empty list.
        historyView.setVisibility(View.GONE);

        // Only load-more at the bottom is active. With pull-to-refresh off, a new search starts
        // only from the keyboard action or a history tap.
        jobList.setLoadMoreEnabled(true);
        jobList.setPullRefreshEnabled(false);
    }

    @Override
    public void initListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME search action or an Enter key event. The event argument can be
                // null for IME actions, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Resetting to page 1 makes the new keyword's results replace the old list
                    // instead of being appended to it.
                    pageIndex = 1;
                    keyword = filterEdit.getText().toString().trim();
                    searchJobs();
                    // Returning true consumes the action. Any other action returns false and gets
                    // the default handling.
                    return true;
                }
                return false;
            }
        });

        lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Reads the job at the clicked position from the list last loaded by searchJobs.
                intent.putExtra("jobId", jobs.get(position).getJobid());

                // isPublishJob is put only when isselect is non-empty: "1" gives true and any
                // other value gives false. An empty value leaves the extra out, so the caller
                // falls back to its own default.
                if (!TextUtils.isEmpty(jobs.get(position).getIsselect())) {
                    if ("1".equals(jobs.get(position).getIsselect())) {
                        intent.putExtra("isPublishJob", true);
                    } else {
                        intent.putExtra("isPublishJob", false);
                    }
                }
                setResult(RESULT_OK, intent);

                // selectedJobName receives the job name. PondResumeDetailActivity shows
                // it in the send-success dialog and then clears it.
                AppPreferences.selectedJobName = jobs.get(position).getName();
                finish();
            }
        });

        jobList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Shows the loading footer before the request. searchJobs later sets it back to
                // Normal, or to TheEnd when a later page fails with errCode 1.
                RecyclerViewStateUtils.setFooterViewState(PondJobSearchListActivity.this, jobList, 10, LoadingFooter.State.Loading, null);

                searchJobs();
            }
        });

        historyAdapter.setOnItemListener(new SearchListAdapter.SearchItemListener() {
            @Override
            public void onItemClick(int position, String keywrod) {
                // Setting the text only fills the box. searchJobs reads the keyword field, so that
                // field is assigned explicitly as well.
                filterEdit.setText(keywrod);
                PondJobSearchListActivity.this.keyword = keywrod;
                pageIndex = 1;
                searchJobs();
            }

            @Override
            public void onDeleteClick(int position, String keyword) {
                // Deletes one entry. On success deleteSearchHistory reloads the whole history from
                // the server.
                deleteSearchHistory(keyword);
            }
        });

        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null keyword tells deleteSearchHistory to remove the whole history.
                deleteSearchHistory(null);
            }
        });
    }

    @Override
    public void initData() {
        // 先加载搜索历史
        loadSearchHistory();

    }

    /**
     * Requests page pageIndex for keyword and merges it into jobs. An empty keyword, such as an
     * all-space entry trimmed to "", does nothing. Example: pages 1 and 2 each return 10 items, so
     * jobs holds 20 and pageIndex becomes 3. An empty page 1 shows the no-data view, while an
     * empty later page leaves the list as it is.
     */
    public void searchJobs() {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        getLoadingDialog();
        ApiRequests.searchJobs(null, keyword, String.valueOf(pageIndex), pageSize, PondJobSearchListActivity.this, new ApiCallback<SearchJobBean>() {
            @Override
            public void onFailure(int errCode, String errText) {
                dismissProgressDialog();
                // The footer goes back to Normal first. The errCode 1 branch then switches it to
                // TheEnd, so no further loads are offered.
                RecyclerViewStateUtils.setFooterViewState(jobList, LoadingFooter.State.Normal);

                // A failed first page shows the no-data view in place of the list. Failures on
                // later pages keep the rows already loaded on screen.
                if (pageIndex == 1) {
                    noDataView.setVisibility(View.VISIBLE);
                    jobList.setVisibility(View.GONE);
                } else {
                    if (errCode == 1) {
                        ToastUtils.show(errText);

                        RecyclerViewStateUtils.setFooterViewState(jobList, LoadingFooter.State.TheEnd);
                    }
                }
            }

            @Override
            public void onSuccess(SearchJobBean response) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(jobList, LoadingFooter.State.Normal);

                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    jobList.setVisibility(View.VISIBLE);

                    if (pageIndex == 1) {
                        jobs = response.getData();
                    } else {
                        jobs.addAll(response.getData());
                    }

                    // pageIndex advances only after data arrives, so an empty or failed page is
                    // requested again on the next load-more.
                    pageIndex++;
                    // The adapter always receives the full accumulated list, not just the new
                    // page.
                    jobAdapter.setData(jobs);
                } else if (pageIndex == 1) {
                    noDataView.setVisibility(View.VISIBLE);
                    jobList.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For request code 1001, the returned select value is written into the job at the returned
        // position and the list is redrawn. A missing position arrives as -1 and leaves the list
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    int position = intent.getIntExtra("position", -1);
                    String isSelect = intent.getStringExtra("0");
                    if (position >= 0) {
                        jobs.get(position).setIsselect(isSelect);
                        jobAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 删除搜索历史
     *
     * @param keyword 某一条搜索历史, null 表示删除所有
     */
    public void deleteSearchHistory(String keyword) {
        getLoadingDialog();
        // On success the history is fetched again rather than edited locally, so the list matches
        // the server. On failure the server's error text is shown as a toast.
        ApiRequests.deleteSearchHistory(jobId, keyword, PondJobSearchListActivity.this, new ApiCallback() {
            @Override
            public void onFailure(int errCode, String errText) {
                dismissProgressDialog();
                ToastUtils.show(errText);
            }

            @Override
            public void onSuccess(Object response) {
                dismissProgressDialog();
                loadSearchHistory();
            }
        });
    }

    /**
     * 搜索历史
     */
    public void loadSearchHistory() {
        // Runs without a loading dialog. A failure only hides the history section.
        ApiRequests.fetchSearchHistory(null, PondJobSearchListActivity.this, new ApiCallback<SearchHistoryBean>() {
            @Override
            public void onFailure(int errCode, String errText) {
                historyView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SearchHistoryBean response) {
                // Only a non-empty history makes the section visible. It starts hidden, and an
                // empty history or an error hides it.
                if (response.getData() != null && response.getData().size() > 0) {
                    historyView.setVisibility(View.VISIBLE);
                    historyBeans = response.getData();
                    historyAdapter.setData(historyBeans);
                } else {
                    historyView.setVisibility(View.GONE);
                }
            }
        });
    }
}
