/*
 * Lets the user pick how recent an update must be, from four fixed options in a single-choice
 * list, and hands the choice back to the calling screen. The caller's current choice arrives as
 * the select_day extra and decides which row shows its check icon. Tapping a row stores its days
 * value, returns it with the option title through setResult, and closes the screen. DayAdapter
 * reads dayOptions and selectedDay straight from the activity, so both must be set before the list
 * draws.
 */
package cn.zendenor.uutuijian.activity.search;

import android.content.Intent;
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

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateTimeActivity extends BaseActivity {

    private List<DayOption> dayOptions = new ArrayList<DayOption>();

    private ListView listView;
    private DayAdapter dayAdapter;
    /**
     * Days value of the checked row. initData replaces it with the incoming extra, which is null
     * when the caller sends none; then no row matches and no icon shows.
     */
    private String selectedDay = "0";

    @Override
    public int getLayoutId() {
        return R.layout.activity_sex;
    }

    @Override
    public void initViews() {
        showTitle("更新日期");
        listView = (ListView) findView(R.id.sex_list);
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updating selectedDay and refreshing the list moves the check icon before the
                // screen closes.
                selectedDay = dayOptions.get(position).getDays();
                dayAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // Example: tapping the third row returns select_day "7" and select_day_name
                // "一周内更新". The caller gets the title, while the row itself shows the label.
                intent.putExtra("select_day", dayOptions.get(position).getDays());
                intent.putExtra("select_day_name", dayOptions.get(position).getTitle());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        selectedDay = getIntent().getStringExtra("select_day");
        // Options are added in this order, which is also the row order and the position index the
        // click listener reads.
        dayOptions.add(new DayOption("今天更新", "今天", "1"));
        dayOptions.add(new DayOption("三天内更新", "最近三天", "3"));
        dayOptions.add(new DayOption("一周内更新", "最近一周", "7"));
        dayOptions.add(new DayOption("两周内更新", "最近两周", "14"));
        dayAdapter = new DayAdapter();
        listView.setAdapter(dayAdapter);
    }

    /**
     * One choice. title is returned to the caller, label is what the row shows, and days is both
     * matched against selectedDay and returned.
     */
    class DayOption {
        private String title; // 选项标题
        private String label; // 对应的label值
        private String days; // 对应的days值

        public DayOption(String title, String label, String days) {
            this.title = title;
            this.label = label;
            this.days = days;
        }

        public String getTitle() {
            return title;
        }

        public String getLabel() {
            return label;
        }

        public String getDays() {
            return days;
        }
    }

    class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dayOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return dayOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated and its views cached in a DayViewHolder tag
            // only when convertView is null.
            DayViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(UpdateTimeActivity.this).inflate(R.layout.item_sex, null);
                holder = new DayViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_job_name);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_job);
                convertView.setTag(holder);
            } else {
                holder = (DayViewHolder) convertView.getTag();
            }
            // Hiding with INVISIBLE rather than GONE keeps the icon's space, so checked and
            // unchecked rows lay out alike.
            if (dayOptions.get(position).getDays().equals(selectedDay)) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.INVISIBLE);
            }
            holder.titleView.setText(dayOptions.get(position).getLabel());
            AutoUtils.auto(convertView);
            return convertView;
        }

        class DayViewHolder {
            TextView titleView;
            ImageView selectIcon;
        }
    }

}
