/*
 * Binds each AgreeInvBean.DataBean to an item_agree_inv row. A row has an unread dot driven by the
 * read status, a circular avatar, and a summary line plus two joined lines built from whichever
 * fields are present. It also has an optional recommend-reason block, a sex icon and the send time
 * shown as relative time. setData swaps in the caller's list and redraws every row. The icon font
 * is loaded once in the constructor and set on the status text each time a row is bound.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.Utils.ImageUrlUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.bean.AgreeInvBean;
import cn.zendenor.uutuijian.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 接受邀请人才的列表
 */
public class AgreeInvListAdapter extends RecyclerView.Adapter<AgreeInvListAdapter.AgreeInvViewHolder> {

    /**
     * Starts empty, so the list shows no rows until setData gets a non-null list.
     */
    private List<AgreeInvBean.DataBean> dataList;
    private Context context;
    private Typeface typeface;

    public AgreeInvListAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
        typeface = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
    }

    /**
     * A null list is ignored and the old rows stay; otherwise the caller's list itself is kept,
     * not a copy.
     */
    public void setData(List<AgreeInvBean.DataBean> dataList) {
        if (dataList != null) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }

    private OnItemListener listener;

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    public interface OnItemListener {

    }

    @Override
    public AgreeInvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AgreeInvViewHolder(LayoutInflater.from(context).inflate(R.layout.item_agree_inv, parent, false));
    }

    @Override
    public void onBindViewHolder(AgreeInvViewHolder holder, int position) {
        final AgreeInvBean.DataBean dataBean = dataList.get(position);
        holder.receiveStatus.setTypeface(typeface);
        // Status is trimmed first: "1" hides the dot, "2" shows it, any other non-empty value
        // hides it and logs, and an empty or null status hides it.
        if (!TextUtils.isEmpty(dataBean.getRead_status())) {
            if ("1".equals(dataBean.getRead_status().trim())) {
                holder.blueDot.setVisibility(View.GONE);
            } else if ("2".equals(dataBean.getRead_status().trim())) {
                holder.blueDot.setVisibility(View.VISIBLE);
            } else {
                holder.blueDot.setVisibility(View.GONE);
                LogUtils.d("agreeInvList", "已读 和 未读 状态错误");
            }
        } else {
            holder.blueDot.setVisibility(View.GONE);
        }

        ImageLoader.getInstance(context).displayCircle(ImageUrlUtils.getImageUrl(dataBean.getHead_icon()),
                holder.headImage, 0, 0);


        holder.nameText.setText(dataBean.getJobhunter_name());
        //第一行 工作地址、年龄、学历、工作年限、薪资
        String workAddress = dataBean.getWork_address();
        String age = dataBean.getAge();
        String degree = dataBean.getTop_degree();
        String workYears = dataBean.getWork_year();
        String salary = dataBean.getSalary();
        // Each present field adds its text, followed by two spaces except for salary, and missing
        // fields add nothing. Example: address "A", age "28" and the rest empty gives "A  28岁  ".
        holder.infoText.setText(
                (TextUtils.isEmpty(workAddress) ? "" : workAddress + "  ") +
                        (TextUtils.isEmpty(age) ? "" : age + "岁  ") +
                        (TextUtils.isEmpty(degree) ? "" : degree + "  ") +
                        (TextUtils.isEmpty(workYears) ? "" : "工作" + workYears + "  ") +
                        (TextUtils.isEmpty(salary) ? "" : salary));
        //职级Title 和 公司名称
        String lastJob = dataBean.getLast_job();
        String lastCompany = dataBean.getLast_company();
        // Both present gives "job|company", one present gives that one alone, and neither gives an
        // empty string; the school line below follows the same rule.
        holder.jobText.setText(
                TextUtils.isEmpty(lastJob) ?
                        (TextUtils.isEmpty(lastCompany) ? "" : lastCompany) :
                        (TextUtils.isEmpty(lastCompany) ? lastJob : lastJob + "|" + lastCompany));

        //学校、专业
        String schoolName = dataBean.getTop_degree_school();
        String major = dataBean.getTop_degree_major();
        holder.schoolText.setText(
                TextUtils.isEmpty(schoolName) ?
                        (TextUtils.isEmpty(major) ? "" : major) :
                        (TextUtils.isEmpty(major) ? schoolName : schoolName + "|" + major));
        //推荐理由
        if (!TextUtils.isEmpty(dataBean.getRecommend_reason())) {
            holder.recommendLayout.setVisibility(View.VISIBLE);
            holder.recommendText.setText(dataBean.getRecommend_reason());
        } else {
            holder.recommendLayout.setVisibility(View.GONE);
        }
        // Only sex "1" gets the male icon; any other value, null included, gets the female one.
        if ("1".equals(dataBean.getSex())) {
            ImageLoader.getInstance(context).displayResourceCircle(R.drawable.male, holder.sexIcon, 0, 0);
        } else {
            ImageLoader.getInstance(context).displayResourceCircle(R.drawable.female, holder.sexIcon, 0, 0);
        }
        try {
            // Send time is parsed as a number of type long; if parsing fails, for example on
            // non-numeric text, the raw value is shown instead.
            long lastUpdateTimeValue = Long.valueOf(dataBean.getSend_time());
            holder.updateTimeText.setText(DateUtils.formatRelativeTime(lastUpdateTimeValue));
        } catch (Exception e) {
            holder.updateTimeText.setText(dataBean.getSend_time());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding does no lookups.
     */
    class AgreeInvViewHolder extends RecyclerView.ViewHolder {

        TextView updateTimeText;//发送时间
        ImageView headImage;//候选人头像
        TextView receiveStatus;//接收状态
        TextView nameText;//候选人姓名
        TextView infoText;//候选人工作地址等信息
        TextView jobText;//最近1份工作
        TextView schoolText;//最高学历
        TextView recommendText;//推荐理由
        ImageView sexIcon;//性别小图标
        LinearLayout recommendLayout;//推荐理由的布局
        ImageView deleteImage;//删除按钮
        View blueDot;//未读状态的蓝点

        public AgreeInvViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            updateTimeText = (TextView) itemView.findViewById(R.id.resume_update_time);
            headImage = (ImageView) itemView.findViewById(R.id.ivHeadUrl);
            receiveStatus = (TextView) itemView.findViewById(R.id.tvReceiveStatus);
            nameText = (TextView) itemView.findViewById(R.id.tvJobHunterName);
            infoText = (TextView) itemView.findViewById(R.id.tvAgeWorkYearsCity);
            jobText = (TextView) itemView.findViewById(R.id.tvLastJobCompany);
            schoolText = (TextView) itemView.findViewById(R.id.tvSchoolMajorDegree);
            recommendText = (TextView) itemView.findViewById(R.id.tvRecommendReason);
            sexIcon = (ImageView) itemView.findViewById(R.id.sex_icon);
            recommendLayout = (LinearLayout) itemView.findViewById(R.id.ll_rec_reason);
            deleteImage = (ImageView) itemView.findViewById(R.id.delete_image);
            blueDot = itemView.findViewById(R.id.view_blue_point);
        }
    }
}
