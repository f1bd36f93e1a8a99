/*
 * Offers a fixed choice of sex in a ListView: 不限, 男 and 女, with ids "0", "1" and "2". The row
 * whose id matches selectedId is marked. initData seeds selectedId from the "select_sex" extra
 * before building the rows and the adapter, so the first draw shows the earlier choice. Tapping a
 * row returns its name and id as "select_name" and "select_id" and closes the screen.
 */
package cn.zendenor.uutuijian.activity.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SexActivity extends BaseActivity {

    private ListView listView;
    private SexAdapter adapter;
    private List<SexItem> items = new ArrayList<>();
    /**
     * Defaults to "0", the 不限 row, when no earlier choice is passed.
     */
    private String selectedId = "0";

    @Override
    public int getLayoutId() {
        return R.layout.activity_sex;
    }

    @Override
    public void initViews() {
        showTitle("性别");
        listView = (ListView) findView(R.id.sex_list);
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedId = items.get(i).getId();
                // Redraws the check mark on the tapped row before the screen closes.
                adapter.notifyDataSetChanged();
                Intent j = new Intent();
                j.putExtra("select_name", items.get(i).getName());
                j.putExtra("select_id", items.get(i).getId());
                setResult(RESULT_OK, j);
                finish();
            }
        });
    }

    @Override
    public void initData() {

        if (!TextUtils.isEmpty(getIntent().getStringExtra("select_sex"))) {
            selectedId = getIntent().getStringExtra("select_sex");
        }
        items.add(new SexItem("不限", "0"));
        items.add(new SexItem("男", "1"));
        items.add(new SexItem("女", "2"));

        adapter = new SexAdapter();
        listView.setAdapter(adapter);
    }


    class SexAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycles row views. A new view stores its holder as its tag and a reused view reads
            // the holder back, so findViewById runs once per inflated row.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(SexActivity.this).inflate(R.layout.item_sex, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.tv_job_name);
                holder.selectIcon = (ImageView) view.findViewById(R.id.select_job);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The unselected icon is made INVISIBLE, not GONE, so it keeps its space and row text
            // lines up whether or not the row is selected.
            if (selectedId.equals(items.get(i).getId())) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.INVISIBLE);
            }

            holder.nameView.setText(items.get(i).getName());
            com.zhy.autolayout.utils.AutoUtils.auto(view);
            return view;
        }


        class ViewHolder {
            TextView nameView;
            ImageView selectIcon;
        }
    }

    /**
     * Pairs a display label with the id sent back to the caller.
     */
    class SexItem {
        private String name;
        private String id;

        public SexItem(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return this.name;
        }

        public String getId() {
            return this.id;
        }
    }
}
