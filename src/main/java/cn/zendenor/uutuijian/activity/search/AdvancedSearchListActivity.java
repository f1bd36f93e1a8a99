/*
 * Shows a paged list of resumes that match the search criteria passed in the starting Intent. The
 * criteria tags and description appear both in a list header and in a pinned top bar that slides
 * in once the header scrolls away. initData copies the Intent's "map" Bundle into searchParams and
 * calls loadData. Each non-empty page replaces or extends resumeList, updates totalCount and
 * loadedCount, and advances pageIndex. The load-more listener calls loadData again while
 * loadedCount is below totalCount, and the searchId from a response is sent with later page
 * requests. Returning from resume detail with request code 1001 removes that entry, and an emptied
 * list restarts from page 1.
 */
package cn.zendenor.uutuijian.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.SearchResumeListAdapter;
import cn.zendenor.uutuijian.bean.SearchBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.tagview.TagSearchListView;
import cn.zendenor.uutuijian.view.tagview.TagItem;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedSearchListActivity extends BaseActivity {
    private TagSearchListView searchTagListView;
    private TextView searchDescText;
    private LRecyclerView resumeListView;
    private SearchResumeListAdapter resumeAdapter;
    private LRecyclerViewAdapter headerAdapter;
    private View noDataView;
    /**
     * Empty until a response carries a non-empty search_id; after that it goes with every page
     * request and is handed to the resume detail screen.
     */
    private String searchId;
    private String jobId;
    /**
     * Parsed from the response's total; the load-more listener compares it with loadedCount to
     * decide between fetching again and showing the end footer.
     */
    private int totalCount; //总份数
    private int loadedCount; //已下载的份数
    private TextView noLoadMoreText;
    private TagSearchListView headerTagListView;
    private TextView headerDescText;
    private LinearLayout topView;

    private View headerView;
    /**
     * One-based page of the next request. Page 1 shows the wait dialog and replaces the list,
     * while later pages append. It only advances after a non-empty page.
     */
    private int pageIndex = 1;
    private String pageSize = "10";
    /**
     * Null until the first non-empty page arrives; item clicks and onActivityResult index straight
     * into it.
     */
    List<SearchBean.ResumeListBean> resumeList;
    /**
     * Filled from the Intent's "map" Bundle in initData and sent unchanged with every page
     * request.
     */
    Map<String, String> searchParams = new HashMap<>();

    private String jobName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_advanced_search_list;
    }

    @Override
    public void initViews() {
        showTitle("高级搜索");
        // The activity layout and the inflated header each hold views with these IDs, so initData
        // and loadData fill both copies with the same tags and text.
        searchTagListView = (TagSearchListView) findViewById(R.id.tag_search_lv);
        searchDescText = (TextView) findViewById(R.id.text_search_desc);

        topView=(LinearLayout)findView(R.id.top_view);

        // Inflated against ll_root without attaching, so it can be handed to the wrapping adapter
        // as a list header that scrolls with the items.
        headerView = LayoutInflater.from(this).inflate(R.layout.pond_head, (ViewGroup) findView(R.id.ll_root), false);
        headerTagListView = (TagSearchListView) headerView.findViewById(R.id.tag_search_lv);
        headerDescText = (TextView) headerView.findViewById(R.id.text_search_desc);

        resumeListView = (LRecyclerView) findViewById(R.id.resume_list);
        noDataView = findView(R.id.no_data_view);

        noLoadMoreText = (TextView) findView(R.id.no_load_more_text);

        resumeListView.setLayoutManager(new LinearLayoutManager(this));
        resumeAdapter = new SearchResumeListAdapter(this);

        // Only bottom load-more paging is used; there is no pull-to-refresh path.
        resumeListView.setPullRefreshEnabled(false);
        headerAdapter = new LRecyclerViewAdapter(resumeAdapter);
        headerAdapter.addHeaderView(headerView);
        resumeListView.setAdapter(headerAdapter);

       // Registered here and removed in onDestroy, so the listener does not outlive the screen.
       AppPreferences.getInstance().addListener(searchListener);
    }

    //listen job_name update
    AppPreferences.StateChangeListener searchListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int eventId) {
            switch (eventId) {
                case 524://更新职位名字
                    // Only a non-empty stored short name retitles the screen; showTitle then
                    // applies truncation and the suffix.
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getJobShortName())) {
                        jobName = AppPreferences.getInstance().getJobShortName();
                        showTitle("搜索"+jobName);
                    }
                    break;
            }
        }
    };



    @Override
    public void initListeners() {
        resumeListView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                // Past an eighth of the header height the top bar is shown and follows scroll
                // changes; above that it is held fully above view. A 400 px header gives a 50 px
                // threshold.
                if (distanceY >= headerView.getHeight() / 8) {
                    if (topView.getVisibility() == View.GONE) {
                        topView.setVisibility(View.VISIBLE);
                    }

                    //topView的迟缓滑动
                    int dy = distanceY - lastScrollY;
                    int newTY = headerTranslationY - dy;

                    if (dy < 0) {//显示
                        // Clamped at 0 so the bar never drops below its resting place. For
                        // example, translation -30 with dy -50 gives 20, which becomes 0.
                        if (newTY < 0) {
                            headerTranslationY = newTY;
                        } else {
                            headerTranslationY = 0;
                        }
                        topView.setTranslationY(headerTranslationY);
                    } else {//隐藏
                        // Clamped at minus the bar height. For example, height 120, translation
                        // -100 and dy 40 give -140, which becomes -120.
                        if (newTY > -topView.getHeight()) {
                            headerTranslationY = newTY;
                        } else {
                            headerTranslationY = -topView.getHeight();
                        }
                        topView.setTranslationY(headerTranslationY);
                    }
                } else {//headerView显示时，隐藏topView
                    headerTranslationY = -topView.getHeight();
                    topView.setTranslationY(headerTranslationY);
                }
                // Kept for the next callback's dy.
                lastScrollY = distanceY;
            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });

        // Both modify buttons, in the pinned bar and in the header, just close this screen.
        topView.findViewById(R.id.modify_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerView.findViewById(R.id.modify_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resumeAdapter.setOnItemListener(new SearchResumeListAdapter.SearchResumeItemListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes resumeList directly. Request code 1001 must match
                // onActivityResult, which removes the entry at the position returned.
                SearchBean.ResumeListBean item = resumeList.get(position);
                IntentNavigator.openResumeDetailWithStatus(AdvancedSearchListActivity.this, jobId, item.getResume_id(), searchId, jobName,item.getJobhunter_name(), item.get_id(),  item.getResume_status(), item.getSex(), position, 1001);
            }
        });

        resumeListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State footerState = RecyclerViewStateUtils.getFooterViewState(resumeListView);
                // A fetch already in flight is left alone, so repeated scroll triggers do not
                // request the same page twice.
                if (footerState == LoadingFooter.State.Loading) {
                } else {
                    if (loadedCount < totalCount) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(AdvancedSearchListActivity.this, resumeListView, 10, LoadingFooter.State.Loading, null);
                        loadData();
                    } else { //the end
                        // Once everything reported by total is loaded, the end footer is shown,
                        // further load-more is turned off and the adapter's showLoadMore flag is
                        // set before it redraws.
                        RecyclerViewStateUtils.setFooterViewState(AdvancedSearchListActivity.this, resumeListView, 10, LoadingFooter.State.TheEnd, null);
                        resumeListView.setLoadMoreEnabled(false);
                        resumeAdapter.showLoadMore = true;
                        resumeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // A non-empty job_name extra sets both the title and the jobName passed to resume detail.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("job_name"))){
            showTitle("搜索"+getIntent().getStringExtra("job_name"));
            jobName = getIntent().getStringExtra("job_name");
        }

        List<String> tags = getIntent().getStringArrayListExtra("list");

        if (tags != null && tags.size() > 0) {
            List<TagItem> items = new ArrayList<TagItem>();
            for (int i = 0; i < tags.size(); i++) {
                // Each tag takes its list index as its id and starts unselected.
                items.add(i, new TagItem(i, tags.get(i), false));
            }

            if(items.size() > 0){
                searchTagListView.setVisibility(View.VISIBLE);
                headerTagListView.setVisibility(View.VISIBLE);
            }
            searchTagListView.setTags(items);
            headerTagListView.setTags(items);
        }

        // Every key of this Bundle becomes a request parameter. job_id is also kept separately for
        // the detail screen.
        Bundle bundle = getIntent().getBundleExtra("map");
        for (String key : bundle.keySet()) {
            if("job_id".equals(key)){
                jobId = bundle.getString(key);
            }

            // Only the values 1, 3, 7 and 14 map to a label for the adapter keyword and the
            // no-more text; any other number leaves both unchanged.
            if("resume_update_day".equals(key) && !TextUtils.isEmpty(bundle.getString(key))){
                switch (Integer.valueOf(bundle.getString(key))){
                    case 1:
                        resumeAdapter.setKeyword("今天");
                        noLoadMoreText.setText("今天");
                        break;
                    case 3:
                        resumeAdapter.setKeyword("最近三天");
                        noLoadMoreText.setText("最近三天");
                        break;
                    case 7:
                        resumeAdapter.setKeyword("最近一周");
                        noLoadMoreText.setText("最近一周");
                        break;
                    case 14:
                        resumeAdapter.setKeyword("最近两周");
                        noLoadMoreText.setText("最近两周");
                        break;
                }
            }

            // Empty keys and the literal key "null" are skipped. Values are copied as strings even
            // when empty.
            if(!TextUtils.isEmpty(key) && !"null".equals(key)){
                searchParams.put(key, bundle.getString(key));
            }
        }
        loadData();

    }

    @Override
    public void showTitle(String content) {
        // A title longer than 13 characters keeps its first 12 plus an ellipsis before the suffix
        // is added. A 15-character name becomes 12 characters, then "…", then "人才".
        if (content.length() > 13) {
            content = content.substring(0, 12) + "…";
        }
        super.showTitle(content + "人才");
    }
    private int lastScrollY = 0;
    private int headerTranslationY = 0;
    public void loadData() {
        // Only the first page blocks with the wait dialog; later pages show progress in the list
        // footer.
        if (pageIndex == 1) {
            showPleaseWait();
        }

        ApiRequests.fetchSearchPage(String.valueOf(pageIndex), pageSize, searchParams, searchId, this, new ApiCallback<SearchBean>() {
            @Override
            public void onResponse(String rawJson){
                try {
                    JSONObject jo = new JSONObject(rawJson);
                    // condition_str is read from the raw JSON's data object. If it is missing, the
                    // exception is only logged and both description views stay as they were.
                    String searchDesc = jo.getJSONObject("data").getString("condition_str");
                    if(!TextUtils.isEmpty(searchDesc)){
                        searchDescText.setVisibility(View.VISIBLE);
                        headerDescText.setVisibility(View.VISIBLE);

                        headerDescText.setText(searchDesc);
                        searchDescText.setText(searchDesc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int httpStatusCode, String errorMessage) {
                hideLoadingDialog();
                // The footer goes back to Normal so a later scroll can retry the load.
                RecyclerViewStateUtils.setFooterViewState(resumeListView, LoadingFooter.State.Normal);
                // A failed first page shows the no-data view, hides the list and puts the top bar
                // at rest so its modify button stays reachable.
                if (pageIndex == 1) {
                    topView.setVisibility(View.VISIBLE);
                    topView.setTranslationY(0);
                    noDataView.setVisibility(View.VISIBLE);
                    resumeListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(SearchBean searchBean) {
                hideLoadingDialog();

                RecyclerViewStateUtils.setFooterViewState(resumeListView, LoadingFooter.State.Normal);

                if (searchBean.getData() != null) {
                    if (!TextUtils.isEmpty(searchBean.getSearch_id())) {
                        searchId = searchBean.getSearch_id();
                    }

                    if (searchBean.getData().getRecommendations_list_data() != null && searchBean.getData().getRecommendations_list_data().size() > 0) {
                        // Page 1, including the reload after the list empties, replaces the list;
                        // later pages append to it.
                        if (pageIndex == 1) {
                            resumeList = searchBean.getData().getRecommendations_list_data();
                        } else {
                            resumeList.addAll(searchBean.getData().getRecommendations_list_data());
                        }
                        totalCount = Integer.valueOf(searchBean.getData().getTotal());
                        // Counts the current list, so removals made in onActivityResult lower it
                        // and reopen the gap to totalCount.
                        loadedCount =  resumeList.size();
                        resumeAdapter.setData(resumeList);

                        //pageIndex, 不要漏了
                        pageIndex++;

                    } else {
                        //show no data when pageIndex = 1
                        if (pageIndex == 1) {
                            topView.setVisibility(View.VISIBLE);
                            topView.setTranslationY(0);
                            // An empty later page changes nothing here and does not advance
                            // pageIndex.
                            noDataView.setVisibility(View.VISIBLE);
                            resumeListView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {//移除列表中对应位置的简历
                // Defaults to -1 when absent, which skips the removal.
                int position = data.getIntExtra("position", -1);
                if (position >= 0) {
                    resumeList.remove(position);
                    resumeAdapter.notifyDataSetChanged();
                }
                // Removing the last shown resume restarts paging from page 1.
                if (resumeList.size() == 0) {
                    pageIndex = 1;
                    loadData();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppPreferences.getInstance().removeListener(searchListener);
    }

}
