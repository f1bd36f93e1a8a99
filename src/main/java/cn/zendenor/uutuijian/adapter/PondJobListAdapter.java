/*
 * Binds JobBean entries to pool-job rows showing the job name, a channel logo, and optional
 * company, address and salary sections. The list comes through the constructor and is kept by
 * reference; there is no replacement method, so callers change it in place and notify the adapter.
 * An empty value hides its section's whole LinearLayout, label and text together, rather than only
 * the TextView.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.bean.JobBean;

import java.util.List;

public class PondJobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<JobBean> jobs;

    public PondJobListAdapter(Context context, List<JobBean> jobs) {
        this.context = context;
        this.jobs = jobs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pond_job,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        JobBean jobBean = jobs.get(position);

        // The name is set only when non-empty. An empty name leaves the TextView's current text.
        if (!TextUtils.isEmpty(jobBean.getName())) {
            myHolder.jobNameText.setText(jobBean.getName());
        }
        // Channel "1" and channel "2" show their drawables. Channel "3" and an empty value hide
        // the logo. Any other non-empty value makes the logo visible without loading a new image.
        if (!TextUtils.isEmpty(jobBean.getChannel_type())) {
            myHolder.channelLogo.setVisibility(View.VISIBLE);
            if ("1".equals(jobBean.getChannel_type())) {
                myHolder.channelLogo.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).displayResource(R.drawable.zhilian_icon, myHolder.channelLogo);
            } else if ("2".equals(jobBean.getChannel_type())) {
                myHolder.channelLogo.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).displayResource(R.drawable.qiancheng_icon, myHolder.channelLogo);
            } else if ("3".equals(jobBean.getChannel_type())) {
                myHolder.channelLogo.setVisibility(View.GONE);
            }
        } else {
            myHolder.channelLogo.setVisibility(View.GONE);
        }
        // For example, an empty branch name hides ll_company, and a non-empty one shows it with
        // the name filled in.
        if (!TextUtils.isEmpty(jobBean.getBranch_name())) {
            myHolder.companyLayout.setVisibility(View.VISIBLE);
            myHolder.companyText.setText(jobBean.getBranch_name());
        } else {
            myHolder.companyLayout.setVisibility(View.GONE);
        }
        // An empty address collapses ll_address. Otherwise the address text is shown inside it.
        if (!TextUtils.isEmpty(jobBean.getWork_address())) {
            myHolder.addressLayout.setVisibility(View.VISIBLE);
            myHolder.addressText.setText(jobBean.getWork_address());
        } else {
            myHolder.addressLayout.setVisibility(View.GONE);
        }
        // The salary string is shown as given, with no formatting. An empty value collapses
        // ll_job_salary.
        if (!TextUtils.isEmpty(jobBean.getSalary())) {
            myHolder.salaryLayout.setVisibility(View.VISIBLE);
            myHolder.salaryText.setText(jobBean.getSalary());
        } else {
            myHolder.salaryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * The three LinearLayouts wrap the company, address and salary texts, so hiding a layout also
     * removes its label.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView channelLogo;
        TextView jobNameText;
        TextView salaryText;
        TextView companyText;
        TextView addressText;
        LinearLayout salaryLayout;
        LinearLayout companyLayout;
        LinearLayout addressLayout;

        public MyViewHolder(View view) {
            super(view);
            channelLogo = (ImageView) view.findViewById(R.id.iv_channel_logo);
            jobNameText = (TextView) view.findViewById(R.id.tv_job_name);
            salaryText = (TextView) view.findViewById(R.id.tv_salary);
            companyText = (TextView) view.findViewById(R.id.tv_company);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            salaryLayout = (LinearLayout) view.findViewById(R.id.ll_job_salary);
            companyLayout = (LinearLayout) view.findViewById(R.id.ll_company);
            addressLayout = (LinearLayout) view.findViewById(R.id.ll_address);
        }
    }
}
