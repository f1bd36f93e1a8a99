/*
 * Two-level industry picker: a RecyclerView lists top-level industries and a TagListView shows the
 * sub-industries of the selected one. loadIndustries fetches the tree, shows the first industry's
 * subs, then switches to the incoming parent when one is passed and found. Tapping a tag returns
 * its name, its id as "sti" and the selected parent's id as "stpi". The right title button returns
 * only "不限" and is not labelled when "wttrade" is 1004.
 */
package cn.zendenor.uutuijian.activity.search;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.SearchValueAdapter;
import cn.zendenor.uutuijian.bean.GetIndustryBean;
import cn.zendenor.uutuijian.view.tagview.TagItem;
import cn.zendenor.uutuijian.view.tagview.TagListView;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class TradeActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TagListView tagList;
    private SearchValueAdapter adapter;

    private List<GetIndustryBean.IndustryBean> industries;
    /**
     * Sub-industries currently shown as tags. Tag indexes map straight into this list, so it must
     * change together with each call to showSubCategories.
     */
    private List<GetIndustryBean.Industry> subCategories;
    private String parentId;        //一级id
    /**
     * Id of the earlier chosen sub-industry; it is used only to mark its tag as selected.
     */
    private String tradeId;
    private int tradeType;           //为1004时不显示不限行业

    @Override
    public int getLayoutId() {
        return R.layout.activity_industry;
    }

    @Override
    public void initViews() {
        showTitle("行业");
        recyclerView = (RecyclerView) findView(R.id.listview);
        tagList = (TagListView) findView(R.id.tag_list);
        adapter = new SearchValueAdapter(this);
    }

    @Override
    public void initListeners() {
        adapter.setOnItemListener(new SearchValueAdapter.OnItemListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The position is stored in the adapter because the tag click reads the parent id
                // back from it.
                adapter.setSelectedPosition(pos);
                subCategories = industries.get(pos).getSub_category();
                showSubCategories();
            }
        });
        tagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(int index, View view) {
                Intent i = new Intent();
                i.putExtra("Industry_str", subCategories.get(index).getName());
                i.putExtra("sti", subCategories.get(index).getId());
                i.putExtra("stpi", industries.get(adapter.getSelectedPosition()).getId()); //二级行业对应的一级行业id
                setResult(RESULT_OK, i);
                LogUtils.d("tradeInfo", "name:"+subCategories.get(index).getName()+", tradeId:"+subCategories.get(index).getId()+", tradParentId:"+industries.get(adapter.getSelectedPosition()).getId());
                finish();
            }
        });
        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("Industry_str", "不限");
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The earlier selection is kept only when both ids are present. If either is missing,
        // neither is set and nothing starts preselected.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tradeParentId")) && !TextUtils.isEmpty(getIntent().getStringExtra("tradeId"))) {
            parentId = getIntent().getStringExtra("tradeParentId");
            tradeId = getIntent().getStringExtra("tradeId");
        }
        tradeType = getIntent().getIntExtra("wttrade", 0);
        if(tradeType!= 1004){
            setRightText("不限行业");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        loadIndustries();
    }

    private void loadIndustries() {
        ApiRequests.fetchIndustries(this, new ApiCallback<GetIndustryBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onSuccess(GetIndustryBean resp) {
                if (resp.getData() == null || resp.getData().size() <= 0) {
                    return;
                }
                industries = resp.getData();
                adapter.setItems(industries);
                // The first industry's subs are shown at once, so the tags are not empty when no
                // earlier parent is given or it is not found.
                subCategories = resp.getData().get(0).getSub_category();
                showSubCategories();
                if (!TextUtils.isEmpty(parentId) && !TextUtils.isEmpty(tradeId)) {
                    for (int i = 0; i < industries.size(); i++) {
                        // Server ids are trimmed before comparing with parentId, and the loop
                        // stops at the first match.
                        if (!TextUtils.isEmpty(industries.get(i).getId()) && parentId.equals(industries.get(i).getId().trim())) {
                            adapter.setSelectedPosition(i);
                            subCategories = industries.get(i).getSub_category();
                            showSubCategories();
                            return;
                        }
                    }
                }
            }
        });
    }

    private void showSubCategories() {
        if (subCategories != null && subCategories.size() > 0) {
            List<TagItem> subCategoryEntries = new ArrayList<>();
            for (int i = 0; i < subCategories.size(); i++) {
                // A tag is marked selected only when its id equals tradeId. For example, a tradeId
                // matching the third sub marks that tag and no other.
                if (!TextUtils.isEmpty(subCategories.get(i).getId()) && !TextUtils.isEmpty(tradeId) && tradeId.equals(subCategories.get(i).getId())) {
                    subCategoryEntries.add(new TagItem(i, subCategories.get(i).getName(), true));
                } else {
                    subCategoryEntries.add(new TagItem(i, subCategories.get(i).getName(), false));
                }
            }
            tagList.setTags(subCategoryEntries);
        } else {
            // With no subs, existing tags are removed so the previous parent's tags do not remain
            // on screen.
            tagList.removeAllViews();
        }
    }
}
