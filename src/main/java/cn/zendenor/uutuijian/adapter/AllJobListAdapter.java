/*
 * Binds JobBean entries to item_all_job rows. Each row shows the job name, a channel icon, four
 * labels (salary, address, work years, degree) filled by ViewUtils.bindFourLabels, and a tag that
 * is visible only when isselect is "1". setData replaces the list with the caller's one and
 * redraws every row; a null list is ignored.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.bean.JobBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部职位的列表
 */
public class AllJobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so no rows show until setData gets a non-null list.
     */
    private List<JobBean> jobs;
    private Context context;
    private Typeface typeface;

    public AllJobListAdapter(Context context) {
        this.context = context;
        jobs = new ArrayList<>();
        typeface = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
    }

    public void setData(List<JobBean> newJobs) {
        if (newJobs != null) {
            jobs = newJobs;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_all_job, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MyViewHolder.
        MyViewHolder mHolder = (MyViewHolder) holder;
        final JobBean jobBean = jobs.get(position);
        // An empty name leaves the text view as it was rather than clearing it.
        if (!TextUtils.isEmpty(jobBean.getName())) {
            mHolder.jobText.setText(jobBean.getName());
        }
        // Only channel_type "1" and "2" set an icon; a missing or other value sets none.
        switch (String.valueOf(jobBean.getChannel_type())) {
            case "1":
                mHolder.channelIcon.setImageResource(R.drawable.zhilian_icon);
                break;
            case "2":
                mHolder.channelIcon.setImageResource(R.drawable.qiancheng_icon);
                break;
        }
        ViewUtils.bindFourLabels(
                mHolder.salaryText, jobBean.getSalary(),
                mHolder.addressText, jobBean.getWork_address(),
                mHolder.workYearText, jobBean.getWork_years(),
                mHolder.degreeText, jobBean.getDegree());
        // INVISIBLE rather than GONE keeps the tag's space, so rows with and without the tag keep
        // the same layout.
        if ("1".equals(jobBean.getIsselect())) {
            mHolder.tagText.setVisibility(View.VISIBLE);
        } else {
            mHolder.tagText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tagText;
        View itemRoot;
        TextView jobText;
        ImageView channelIcon;
        TextView salaryText;
        TextView addressText;
        TextView workYearText;
        TextView degreeText;

        public MyViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.tag_text);
            itemRoot = itemView.findViewById(R.id.item_root);
            jobText = (TextView) itemView.findViewById(R.id.job_text);
            channelIcon = (ImageView) itemView.findViewById(R.id.channel_icon);
            salaryText = (TextView) itemView.findViewById(R.id.tv_salary);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            workYearText = (TextView) itemView.findViewById(R.id.tv_work_year);
            degreeText = (TextView) itemView.findViewById(R.id.tv_degree);
        }
    }
}
