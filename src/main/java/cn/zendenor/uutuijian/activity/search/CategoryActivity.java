/*
 * Two-level picker for job categories, fed by a parent category passed in the Intent under
 * "cotegroy". The list shows that parent's second-level entries, and the tag list shows the
 * third-level children of whichever entry is selected. A row click swaps childCategories and
 * rebuilds the tags through loadTags. Tapping a tag returns its name under "cotegroy_str", and the
 * title bar's "不限职位" returns "不限" instead.
 */
package cn.zendenor.uutuijian.activity.search;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.CategoryAdapter;
import cn.zendenor.uutuijian.adapter.SearchValueAdapter;
import cn.zendenor.uutuijian.bean.JobCategory;
import cn.zendenor.uutuijian.view.tagview.TagListView;
import cn.zendenor.uutuijian.view.tagview.TagItem;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位分类选择
 */

public class CategoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TagListView tagListView;

    private CategoryAdapter categoryAdapter;

    private JobCategory.SubCategoryBean parentCategory;
    /**
     * Set only when the Intent carries a parent; row positions index into it.
     */
    private List<JobCategory.SubCategory> subCategories; //二级分类
    /**
     * Replaced on every row click; tag positions index into it, so the tags must be rebuilt each
     * time it changes.
     */
    private List<JobCategory.SubCategory> childCategories;// 三级分类
    private String selectedCategoryName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_industry;
    }

    @Override
    public void initViews() {
        showTitle("职位分类");
        setRightText("不限职位");
        recyclerView = (RecyclerView) findView(R.id.listview);
        tagListView = (TagListView) findView(R.id.tag_list);
        categoryAdapter = new CategoryAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void initListeners() {
        categoryAdapter.setOnItemListener(new SearchValueAdapter.OnItemListener() {
            @Override
            public void onItemClick(View child, int position) {
                // Highlights the tapped row, then loads that entry's children as the tag set.
                categoryAdapter.setSelectedPosition(position);
                selectedCategoryName = subCategories.get(position).getCategory_name();
                childCategories = subCategories.get(position).getSub_category();
                loadTags();
            }
        });

        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, View view) {
                Intent intent = new Intent();
                // The extra key is spelled "cotegroy_str" and must match what the caller reads.
                intent.putExtra("cotegroy_str", childCategories.get(position).getCategory_name());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("cotegroy_str", "不限");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Without this extra, the title and lists keep their defaults and nothing is shown.
        parentCategory = (JobCategory.SubCategoryBean) getIntent().getSerializableExtra("cotegroy");
        if(parentCategory != null){
            // Replaces the default title with the parent's name.
            showTitle(parentCategory.getCategory_name());
            subCategories = parentCategory.getSub_category();
            categoryAdapter.setData(subCategories);
            // Preselects the first second-level entry, so the tags are filled on open. An empty
            // or missing list leaves the screen empty.
            if (subCategories != null && subCategories.size() > 0) {
                selectedCategoryName = subCategories.get(0).getCategory_name();

                childCategories = subCategories.get(0).getSub_category();
                loadTags();
            }
        }
    }

    private void loadTags() {
        // A null or empty child list clears the tags, so children of the previously selected entry
        // are not left clickable.
        if (childCategories != null && childCategories.size() > 0) {
            List<TagItem> items = new ArrayList<TagItem>();
            for (int i = 0; i < childCategories.size(); i++) {
                // Each tag's id is its index, matching the position used by the tag click.
                items.add(new TagItem(i, childCategories.get(i).getCategory_name(), false));
            }
            tagListView.setTags(items);
        } else {
            tagListView.removeAllViews();
        }
    }

}
