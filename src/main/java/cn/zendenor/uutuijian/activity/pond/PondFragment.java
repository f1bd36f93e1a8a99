/*
 * Shows a paged list of resumes in two modes, recommendations or advanced-search results, with a
 * condition header that can be pinned above the list while scrolling. loadData takes latitude and
 * longitude from AppPreferences, or first asks a remote service for the client IP, and then calls
 * loadRecommendations. When the search screen opened with request code 10002 returns,
 * onActivityResult sets hasCondition, after which paging goes through loadSearchResumeList
 * instead. Both loaders share pageIndex, totalCount, loadedCount and resumeBeans. The
 * conditionListener is registered in loadData and removed in onDestroyView, so loadData must run
 * before the view is destroyed.
 */
package cn.zendenor.uutuijian.activity.pond;

import okhttp3.Request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseFragment;
import cn.zendenor.uutuijian.adapter.SearchResumeListAdapter;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.bean.PontSearchBean;
import cn.zendenor.uutuijian.bean.SearchBean;
import cn.zendenor.uutuijian.bean.SearchGetJobInfoBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.tagview.TagItem;
import cn.zendenor.uutuijian.view.tagview.TagSearchListView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PondFragment extends BaseFragment {


    /**
     * Row inside the in-list header; its click listener only swallows taps.
     */
    private LinearLayout headLayout;
    LRecyclerView resumeList;
    /**
     * Backs the adapter: replaced on page 1, appended to on later pages, and indexed by position
     * for item clicks and removals, so it must match what the adapter shows.
     */
    List<SearchBean.ResumeListBean> resumeBeans;
    /**
     * Two copies of the same header layout: headView scrolls inside the list, while secondHeadView
     * sits in topView above the list; every condition text and tag change is applied to both.
     */
    View headView;
    View secondHeadView;
    TagSearchListView tagSearchList;
    TagSearchListView secondTagSearchList;
    TextView conditionDesc;
    TextView secondConditionDesc;
    ImageView modifyButton;
    ImageView secondModifyButton;
    LinearLayout topView;

    private SearchResumeListAdapter resumeAdapter;
    private LRecyclerViewAdapter recyclerAdapter;

    //加载更多相关
    private String searchId;
    /**
     * Total reported by the server for the current query; onLoadMore compares it with loadedCount
     * to decide between fetching and showing the end footer.
     */
    private int totalCount;
    private int loadedCount;
    private View noDataView;
    private TextView noLoadMoreText;

    /**
     * Advanced-search state passed to the search screen; recommendation replies fill it in lazily,
     * and a search result replaces it completely.
     */
    private SearchGetJobInfoBean.JsonRootBean jobInfo;
    /**
     * 1-based number of the next page to request; it only advances after a non-empty page and is
     * reset to 1 whenever a new query starts.
     */
    private int pageIndex = 1;
    private String pageSize = "10";
    /**
     * Chooses which loader paging uses; it is set to true after a search result and is not set
     * back to false anywhere in this class.
     */
    private boolean hasCondition = false;

    //高级搜索传参
    Map<String, String> searchParams = new HashMap<>();

    /**
     * Stays null when coordinates are available or the IP request fails, and is passed to the
     * recommendation request as it is.
     */
    private String clientIp;
    private String latitude;
    private String longitude;


    //修改头部偏移
    private int lastScrollY = 0;
    private int headerOffset = 0;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_pond;
    }

    @Override
    public void initViews() {
        resumeList = (LRecyclerView) findView(R.id.resume_list);
        topView = (LinearLayout) findView(R.id.top_view);
        noDataView = findView(R.id.no_data_view);
        noLoadMoreText = (TextView) findView(R.id.no_load_more_text);

        // Pull-to-refresh is off, so new data arrives only from load-more and from explicit
        // reloads.
        resumeList.setLoadMoreEnabled(true);
        resumeList.setPullRefreshEnabled(false);
        resumeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        resumeAdapter = new SearchResumeListAdapter(getActivity());
        recyclerAdapter = new LRecyclerViewAdapter(resumeAdapter);
        resumeList.setAdapter(recyclerAdapter);
        // Inflated with rootView as parent but not attached, so the layout params apply; headView
        // becomes a list header and secondHeadView goes into topView.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.pond_head, (ViewGroup) rootView, false);
        secondHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.pond_head, (ViewGroup) rootView, false);
        com.zhy.autolayout.utils.AutoUtils.auto(headView);
        headLayout = headView.findViewById(R.id.ll_head);
        tagSearchList = headView.findViewById(R.id.tag_search_lv);
        tagSearchList.setTextColor(R.color.black_text);
        conditionDesc = headView.findViewById(R.id.text_search_desc);
        modifyButton = headView.findViewById(R.id.modify_button);
        recyclerAdapter.addHeaderView(headView);



        secondTagSearchList = secondHeadView.findViewById(R.id.tag_search_lv);
        secondTagSearchList.setTextColor(R.color.black_text);
        secondConditionDesc = secondHeadView.findViewById(R.id.text_search_desc);
        secondModifyButton = secondHeadView.findViewById(R.id.modify_button);
        topView.addView(secondHeadView);
    }

    @Override
    public void initListeners() {


        /**
         * 需求：滑动中head固定在recyclerview上方，其余情况消失
         */
        resumeList.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int dx, int dy) {
                // The code treats dy as a running scroll total, since it subtracts the previous
                // value. Below one eighth of the header height the pinned header is hidden; for
                // example, with a 160 px header the threshold is 20.
                if (dy >= headView.getHeight() / 8) {
                    if (topView.getVisibility() == View.GONE)
                        topView.setVisibility(View.VISIBLE);
                    // Example with topView 120 px high, headerOffset 0 and lastScrollY 30: dy 70
                    // gives steps 40 and offset -40; dy 200 gives steps 130 and next offset -170,
                    // clamped to -120; dy 150 gives steps -50 and offset -70.
                    int scrollSteps = dy - lastScrollY;
                    int nextOffset = headerOffset - scrollSteps;
                    // Scrolling back reveals the header, but never past offset 0.
                    if (scrollSteps < 0) {
                        if (nextOffset < 0) {
                            headerOffset = nextOffset;
                        } else {
                            headerOffset = 0;
                        }
                        topView.setTranslationY(headerOffset);
                    } else {
                        // Scrolling forward slides the header up, but never beyond its own height.
                        if (nextOffset > -topView.getHeight()) {
                            headerOffset = nextOffset;
                        } else {
                            headerOffset = -topView.getHeight();
                        }
                        topView.setTranslationY(headerOffset);
                    }
                } else {
                    headerOffset = -topView.getHeight();
                    topView.setTranslationY(headerOffset);
                    topView.setVisibility(View.GONE);
                }
                // Stored so the next callback can work out the change since this one.
                lastScrollY = dy;
            }

            @Override
            public void onScrollStateChanged(int newState) {

            }
        });

        //加载更多
        resumeList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips the call while a page is already in flight, so the same pageIndex is not
                // requested twice.
                if (RecyclerViewStateUtils.getFooterViewState(resumeList) == LoadingFooter.State.Loading) {
                    return;
                }
                if (loadedCount < totalCount) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), resumeList, 10, LoadingFooter.State.Loading, null);
                    if (hasCondition)
                        loadSearchResumeList();
                    else
                        loadRecommendations();
                } else {
                    // All items are loaded, so load-more is switched off and the adapter is told
                    // to draw its end-of-list state; a page-1 reload switches load-more back on.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), resumeList, 10, LoadingFooter.State.TheEnd, null);
                    resumeList.setLoadMoreEnabled(false);
                    resumeAdapter.showLoadMore = true;
                    resumeAdapter.notifyDataSetChanged();
                }

            }
        });
        modifyButton.setOnClickListener(modifyClickListener);
        secondModifyButton.setOnClickListener(modifyClickListener);
        recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail with request code 10001; onActivityResult uses the returned
                // position to drop that item from resumeBeans.
                IntentNavigator.openPondResumeDetail(getActivity(), resumeBeans.get(position).getResume_id(),
                        resumeBeans.get(position).getJobhunter_name(), resumeBeans.get(position).get_id(),
                        resumeBeans.get(position), resumeBeans.get(position).getSex(),
                        position, 10001);
            }
        });
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅消费点击事件
            }
        });

    }


    /**
     * Shared by both modify buttons; opens the search screen with the cached jobInfo, and its
     * result comes back under request code 10002.
     */
    View.OnClickListener modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IntentNavigator.openAdvancedSearchWithPond(getActivity(), jobInfo, 10002, 10002);
        }
    };

    /**
     * On state 531 paging restarts at page 1, but only recommendation mode reloads at once; in
     * search mode the next load-more asks for page 1 and replaces the list.
     */
    AppPreferences.StateChangeListener conditionListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int state) {
            switch (state) {
                case 531:
                    pageIndex = 1;
                    if (!hasCondition)
                        loadRecommendations();
                    break;
            }
        }
    };

    @Override
    public void loadData() {
        // Shows the loading dialog; every success and failure callback of the loaders dismisses
        // it.
        getLoadingDialog();
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getLatitude()) &&
                !TextUtils.isEmpty(AppPreferences.getInstance().getLongitude())) {
            latitude = AppPreferences.getInstance().getLatitude();
            longitude = AppPreferences.getInstance().getLongitude();
            getLoadingDialog();
            loadRecommendations();
        } else {
            // Without stored coordinates the client IP is fetched first; requestClientIp then
            // starts loadRecommendations itself.
            requestClientIp();
        }
        // Paired with removeListener in onDestroyView, so calling loadData again before that adds
        // the same listener again.
        AppPreferences.getInstance().addListener(conditionListener);
    }

    /**
     * Requests page pageIndex with the stored search parameters and searchId; the result either
     * starts a new list or extends the current one, depending on pageIndex.
     */
    public void loadSearchResumeList() {
        ApiRequests.fetchSearchPage(String.valueOf(pageIndex), pageSize, searchParams, searchId, getActivity(), new ApiCallback<SearchBean>() {
            @Override
            public void onSuccess(SearchBean data) {
                dismissProgressDialog();
                // The footer goes back to Normal before any other handling, so onLoadMore's
                // Loading guard opens again even when the reply is empty.
                RecyclerViewStateUtils.setFooterViewState(resumeList, LoadingFooter.State.Normal);
                if (data.getData() != null) {
                    noDataView.setVisibility(View.GONE);
                    resumeList.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getSearch_id()))
                        searchId = data.getSearch_id();
                    if (data.getData().getRecommendations_list_data() != null &&
                            data.getData().getRecommendations_list_data().size() > 0) {
                        if (pageIndex == 1) {
                            // On a fresh first page the pinned header is moved up by its bottom
                            // edge so it starts hidden, and the scroll listener brings it back.
                            headerOffset = -topView.getBottom();
                            topView.setTranslationY(headerOffset);
                            resumeBeans = data.getData().getRecommendations_list_data();
                            resumeList.setLoadMoreEnabled(true);
                            resumeAdapter.showLoadMore = false;
                        } else
                            resumeBeans.addAll(data.getData().getRecommendations_list_data());
                        totalCount = Integer.valueOf(data.getData().getTotal());
                        loadedCount = resumeBeans.size();
                        resumeAdapter.setData(resumeBeans);
                        pageIndex++;
                    } else if (pageIndex == 1) {
                        topView.setVisibility(View.VISIBLE);
                        topView.setTranslationY(0);
                        noDataView.setVisibility(View.VISIBLE);
                        resumeList.setVisibility(View.GONE);
                    }
                } else if (pageIndex == 1) {
                    topView.setVisibility(View.VISIBLE);
                    topView.setTranslationY(0);
                    noDataView.setVisibility(View.VISIBLE);
                    resumeList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(resumeList, LoadingFooter.State.Normal);
                // A failed later page keeps the list already shown; only a failed first page
                // switches to the no-data view.
                if (pageIndex == 1) {
                    topView.setVisibility(View.VISIBLE);
                    topView.setTranslationY(0);
                    noDataView.setVisibility(View.VISIBLE);
                    resumeList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jObject = new JSONObject(data);
                    String conditionStr = jObject.getJSONObject("data").getString("condition_str");
                    if (!TextUtils.isEmpty(conditionStr)) {
                        conditionDesc.setText(conditionStr);
                        secondConditionDesc.setText(conditionStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same page handling as loadSearchResumeList, but requested by client IP and coordinates; the
     * reply's update time becomes the adapter's keyword.
     */
    private void loadRecommendations() {
        ApiRequests.fetchPondResumes(getActivity(), clientIp, latitude, longitude, String.valueOf(pageIndex), pageSize, new ApiCallback<PontSearchBean>() {
            @Override
            public void onSuccess(PontSearchBean data) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(resumeList, LoadingFooter.State.Normal);
                if (data.getData() != null) {
                    resumeAdapter.setKeyword(data.getData().getUpdate_time());
                    if (data.getData().getRecommendations_list_data() != null &&
                            data.getData().getRecommendations_list_data().size() > 0) {
                        // Here the no-data view is hidden only when the page has items, whereas
                        // the search loader hides it as soon as a data object is present.
                        noDataView.setVisibility(View.GONE);
                        resumeList.setVisibility(View.VISIBLE);
                        if (pageIndex == 1) {
                            resumeBeans = data.getData().getRecommendations_list_data();
                            headerOffset = -topView.getBottom();
                            topView.setTranslationY(headerOffset);
                            resumeList.setLoadMoreEnabled(true);
                            resumeAdapter.showLoadMore = false;
                        } else
                            resumeBeans.addAll(data.getData().getRecommendations_list_data());
                        totalCount = Integer.valueOf(data.getData().getTotal());
                        loadedCount = resumeBeans.size();
                        resumeAdapter.setData(resumeBeans);
                        pageIndex++;
                    } else if (pageIndex == 1) {
                        topView.setVisibility(View.VISIBLE);
                        topView.setTranslationY(0);
                        noDataView.setVisibility(View.VISIBLE);
                        resumeList.setVisibility(View.GONE);
                    }
                } else if (pageIndex == 1) {
                    topView.setVisibility(View.VISIBLE);
                    topView.setTranslationY(0);
                    noDataView.setVisibility(View.VISIBLE);
                    resumeList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(resumeList, LoadingFooter.State.Normal);
                if (pageIndex == 1) {
                    topView.setVisibility(View.VISIBLE);
                    topView.setTranslationY(0);
                    noDataView.setVisibility(View.VISIBLE);
                    resumeList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String data) {
                // Parses the reply a second time to update the condition texts and to cache its
                // search fields into jobInfo for the search screen.
                super.onResponse(data);
                PontSearchBean bean = new Gson().fromJson(data, PontSearchBean.class);
                // A reply without a data object (a failure) leaves the texts and the cache as they are.
                if (bean.getData() == null) return;
                if (!TextUtils.isEmpty(bean.getData().getCondition_str())) {
                    conditionDesc.setText(bean.getData().getCondition_str());
                    secondConditionDesc.setText(bean.getData().getCondition_str());
                }
                //高级搜索数据,缓存
                if (jobInfo == null) jobInfo = new SearchGetJobInfoBean.JsonRootBean();
                // Only non-null fields overwrite the cache, so values from an earlier reply or
                // from the search screen stay when a field is absent.
                if (bean.getData().getUpdate_time_id() != null) {
                    jobInfo.setResume_update_day(bean.getData().getUpdate_time_id());
                }
                if (bean.getData().getArea() != null) {
                    jobInfo.setWork_address(bean.getData().getArea());
                }
                if (bean.getData().getTrade() != null) {
                    jobInfo.setUu_trade(bean.getData().getTrade());
                }
            }
        });
    }


    /**
     * Either outcome ends in loadRecommendations: a failure calls it directly, and a success calls
     * it after storing the IP.
     */
    public void requestClientIp() {
        Request.Builder builder = new Request.Builder();

        builder.url("https://ipip.yy.com/get_ip_info.php");

        Request request = builder.build();
        HttpClient.getInstance().enqueue(request, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                parseClientIp((String) data);
            }

            @Override
            public void onFailure(int code, String message) {
                loadRecommendations();
            }

            public void parseClientIp(String data) {
                // Takes the span from the first opening brace to the first closing brace of the
                // reply and parses it as a JSON object.
                String jstr = data.substring(data.indexOf("{"), data.indexOf("}") + 1);
                JSONObject jsonObject = null;
                try {
                    if (jstr != null) {
                        jsonObject = new JSONObject(jstr);
                        // optString yields an empty string when the field is missing, so a reply
                        // without it still triggers loading.
                        clientIp = jsonObject.optString("cip");
                        loadRecommendations();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {

                // The default of -1 means no position was returned, and then the list is left
                // unchanged.
                int position = data.getIntExtra("position", -1);
                if (position >= 0) {
                    resumeBeans.remove(position);
                    resumeAdapter.notifyDataSetChanged();
                    // Other registered listeners are notified with state 514 after an item is
                    // removed here.
                    AppPreferences.getInstance().notifyListeners(514);
                    // When the last item is removed, page 1 of the current mode is reloaded rather
                    // than leaving an empty list.
                    if (resumeBeans.size() == 0) {
                        pageIndex = 1;
                        if (hasCondition)
                            loadSearchResumeList();
                        else
                            loadRecommendations();
                    }
                }
            } else if (requestCode == 10002) {

                // The returned bean replaces the cache and is later passed back to the search
                // screen.
                jobInfo = (SearchGetJobInfoBean.JsonRootBean) data.getSerializableExtra("pond_bean");

                pageIndex = 1;

                //接受list, 初始化展示条件，传递给请求页
                List<String> condition = data.getStringArrayListExtra("list");
                // Each tag gets its index as id; when no list comes back, the tags shown before
                // are kept.
                if (condition != null && condition.size() > 0) {
                    List<TagItem> conditions = new ArrayList<>();
                    for (int i = 0; i < condition.size(); i++) {
                        conditions.add(i, new TagItem(i, condition.get(i), false));
                    }
                    if (conditions.size() > 0) {
                        tagSearchList.setVisibility(View.VISIBLE);
                        secondTagSearchList.setVisibility(View.VISIBLE);
                    }
                    tagSearchList.setTags(conditions);
                    secondTagSearchList.setTags(conditions);
                }

                Bundle bundle = data.getBundleExtra("map");
                // Keys that are empty or the literal string null are dropped; values are copied
                // into searchParams as they are.
                for (String key : bundle.keySet()) {
                    if (!TextUtils.isEmpty(key) && !("null".equals(key)))
                        searchParams.put(key, bundle.getString(key));
                }
                // Update-day values 1, 3, 7 and 14 set the matching period label on the adapter
                // and the footer text; any other number leaves both as they were. An empty value
                // defaults to the 14-day label and stores "14".
                if (!TextUtils.isEmpty(jobInfo.getResume_update_day())) {
                    switch (Integer.valueOf(jobInfo.getResume_update_day())) {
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
                        default:
                            break;
                    }
                } else {
                    resumeAdapter.setKeyword("最近两周");
                    noLoadMoreText.setText("最近两周");
                    jobInfo.setResume_update_day("14");
                }
                // From here on, paging and reloads go through the search endpoint, starting at
                // page 1.
                hasCondition = true;
                getLoadingDialog();
                loadSearchResumeList();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in loadData, so a destroyed view no longer receives state
        // events.
        AppPreferences.getInstance().removeListener(conditionListener);
    }
}
