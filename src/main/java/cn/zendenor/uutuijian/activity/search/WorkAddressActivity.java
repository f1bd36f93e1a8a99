/*
 * Two-level picker for a work location: a list of areas, plus the sub-categories of the area in
 * focus shown as tags. Areas come from ApiRequests.fetchAreas, and once loaded the first area's
 * sub-categories are shown by default. Choosing an area swaps subCategories and redraws the tags
 * through showSubCategories. Choosing a tag returns that tag's name as work_address_str and closes
 * the screen. The title bar's right button returns a fixed no-limit value instead.
 */
package cn.zendenor.uutuijian.activity.search;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zendenor.uutuijian.R;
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

public class WorkAddressActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TagListView tagListView;
    private SearchValueAdapter areaAdapter;
    /**
     * Null until fetchAreas succeeds with data. The area list has no items before then, so the
     * click listener only runs once this is set.
     */
    private List<GetIndustryBean.IndustryBean> areas;
    private List<GetIndustryBean.Industry> subCategories;
    private String selectedAreaName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_industry;
    }

    @Override
    public void initViews() {
        showTitle("工作地点");
        setRightText("不限地点");
        recyclerView = (RecyclerView) findView(R.id.listview);
        tagListView = (TagListView) findView(R.id.tag_list);
        areaAdapter = new SearchValueAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(areaAdapter);
    }

    @Override
    public void initListeners() {
        areaAdapter.setOnItemListener(new SearchValueAdapter.OnItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                areaAdapter.setSelectedPosition(position);
                selectedAreaName = areas.get(position).getName();
                // subCategories is shared with the tag listener, so it must change before the tags
                // are rebuilt to keep tag positions and list indexes in step.
                subCategories = areas.get(position).getSub_category();
                showSubCategories();
            }
        });

        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, View view) {
                Intent intent = new Intent();
                // The tag position indexes subCategories directly. This holds because
                // showSubCategories builds one tag per entry in the same order.
                intent.putExtra("work_address_str",subCategories.get(position).getName());
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("work_address_str","不限");
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        loadAreas();
    }

    public void loadAreas(){
      ApiRequests.fetchAreas(this, new ApiCallback<GetIndustryBean>() {
          // On failure nothing is shown or retried, and the area list stays empty.
          @Override
          public void onFailure(int code, String message) {
          }

          @Override
          public void onSuccess(GetIndustryBean areaBean) {
              // An empty or missing data list leaves the screen unchanged.
              if(areaBean.getData() != null && areaBean.getData().size() > 0){
                  areas = areaBean.getData();
                  areaAdapter.setItems(areas);
                  subCategories = areaBean.getData().get(0).getSub_category();
                  showSubCategories();
              }
          }
      });
    }

    private void showSubCategories() {
        // When the chosen area has no sub-categories, removeAllViews clears the tags left from the
        // previous area, so none stay clickable against a list they no longer match.
        if (subCategories!=null && subCategories.size() > 0) {
            List<TagItem> tagItems = new ArrayList<>();
            for (int i = 0; i < subCategories.size(); i++) {
                // Each tag's id is its index, and every tag starts unselected.
                tagItems.add(new TagItem(i, subCategories.get(i).getName(), false));
            }
            tagListView.setTags(tagItems);
        } else {
            tagListView.removeAllViews();
        }
    }
}
