/*
 * Searches all jobs by keyword and shows the results in a paged list, next to a panel of the
 * user's past searches. Submitting a keyword with the search action or Enter, or tapping a history
 * entry, sets keyword, resets page to 1 and calls searchJobs. Scrolling to the end calls
 * searchJobs again for the next page. searchJobs replaces the jobs list on page 1, appends to it
 * on later pages, and switches between the list and a no-data view. Tapping the search box fetches
 * the history; deleting one entry or all of them goes to the server and then fetches the history
 * again, so the panel matches what the server holds.
 */
package cn.zendenor.uutuijian.activity.recommend;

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
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.ClearEditText;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.List;

/**
 * 搜索全部职位
 */
public class AllJobSearchListActivity extends BaseActivity {
    private ClearEditText searchEdit;
    private TextView cancelButton;
    private LRecyclerView jobListView;
    /**
     * Null until a search returns rows; row clicks and activity results index into it by position.
     */
    private List<JobBean> jobs;
    private AllJobListAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;
    private View noDataView;

    private RecyclerView historyRecyclerView;
    private TextView clearHistoryText;
    private List<SearchHistoryBean.SearchHistory> searchHistory;
    private View historyView;
    private SearchListAdapter historyAdapter;

    /**
     * Page that the next searchJobs call asks for; a new search resets it to 1, and load-more
     * reuses whatever value it has.
     */
    private int page = 1;
    private String pageSize = "10";
    /**
     * Trimmed text of the last submitted search; load-more repeats this value and does not read
     * the edit box again.
     */
    private String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_search;
    }

    @Override
    public void initViews() {
        searchEdit = (ClearEditText) findViewById(R.id.filter_edit);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        jobListView = (LRecyclerView) findView(R.id.job_list);
        noDataView = findViewById(R.id.no_data_view);
        historyRecyclerView = (RecyclerView) findViewById(R.id.history_list);
        historyView = findView(R.id.history_view);
        jobListView = (LRecyclerView) findView(R.id.job_list);
        clearHistoryText = (TextView) findView(R.id.clear_text);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg));
        historyRecyclerView.addItemDecoration(itemDecoration);
        historyAdapter = new SearchListAdapter(this);
        historyRecyclerView.setAdapter(historyAdapter);
        // The history panel stays hidden until the search box is tapped and the server returns at
        // least one entry.
        historyView.setVisibility(View.GONE);
        jobListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AllJobListAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        jobListView.setAdapter(wrapperAdapter);
        jobListView.setLoadMoreEnabled(true);
        jobListView.setPullRefreshEnabled(false);
    }

    @Override
    public void initListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search action and a plain Enter key event start a search; returning
                // true consumes the event, so the keyboard does not also act on it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    page = 1;
                    keyword = searchEdit.getText().toString().trim();
                    searchJobs();
                    return true;
                }
                return false;
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSearchHistory();
            }
        });

        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                IntentNavigator.openJobDetail(AllJobSearchListActivity.this, false, jobs.get(position).getJobid(), jobs.get(position).getName(), jobs.get(position).getIsselect(), position, 1001);
            }
        });

        jobListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // There is no total count on this screen, so each scroll to the end asks for
                // another page; an empty reply adds no rows and leaves page unchanged.
                RecyclerViewStateUtils.setFooterViewState(AllJobSearchListActivity.this, jobListView, 10, LoadingFooter.State.Loading, null);
                searchJobs();
            }
        });

        historyAdapter.setOnItemListener(new SearchListAdapter.SearchItemListener() {
            @Override
            public void onItemClick(int position, String keyWord) {
                // Sets both the box and keyword, so later load-more pages use the chosen entry.
                searchEdit.setText(keyWord);
                keyword = keyWord;
                page = 1;
                searchJobs();
            }

            @Override
            public void onDeleteClick(int position, String keyWord) {
                // The entry's keyword text is passed as the id of the record to delete.
                clearSearchHistory(keyWord);
            }
        });

        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null id clears the whole history.
                clearSearchHistory(null);
            }
        });
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void initData() {

    }

    public void searchJobs() {
        // The history panel is hidden on every call, even when the keyword is empty and no request
        // is sent.
        historyView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(keyword)) {
            getLoadingDialog();
            ApiRequests.searchJobs(null, keyword, String.valueOf(page), pageSize, this, new ApiCallback<SearchJobBean>() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    RecyclerViewStateUtils.setFooterViewState(jobListView, LoadingFooter.State.Normal);
                    // The callback reads page at the time the reply arrives; on page 1 an error
                    // shows the no-data view, while on a later page the rows already shown stay
                    // visible.
                    if (page == 1) {
                        noDataView.setVisibility(View.VISIBLE);
                        jobListView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(SearchJobBean jobBeans) {
                    dismissProgressDialog();
                    RecyclerViewStateUtils.setFooterViewState(jobListView, LoadingFooter.State.Normal);
                    if (jobBeans != null && jobBeans.getData() != null && jobBeans.getData().size() > 0) {
                        noDataView.setVisibility(View.GONE);
                        jobListView.setVisibility(View.VISIBLE);
                        // Example: a first search returning 10 rows sets jobs to them and page to
                        // 2; a second page of 4 rows brings the list to 14 and page to 3; an empty
                        // third page changes nothing.
                        if (page == 1) {
                            jobs = jobBeans.getData();
                        } else {
                            jobs.addAll(jobBeans.getData());
                        }
                        page++;
                        adapter.setData(jobs);
                    } else {
                        if (page == 1) {
                            noDataView.setVisibility(View.VISIBLE);
                            jobListView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    int position = data.getIntExtra("position", -1);
                    // Unlike the list screen, only the selection flag is copied back, read under
                    // the extra key "0", and it is copied as returned without an emptiness check.
                    String isselect = data.getStringExtra("0");
                    if (position >= 0) {
                        jobs.get(position).setIsselect(isselect);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 获取自己搜索的历史数据
     */
    public void loadSearchHistory() {
        ApiRequests.fetchSearchHistory(null, AllJobSearchListActivity.this, new ApiCallback<SearchHistoryBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed fetch only hides the panel and shows no message.
                historyView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SearchHistoryBean searchHistoryBean) {
                // An empty history hides the panel, as after clearing it.
                if (searchHistoryBean.getData() != null && searchHistoryBean.getData().size() > 0) {
                    historyView.setVisibility(View.VISIBLE);
                    searchHistory = searchHistoryBean.getData();
                    historyAdapter.setData(searchHistory);
                } else {
                    historyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 清空历史搜索
     */
    public void clearSearchHistory(String searchId) {
        getLoadingDialog();
        ApiRequests.deleteSearchHistory(null, searchId, AllJobSearchListActivity.this, new ApiCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissProgressDialog();
                // Deletion errors reach the user as a toast, while history fetch failures only
                // hide the panel.
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(Object o) {
                dismissProgressDialog();
                // After a deletion the history is fetched again instead of being edited locally,
                // so the panel shows what the server kept and hides once nothing is left.
                loadSearchHistory();
            }
        });
    }

}
