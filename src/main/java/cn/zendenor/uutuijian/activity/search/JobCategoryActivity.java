/*
 * Shows job categories loaded from the server in a vertical list with dividers. Tapping one opens
 * it through IntentNavigator with request code 501, and a RESULT_OK reply to that request is
 * passed straight back to this screen's caller. The right title button returns only "cotegroy_str"
 * set to "不限".
 */
package cn.zendenor.uutuijian.activity.search;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.JobCategoryAdapter;
import cn.zendenor.uutuijian.bean.JobCategory;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JobCategoryActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private JobCategoryAdapter adapter;
    /**
     * The same list object is handed to the adapter, so a clicked position indexes the row the
     * adapter shows.
     */
    private List<JobCategory.SubCategoryBean> subCategories;

    @Override
    public int getLayoutId() {
        return R.layout.activity_job_category;

    }

    @Override
    public void initViews() {
        showTitle("职位类别");
        setRightText("不限职位");
        recyclerView = (RecyclerView) findView(R.id.job_category_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg));
        recyclerView.addItemDecoration(decoration);
        adapter = new JobCategoryAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {

        adapter.setListener(new JobCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(View view, int position) {
                // Relies on subCategories having been filled by loadCategories. A click can only
                // come from a row the adapter received from that same list.
                JobCategory.SubCategoryBean category = subCategories.get(position);
                IntentNavigator.openCategory(JobCategoryActivity.this, category, 501);
            }
        });

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("cotegroy_str", "不限");
               setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        subCategories = new ArrayList();
        loadCategories();
    }

    private void loadCategories() {
        ApiRequests.fetchJobCategories(this, new ApiCallback<JobCategory>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(JobCategory category) {
                // Values are appended in the order the map's entry set yields them, so the
                // displayed order follows the map's iteration order.
                for (Map.Entry<String, JobCategory.SubCategoryBean> entry : category.getData().entrySet()) {
                    subCategories.add(entry.getValue());
                }
                adapter.setCategories(subCategories);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 501 matches the request code passed to openCategory. Other request codes and non-OK
        // results leave this screen open, so the user can pick again.
        if (requestCode == 501 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
