/*
 * Binds JobBean entries to job rows showing the job name, a company line, a date range and an
 * optional tag. The list arrives through the constructor and is kept by reference; there is no
 * setter, so callers change it in place and notify the adapter themselves. For each optional part,
 * every bind sets the visibility explicitly, so a recycled row takes its state from the current
 * item only.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.bean.JobBean;

import java.util.List;

public class JobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<JobBean> jobs;

    public JobListAdapter(Context context, List<JobBean> jobs) {
        this.context = context;
        this.jobs = jobs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_job,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        JobBean jobBean = jobs.get(position);
        if (!TextUtils.isEmpty(jobBean.getName())) {
            myHolder.jobText.setText(jobBean.getName());
        }

        // The company line is made visible first. It is hidden again only in the final branch,
        // when both the branch name and the address are empty.
        myHolder.companyText.setVisibility(View.VISIBLE);
        // Shapes the company line: branch "A" with address "B" gives "A(B)", branch only gives
        // "A", and address only gives "(B)".
        if (!TextUtils.isEmpty(jobBean.getWork_address()) && !TextUtils.isEmpty(jobBean.getBranch_name())) {
            myHolder.companyText.setText(jobBean.getBranch_name() + "(" + jobBean.getWork_address()
                    + ")");
        } else if (!TextUtils.isEmpty(jobBean.getBranch_name())) {
            myHolder.companyText.setText(jobBean.getBranch_name());
        } else if (!TextUtils.isEmpty(jobBean.getWork_address())) {
            myHolder.companyText.setText("(" + jobBean.getWork_address() + ")");
        } else {
            myHolder.companyText.setVisibility(View.GONE);
        }

        // The time row appears only when both the start and the end values are non-empty.
        if (!TextUtils.isEmpty(jobBean.getDate()) && !TextUtils.isEmpty(jobBean.getOver_time())) {
            myHolder.timeView.setVisibility(View.VISIBLE);
            try {
                // The start is read as seconds and multiplied by 1000 for DateUtils.formatDay. For
                // example, "1500000000" becomes 1500000000000 ms. If it doesn't parse as a long,
                // the raw string is shown instead.
                long startTime = Long.valueOf(jobBean.getDate());
                myHolder.timeText.setText(DateUtils.formatDay(startTime * 1000L));
            } catch (Exception e) {
                myHolder.timeText.setText(jobBean.getDate());
            }
            try {
                long endTime = Long.valueOf(jobBean.getOver_time());
                // Appends "至" and the formatted end date to the start text already shown. If
                // over_time does not parse, the text becomes the raw over_time alone.
                myHolder.timeText.setText(myHolder.timeText.getText() + "至" +
                        DateUtils.formatDay(endTime * 1000L));
            } catch (Exception e) {
                myHolder.timeText.setText(jobBean.getOver_time());
            }
        } else {
            myHolder.timeView.setVisibility(View.GONE);
        }

        // The tag shows only for an isselect of exactly "1". Null or any other value hides it.
        if ("1".equals(jobBean.getIsselect())) {
            myHolder.tagText.setVisibility(View.VISIBLE);
        } else {
            myHolder.tagText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView jobText;
        TextView companyText;
        TextView tagText;
        View rootView;
        View timeView;

        public MyViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.time_text);
            jobText = (TextView) view.findViewById(R.id.job_text);
            companyText = (TextView) view.findViewById(R.id.com_text);
            tagText = (TextView) view.findViewById(R.id.tag_text);
            rootView = view.findViewById(R.id.item_root);
            timeView = view.findViewById(R.id.time_view);
        }
    }
}
