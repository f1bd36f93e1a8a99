/*
 * Shows a list of resumes, one item_resume row each. setData swaps the list and redraws. The
 * RecyclerView callbacks delegate to the public createHolder and bindHolder. bindHolder fills the
 * avatar, the name (coloured by read state), three joined summary lines, the sex icon, apply days
 * and the refresh time. It then wires the delete icon and the whole row to an optional
 * ResumeItemListener, passing the bound position.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.bean.GetlatesBean;

import java.util.ArrayList;
import java.util.List;

public class ResumeListAdapter extends RecyclerView.Adapter{
    private List<GetlatesBean.ResumeListBean> resumes;
    private Context context;
    /**
     * Optional; while it is null, row and delete clicks do nothing.
     */
    private ResumeItemListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders built by
        // createHolder.
        bindHolder((ResumeViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    class ResumeViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView ageWorkCityText;
        TextView lastJobCompanyText;
        TextView schoolMajorDegreeText;
        TextView recommendReasonText;
        ImageView headIcon;
        TextView updateTimeText;
        TextView applyDaysText;
        ImageView sexIcon;
        LinearLayout reasonLayout;
        ImageView deleteIcon;

        public ResumeViewHolder(View itemView) {
            super(itemView);

            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            updateTimeText = (TextView) itemView.findViewById(R.id.resume_update_time);
            headIcon = (ImageView) itemView.findViewById(R.id.ivHeadUrl);
            applyDaysText = (TextView) itemView.findViewById(R.id.tvApplyDays);
            nameText = (TextView) itemView.findViewById(R.id.tvJobHunterName);
            ageWorkCityText = (TextView) itemView.findViewById(R.id.tvAgeWorkYearsCity);
            lastJobCompanyText = (TextView) itemView.findViewById(R.id.tvLastJobCompany);
            schoolMajorDegreeText = (TextView) itemView.findViewById(R.id.tvSchoolMajorDegree);
            recommendReasonText = (TextView) itemView.findViewById(R.id.tvRecommendReason);
            sexIcon = (ImageView) itemView.findViewById(R.id.sex_icon);
            reasonLayout = (LinearLayout) itemView.findViewById(R.id.ll_rec_reason);
            deleteIcon = (ImageView) itemView.findViewById(R.id.delete_image);
        }
    }

    public ResumeListAdapter(Context context) {
        this.context = context;
        resumes = new ArrayList<>();
    }

    /**
     * A null list is ignored and the previous one stays; otherwise the reference is stored and all
     * rows redraw.
     */
    public void setData(List<GetlatesBean.ResumeListBean> resumes){
        if(resumes!=null) {
            this.resumes = resumes;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return resumes.size();
    }

    public ResumeViewHolder createHolder(ViewGroup parent,int viewType){
        return new ResumeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_resume,parent,false));
    }

    public void bindHolder(final ResumeViewHolder holder, final int position){
        final GetlatesBean.ResumeListBean resumeListBean = resumes.get(position);
        // ImageUrlUtils builds the avatar address from the bean's head icon value, and ImageLoader
        // draws it as a circle.
        ImageLoader.getInstance(context).displayCircle(ImageUrlUtils.getImageUrl(resumeListBean.getHead_icon()), holder.headIcon,0,0);
        holder.nameText.setText(resumeListBean.getJobhunter_name());
        // Only an is_read value of exactly "0" colours the name blue; "1", null or anything else
        // gives gray.
        if ("0".equals(resumeListBean.getIs_read())) {
            holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.whole_blue));
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.base_gray_text_color));
        }
        // Each non-empty part is followed by two spaces, and salary comes last with none. E.g.
        // address "Beijing", age "28", degree empty, years "5年", salary "20k" gives "Beijing  28岁
        // 5年  20k".
        holder.ageWorkCityText.setText(
                (TextUtils.isEmpty(resumeListBean.getWork_address()) ? "" : resumeListBean.getWork_address()+ "  ")
                        + (TextUtils.isEmpty(resumeListBean.getAge()) ? "" : resumeListBean.getAge()+ "岁  ")
                        + (TextUtils.isEmpty(resumeListBean.getDegree())? "" : resumeListBean.getDegree()+ "  ")
                        + (TextUtils.isEmpty(resumeListBean.getWork_years()) ? "" : resumeListBean.getWork_years() + "  ")
                        + (TextUtils.isEmpty(resumeListBean.getSalary()) ? "" : resumeListBean.getSalary())
        );
        // The job and company are joined with "|" only when both are non-empty. Job "Engineer"
        // with an empty company gives "Engineer", and both empty give "".
        holder.lastJobCompanyText.setText(
                TextUtils.isEmpty(resumeListBean.getLast_job())
                        ? (TextUtils.isEmpty(resumeListBean.getLast_company()) ? "" : resumeListBean.getLast_company()) :
                        (TextUtils.isEmpty(resumeListBean.getLast_company())
                                ? resumeListBean.getLast_job()
                                : resumeListBean.getLast_job() + "|" + resumeListBean.getLast_company()));
        // Same rule for school and major: school "X" with major "Y" gives "X|Y", and either alone
        // is shown by itself.
        holder.schoolMajorDegreeText.setText(
                TextUtils.isEmpty(resumeListBean.getTop_degree_school())
                        ? (TextUtils.isEmpty(resumeListBean.getTop_degree_major()) ? "" : resumeListBean.getTop_degree_major())
                        : (TextUtils.isEmpty(resumeListBean.getTop_degree_major())
                        ? resumeListBean.getTop_degree_school()
                        : resumeListBean.getTop_degree_school() + "|"
                        + resumeListBean.getTop_degree_major()));
        holder.recommendReasonText.setText(resumeListBean.getRecommend_reason());
        // A sex value of "1" draws the male icon; any other value, including null, draws the
        // female one.
        if ("1".equals(resumeListBean.getSex())) {
            ImageLoader.getInstance(context).displayResourceCircle(R.drawable.male, holder.sexIcon,0, 0);
        } else {
            ImageLoader.getInstance(context).displayResourceCircle(R.drawable.female, holder.sexIcon,0, 0);
        }

        // An empty apply_days leaves the text as it was; a value like "30" gives "求职30天".
        if(!TextUtils.isEmpty(resumeListBean.getApply_days())) {
            holder.applyDaysText.setText("求职"+resumeListBean.getApply_days() + "天");
        }
        // Long.valueOf throws for a null or non-numeric refresh time; the catch then shows the raw
        // string instead of the relative format.
        try {
            long time = Long.valueOf(resumeListBean.getRefresh_time());
            holder.updateTimeText.setText(DateUtils.formatRelativeTimeToday(time)+"更新");
        } catch (Exception e) {
            holder.updateTimeText.setText(resumeListBean.getRefresh_time());
        }
        holder.deleteIcon.setVisibility(View.VISIBLE);
        // Both click handlers capture the position given at bind time, not a position looked up at
        // click time.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onDeleteClick(view,position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onItemClick(position);
            }
        });

        // Decides visibility from the text set above, so it must run after that setText; an empty
        // result collapses the line with GONE.
        if (!TextUtils.isEmpty(holder.lastJobCompanyText.getText().toString())) {
            holder.lastJobCompanyText.setVisibility(View.VISIBLE);
        } else {
            holder.lastJobCompanyText.setVisibility(View.GONE);
        }
    }

    public void setOnItemListener(ResumeItemListener listener){
        this.listener = listener;
    }

    /**
     * Implemented by the screen owning the list; onDeleteClick also receives the clicked icon
     * view.
     */
    public interface ResumeItemListener{
        void onItemClick(int position);
        void onDeleteClick(View imageView ,int position);
    }
}
