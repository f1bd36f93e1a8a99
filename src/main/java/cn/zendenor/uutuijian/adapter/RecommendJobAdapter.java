/*
 * Shows the recruiter's recommended jobs, one item_recommend_job row per bean. setData swaps in a
 * new list and redraws. onBindViewHolder decides, in order, the address text, the
 * new-recommendation badge, the "interested" and "contacted" counters, a placeholder shown when
 * both counters are hidden, and an invalid-job icon that also hides the badge. It ends with
 * ViewUtils.bindFourLabels. The constructor loads an icon-font typeface once from assets, and
 * every holder applies it to its two icon text views.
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
import cn.zendenor.uutuijian.bean.RecomingBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendJobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RecomingBean.DataBean> jobs;
    /**
     * Loaded once in the constructor and read by every MyViewHolder through the outer instance, so
     * it exists before any holder is built.
     */
    private Typeface typeface;

    public RecommendJobAdapter(Context context) {
        this.context = context;
        jobs = new ArrayList<>();
        // Typeface.createFromAsset throws a RuntimeException if the font asset is missing, so
        // construction fails.
        typeface = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
    }

    /**
     * A null list is ignored and the previous list stays; otherwise the given reference is stored
     * and every row is redrawn.
     */
    public void setData(List<RecomingBean.DataBean> jobs) {
        if (null != jobs) {
            this.jobs = jobs;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_job, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        RecomingBean.DataBean bean = jobs.get(position);
        // An empty or null address shows "未知". The same addressText view is passed to
        // bindFourLabels at the end of this method, which runs after this.
        if (TextUtils.isEmpty(bean.getWork_address())) {
            myViewHolder.addressText.setText("未知");
        } else {
            myViewHolder.addressText.setText(bean.getWork_address());
        }
        ViewUtils.setTextIfNotEmpty(myViewHolder.jobName, bean.getJob_name());
        // A count above zero shows the badge, e.g. 3 gives "3新推荐"; zero or below hides it. Both
        // branches set visibility because rows are recycled.
        if (bean.getLast_recommend_num() > 0) {
            myViewHolder.hasNewText.setVisibility(View.VISIBLE);
            myViewHolder.hasNewText.setText(bean.getLast_recommend_num()+"新推荐");
        } else {
            myViewHolder.hasNewText.setVisibility(View.GONE);
        }
        // The count arrives as a string: null, empty or "0" hide the view, and e.g. "5" shows
        // "有意向5人".
        if (!TextUtils.isEmpty(bean.getAccept_invitation_people()) && !"0".equals(bean.getAccept_invitation_people())) {
            myViewHolder.receivedView.setVisibility(View.VISIBLE);
            ViewUtils.setTextIfNotEmpty(myViewHolder.receivedInvNum, "有意向"+bean.getAccept_invitation_people()+"人");
        } else {
            myViewHolder.receivedView.setVisibility(View.GONE);
        }
        // Same rule as the interested counter: "2" shows "沟通过 2 人", and null, empty or "0" hide
        // the view.
        if (!TextUtils.isEmpty(bean.getHas_invitation_people()) && !"0".equals(bean.getHas_invitation_people())) {
            myViewHolder.inviteView.setVisibility(View.VISIBLE);
            ViewUtils.setTextIfNotEmpty(myViewHolder.inviteNum, "沟通过 "+bean.getHas_invitation_people()+" 人");
        } else {
            myViewHolder.inviteView.setVisibility(View.GONE);
        }

        // Reads the visibilities set just above, so it must stay after both counter blocks; the
        // placeholder shows only when neither counter is visible.
        if (myViewHolder.receivedView.getVisibility() == View.GONE && myViewHolder.inviteView.getVisibility() == View.GONE) {
            myViewHolder.noNumText.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.noNumText.setVisibility(View.GONE);
        }

        //职位删除图片处理
        if ("0".equals(bean.getOriginal_publish_status())) {
            // Overrides the badge decision made earlier, so this block must come after it: a job
            // whose original publish status is "0" never shows the badge.
            myViewHolder.hasNewText.setVisibility(View.GONE);
            myViewHolder.invalidIcon.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.invalidIcon.setVisibility(View.GONE);
        }

        // Runs last, after the address fallback above, and binds salary, address, work years and
        // degree together.
        ViewUtils.bindFourLabels(myViewHolder.salaryText, bean.getSalary(),
                myViewHolder.addressText, bean.getWork_address(),
                myViewHolder.workYearText, bean.getWork_years(),
                myViewHolder.degreeText, bean.getDegree());
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView jobName;
        TextView companyName;
        TextView salaryText;
        TextView hasNewText;
        ImageView channelIcon;
        TextView inviteNum;
        TextView addressText;
        TextView workYearText;
        TextView degreeText;
        TextView receivedInvNum;
        TextView noNumText;
        View rootLayout;

        TextView inviteIcon;
        TextView receivedIcon;
        View inviteView;
        View receivedView;
        ImageView invalidIcon;

        /**
         * Lookups run once per inflated row. The typeface is applied here rather than in
         * onBindViewHolder because it never changes between rows.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            inviteView = itemView.findViewById(R.id.invite_view);
            receivedView = itemView.findViewById(R.id.received_view);
            jobName = (TextView) itemView.findViewById(R.id.tv_job_name);
            companyName = (TextView) itemView.findViewById(R.id.tv_company_name);
            inviteNum = (TextView) itemView.findViewById(R.id.tv_invite_num);
            receivedInvNum = (TextView) itemView.findViewById(R.id.tv_received_inv_num);
            hasNewText = (TextView) itemView.findViewById(R.id.has_new_text);
            noNumText = (TextView) itemView.findViewById(R.id.no_num);
            rootLayout = itemView.findViewById(R.id.ll_root);
            channelIcon = (ImageView) itemView.findViewById(R.id.channel_icon);
            salaryText = (TextView) itemView.findViewById(R.id.tv_salary);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            workYearText = (TextView) itemView.findViewById(R.id.tv_work_year);
            degreeText = (TextView) itemView.findViewById(R.id.tv_degree);

            jobName = (TextView) itemView.findViewById(R.id.tv_job_name);
            hasNewText = (TextView) itemView.findViewById(R.id.has_new_text);
            noNumText = (TextView) itemView.findViewById(R.id.no_num);
            inviteIcon = (TextView) itemView.findViewById(R.id.invite_icon);
            receivedIcon = (TextView) itemView.findViewById(R.id.received_icon);
            invalidIcon = (ImageView) itemView.findViewById(R.id.iv_invalid);

            // Relies on the outer typeface field, which the constructor has always set before any
            // holder is created.
            inviteIcon.setTypeface(typeface);
            receivedIcon.setTypeface(typeface);
        }
    }
}
