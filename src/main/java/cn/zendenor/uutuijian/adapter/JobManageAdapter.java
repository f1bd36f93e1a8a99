/*
 * Binds RecomingBean.DataBean entries to managed-job rows. Each row shows the job name, a channel
 * icon, either an invalid marker or a publish-status label, and four labels (salary, address, work
 * years, degree) filled by ViewUtils.bindFourLabels. setJobs replaces the list and rebinds every
 * row. Taps are passed to an AdapterView.OnItemClickListener that is used here as a plain
 * callback.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.bean.RecomingBean;

import java.util.ArrayList;
import java.util.List;

public class JobManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RecomingBean.DataBean> jobs;
    /**
     * Called with the row position as both its position and its id argument.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public JobManageAdapter(Context context) {
        this.context = context;
        jobs = new ArrayList<>();
    }

    /**
     * Null is ignored and the current rows stay. A non-null list is held by reference, and every
     * row is rebound.
     */
    public void setJobs(List<RecomingBean.DataBean> jobs) {
        if (jobs != null) {
            this.jobs = jobs;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_job_manage,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        RecomingBean.DataBean jobBean = jobs.get(position);
        // A row tap reports the position bound here to the listener set through
        // setOnItemClickListener, which gets no AdapterView.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, view, position, position);
                }
            }
        });

        // Only an original_publish_status of exactly "0" shows the invalid icon and hides the
        // status label. Any other value, as well as null or empty, shows the label and hides the
        // icon. Both views are set on every path, so a recycled row carries no earlier state.
        if (!TextUtils.isEmpty(jobBean.getOriginal_publish_status())) {
            if ("0".equals(jobBean.getOriginal_publish_status())) {
                //失效
                myHolder.publishStatusText.setVisibility(View.GONE);
                myHolder.invalidIcon.setVisibility(View.VISIBLE);
            } else {
                myHolder.invalidIcon.setVisibility(View.GONE);
                myHolder.publishStatusText.setVisibility(View.VISIBLE);
            }
        } else {
            myHolder.invalidIcon.setVisibility(View.GONE);
            myHolder.publishStatusText.setVisibility(View.VISIBLE);
        }

        ViewUtils.setTextIfNotEmpty(myHolder.jobNameText, jobBean.getJob_name());

        // Channel "1" and channel "2" each load a bundled drawable through ImageLoader. Any other
        // value, empty included, leaves channelIcon untouched.
        if (TextUtils.equals("1", jobBean.getChannel_type())) {
            ImageLoader.getInstance(context).displayResource(R.drawable.zhilian_icon, myHolder.channelIcon);
        } else if (TextUtils.equals("2", jobBean.getChannel_type())) {
            ImageLoader.getInstance(context).displayResource(R.drawable.qiancheng_icon, myHolder.channelIcon);
        }

        // Passes the views and values in matching pairs, in order: salary, work address, work
        // years, degree. How empty values are shown is decided inside ViewUtils.bindFourLabels.
        ViewUtils.bindFourLabels(myHolder.salaryText, jobBean.getSalary(),
                myHolder.addressText, jobBean.getWork_address(), myHolder.workYearText,
                jobBean.getWork_years(), myHolder.degreeText, jobBean.getDegree());
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView publishStatusText;
        ImageView invalidIcon;
        TextView jobNameText;
        ImageView channelIcon;
        TextView salaryText;
        TextView addressText;
        TextView workYearText;
        TextView degreeText;

        public MyViewHolder(View view) {
            super(view);
            publishStatusText = (TextView) view.findViewById(R.id.right_black);
            invalidIcon = (ImageView) view.findViewById(R.id.iv_invalid);
            jobNameText = (TextView) view.findViewById(R.id.job_text);
            channelIcon = (ImageView) view.findViewById(R.id.channel_icon);
            salaryText = (TextView) view.findViewById(R.id.tv_salary);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            workYearText = (TextView) view.findViewById(R.id.tv_work_year);
            degreeText = (TextView) view.findViewById(R.id.tv_degree);
        }
    }
}
