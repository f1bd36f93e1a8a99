/*
 * Lets the user search jobs within one channel. Tapping the box shows the server-kept search
 * history. A paged keyword search runs when the keyboard's search or Enter key is pressed or a
 * history entry is picked. Both of these paths reset page to 1 and set keyword before calling
 * searchJobs, which replaces jobs on page 1 or appends to it, then advances page. Load-more reuses
 * the same keyword and page. Deleting history goes to the server and then reloads the list, and a
 * job detail opened with request code 1001 reports back a new selection flag that is written into
 * the matching row.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.app.Activity;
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

public class SearchActivity extends BaseActivity {

    private ClearEditText filterEdit;

    private TextView cancelText;

    private RecyclerView historyList;

    private SearchListAdapter searchListAdapter;

    private List<SearchHistoryBean.SearchHistory> searchHistories;

    private View historyView;

    /**
     * Read from the launching intent's channel_id extra in initData and sent with every history,
     * search and delete request; it is null when the extra is absent.
     */
    private String channelId;

    private LRecyclerView jobList;

    private AllJobListAdapter jobListAdapter;

    private List<JobBean> jobs;

    /**
     * Next page to request, starting at 1. searchJobs treats 1 as a fresh search, so results are
     * replaced and a failure shows the empty view, and it increments page only after a non-empty
     * response.
     */
    private int page = 1;

    /**
     * Kept as a string because the search request takes string arguments.
     */
    private String pageSize = "10";

    /**
     * Trimmed search text, set only when a search is submitted or a history entry is picked, so
     * load-more keeps paging the last submitted query even if the box text is edited afterwards.
     */
    private String keyword;

    private TextView clearText;

    private LRecyclerViewAdapter lRecyclerAdapter;

    private View noDataView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        historyList = (RecyclerView) findViewById(R.id.history_list);
        historyView = findView(R.id.history_view);
        jobList = (LRecyclerView) findView(R.id.job_list);
        clearText = (TextView) findView(R.id.clear_text);
        noDataView = findViewById(R.id.no_data_view);

        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setItemAnimator(new DefaultItemAnimator());
        searchListAdapter = new SearchListAdapter(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg));
        historyList.addItemDecoration(dividerItemDecoration);
        historyList.setAdapter(searchListAdapter);

        jobList.setLayoutManager(new LinearLayoutManager(this));
        jobListAdapter = new AllJobListAdapter(this);
        lRecyclerAdapter = new LRecyclerViewAdapter(jobListAdapter);
        jobList.setAdapter(lRecyclerAdapter);

        // History stays hidden until loadSearchHistory gets a non-empty list back.
        historyView.setVisibility(View.GONE);

        // Only scrolling to the footer fetches more, and pull-to-refresh is off, so a new
        // submitted search is the only way back to page 1.
        jobList.setLoadMoreEnabled(true);
        jobList.setPullRefreshEnabled(false);


    }

    @Override
    public void initListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });

        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           @Override
           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEARCH covers the soft keyboard's search key, and the KeyEvent check
                // covers a hardware Enter, where event is non-null.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(SearchActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A submitted query always starts over at page 1, so searchJobs replaces the
                    // current results rather than appending to them.
                    page = 1;
                    keyword = filterEdit.getText().toString().trim();
                    searchJobs();
                    // Returning true consumes the action; other editor actions fall through to the
                    // default handling.
                    return true;
                }
                return false;
            }

        });

        // History is refetched on every tap of the field, so it reflects deletions made since the
        // last load.
        filterEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSearchHistory();
            }
        });
        lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final  int position) {
                // position indexes jobs directly. It is passed on together with request code 1001
                // so that onActivityResult can find the same row when the detail screen returns.
                IntentNavigator.openJobDetail(SearchActivity.this, false, jobs.get(position).getJobid(),
                        jobs.get(position).getName(), jobs.get(position).getIsselect(), position, 1001);
            }
        });
        searchListAdapter.setOnItemListener(new SearchListAdapter.SearchItemListener() {
            @Override
            public void onItemClick(int position, String text) {
                // Setting the text only fills the box; keyword and page must still be set here,
                // because the search reads those fields and not the box.
                filterEdit.setText(text);
                keyword = text;
                page = 1;
                searchJobs();

            }
            @Override
            public void onDeleteClick(int position, String text) {
                deleteHistory(text);
            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null is passed instead of a word for the clear-all button; a single entry's
                // delete passes its text.
                deleteHistory(null);
            }
        });

        jobList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer shows Loading before the request starts, and both search callbacks
                // set it back to Normal.
                RecyclerViewStateUtils.setFooterViewState(SearchActivity.this,
                        jobList, 10, LoadingFooter.State.Loading, null);
                searchJobs();
            }
        });
    }

    @Override
    public void initData() {
        channelId = getIntent().getStringExtra("channel_id");
        // channelId must be read before this call, since the history request sends it.
        loadSearchHistory();
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }


    /**
     * A failure hides the history, and so does a success with an empty or null list, which leaves
     * the adapter unchanged.
     */
    public void loadSearchHistory() {

        ApiRequests.fetchSearchHistory(channelId, this, new ApiCallback<SearchHistoryBean>() {
            @Override
            public void onFailure(int code, String message) {
                historyView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SearchHistoryBean data) {
                if (data.getData() != null && data.getData().size() > 0) {
                    historyView.setVisibility(View.VISIBLE);
                    searchHistories = data.getData();
                    searchListAdapter.setData(searchHistories);
                } else {
                    historyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hides the history, then fetches the page numbered page for keyword. With an empty keyword
     * only the history is hidden and no request is sent.
     */
    public void searchJobs() {
        historyView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(keyword)) {
            getLoadingDialog();
            ApiRequests.searchJobs(channelId, keyword, String.valueOf(page), pageSize,
                    this, new ApiCallback<SearchJobBean>() {
                        @Override
                        public void onFailure(int code, String message) {
                            dismissProgressDialog();
                            RecyclerViewStateUtils.setFooterViewState(jobList, LoadingFooter.State.Normal);
                            // Only a failed first page swaps the list for the empty view; a failed
                            // later page keeps the rows already shown.
                            if (page == 1) {
                                noDataView.setVisibility(View.VISIBLE);
                                jobList.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onSuccess(SearchJobBean data) {
                            dismissProgressDialog();
                            RecyclerViewStateUtils.setFooterViewState(jobList, LoadingFooter.State.Normal);
                            // An empty page leaves page unchanged, so the next load-more asks for
                            // the same page again.
                            if (data == null || data.getData() == null || data.getData().size() <= 0) {
                                if (page == 1) {
                                    noDataView.setVisibility(View.VISIBLE);
                                    jobList.setVisibility(View.GONE);
                                }
                                return;
                            }
                            noDataView.setVisibility(View.GONE);
                            jobList.setVisibility(View.VISIBLE);

                            // Example: page 1 returns 10 jobs, so jobs becomes that list and page
                            // becomes 2. Page 2 then returns 4, which makes jobs 14 long and page
                            // 3.
                            if (page == 1) {
                                jobs = data.getData();
                            } else {
                                jobs.addAll(data.getData());
                            }
                            page++;
                            // The whole accumulated list goes to the adapter each time, not just
                            // the new page.
                            jobListAdapter.setData(jobs);
                        }
                    });
        }
    }

    /**
     * On success the history is reloaded from the server rather than edited locally; on failure
     * the server message is shown.
     */
    public void deleteHistory(String word) {
        getLoadingDialog();
        ApiRequests.deleteSearchHistory(channelId, word, this, new ApiCallback() {
            @Override
            public void onFailure(int code, String message) {
                dismissProgressDialog();
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(Object data) {
                dismissProgressDialog();
                loadSearchHistory();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the job detail opened with request code 1001 is handled.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 1001) {
                // Defaults to -1 when the extra is missing, which the check below skips.
                int position = data.getIntExtra("position", -1);
                // The value read from the extra named "0" becomes that job's selection flag.
                String isCollect = data.getStringExtra("0");
                if (position >= 0) {
                    jobs.get(position).setIsselect(isCollect);
                    // Notifying the wrapping adapter redraws the rows with the updated flag.
                    lRecyclerAdapter.notifyDataSetChanged();
                }
            }

        }
    }

}
