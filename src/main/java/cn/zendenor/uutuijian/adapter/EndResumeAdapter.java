/*
 * Renders resume records as RecyclerView rows and reports a row tap through ResumeItemListener.
 * onBindViewHolder builds display strings by joining only the non-empty fields and sets the photo,
 * sex icon and relative accept time. It turns the numeric resume_status into a coloured label
 * drawn with an icon font. The font is loaded once in the constructor and reused for every row.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
import cn.zendenor.uutuijian.bean.ResumeBean;

import java.util.ArrayList;
import java.util.List;

public class EndResumeAdapter extends RecyclerView.Adapter<EndResumeAdapter.ResumeViewHolder> {

    /**
     * Starts empty and is replaced wholesale by setResumes.
     */
    private List<ResumeBean.Data> resumes;
    private Context context;
    private ResumeItemListener listener;
    /**
     * Parallel to statusColors and indexed by resume_status minus one: "1" maps to
     * already_accepted, "2" to not_accepted and "3" to invite_medium.
     */
    private int[] statusTextIds =
        {R.string.already_accepted, R.string.not_accepted, R.string.invite_medium};
    private int[] statusColors = {R.color.inv_right, R.color.inv_red, R.color.inv_send};
    private Typeface iconTypeface;

    public EndResumeAdapter(Context context) {
        this.context = context;
        resumes = new ArrayList<ResumeBean.Data>();
        // Reading the asset font here means it is loaded once per adapter instead of once per
        // bind.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
    }

    /**
     * Null input is ignored; otherwise the new list replaces the old one by reference and all rows
     * redraw.
     */
    public void setResumes(List<ResumeBean.Data> newResumes) {
        if (newResumes != null) {
            this.resumes = newResumes;
            notifyDataSetChanged();
        }
    }

    public void setOnItemListener(ResumeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public ResumeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_resume, parent, false);
        ResumeViewHolder resumeViewHolder = new ResumeViewHolder(view);
        return resumeViewHolder;
    }

    @Override
    public void onBindViewHolder(ResumeViewHolder holder, final int position) {
        final ResumeBean.Data resume = resumes.get(position);
        ImageLoader.getInstance(context)
            .displayCircle(ImageUrlUtils.getImageUrl(resume.getHead_icon()), holder.headIcon, 0, 0);//头像

        holder.jobHunterName.setText(resume.getJobhunter_name());//姓名

        // Each present field is followed by two spaces except salary, which comes last, and empty
        // fields drop out. For example, address "A", age "25", salary "10k" and nothing else gives
        // "A  25岁  10k".
        String work_address = TextUtils.isEmpty(resume.getWork_address()) ? "" : resume.getWork_address() + "  ";
        String age =
            TextUtils.isEmpty(resume.getAge()) ? "" : resume.getAge() + "岁  ";
        String top_degree = TextUtils.isEmpty(resume.getTop_degree()) ? ""
            : resume.getTop_degree() + "  ";
        String work_years = TextUtils.isEmpty(resume.getWork_years()) ? ""
            : resume.getWork_years() + "  ";
        String salary =
            TextUtils.isEmpty(resume.getSalary()) ? "" : resume.getSalary();
        holder.ageWorkCityText
            .setText(work_address + age + top_degree + work_years + salary);

        String last_job = "";
        // The result is job, company, or job|company depending on which of the two are non-empty,
        // and "" when both are missing.
        if (TextUtils.isEmpty(resume.getLast_job())) {
            last_job = TextUtils.isEmpty(resume.getLast_company()) ? ""
                : resume.getLast_company();
        } else {
            last_job = TextUtils.isEmpty(resume.getLast_company()) ? resume
                .getLast_job() : resume.getLast_job() + "|" + resume
                .getLast_company();
        }
        holder.lastJobCompanyText.setText(last_job);//最近工作经历//职位描述|公司

        String top_degree_school = "";
        // Same join rule as above, with school first and major second.
        if (TextUtils.isEmpty(resume.getTop_degree_school())) {
            top_degree_school = TextUtils.isEmpty(resume.getTop_degree_major()) ? ""
                : resume
                    .getTop_degree_major();
        } else {
            top_degree_school = TextUtils.isEmpty(resume.getTop_degree_major()) ? resume
                .getTop_degree_school() : resume.getTop_degree_school() + "|" + resume
                .getTop_degree_major();
        }
        holder.schoolMajorDegreeText.setText(top_degree_school);//最高学历学校|专业
        //判断是否有推荐理由,有就显示,没有就隐藏
        if (!TextUtils.isEmpty(resume.getRecommend_reason())) {
            holder.recommendLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.recommendReasonText.setText(resume.getRecommend_reason());//推荐理由
        } else {
            holder.recommendLayout.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        }
        //判断用户性别
        if ("1".equals(resume.getSex())) {
            // Only sex "1" gets the male icon; "2", null and any other value get the female icon.
            ImageLoader.getInstance(context).displayResourceCircle(R.drawable.male, holder.sexIcon, 0, 0);
        } else {
            ImageLoader.getInstance(context).displayResourceCircle(R.drawable.female, holder.sexIcon, 0, 0);
        }

        //转换时间戳
        try {
            // A null or non-numeric accept_time throws here, and the catch shows the raw value
            // instead of a relative time.
            long accept_time = Long.valueOf(resume.getAccept_time());
            holder.updateTimeText.setText(DateUtils.formatRelativeTime(accept_time));//更新时间
        } catch (Exception e) {
            holder.updateTimeText.setText(resume.getAccept_time());//更新时间
        }
        holder.applyDaysText.setTypeface(iconTypeface);
        // -1 is the default so a failed parse falls into the out-of-range branch below.
        int status_index = -1;
        try {
            // For example, status "2" gives index 1, which picks not_accepted with colour inv_red.
            status_index = Integer.valueOf(resume.getResume_status()) - 1;
        } catch (Exception e) {
            // A null, empty or non-numeric status leaves the index out of range.
        }
        // Valid indexes are 0 to 2; status "0" gives -1 and "4" gives 3, and both clear the label.
        if (status_index < statusColors.length && status_index >= 0) {
            holder.applyDaysText.setTextColor(
                ContextCompat.getColor(context, statusColors[status_index]));
            holder.applyDaysText.setText(statusTextIds[status_index]);
            // A refusal reason is added only for status "2". With reason "X", the label becomes
            // the not_accepted text followed by ":X".
            if ("2".equals(resume.getResume_status()) && !TextUtils
                .isEmpty(resume.getRefuse_reason())) {
                holder.applyDaysText.setText(holder.applyDaysText.getText().toString() + ":"
                    + resume.getRefuse_reason());
            }

        } else {
            holder.applyDaysText.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is captured at bind time rather than read when the tap happens.
                    listener.onItemClick(position);
                }
            }
        });
        // This check runs on the text set earlier, so the view is hidden exactly when both
        // last_job and last_company were empty.
        if (!TextUtils.isEmpty(holder.lastJobCompanyText.getText().toString())) {
            holder.lastJobCompanyText.setVisibility(View.VISIBLE);
        } else {
            holder.lastJobCompanyText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return resumes.size();
    }

    /**
     * Receives the bound position of a tapped row.
     */
    public interface ResumeItemListener {//简历栏item的点击方法

        void onItemClick(int position);

    }

    /**
     * Child views are looked up once per inflated row.
     */
    class ResumeViewHolder
        extends RecyclerView.ViewHolder {

        TextView updateTimeText;//更新时间
        ImageView headIcon;//头像
        TextView applyDaysText;//简历状态
        TextView jobHunterName;//名字
        TextView ageWorkCityText;//年龄,工作年限,学历,工作城市,期望薪资
        TextView lastJobCompanyText;//上一份工作的职位和公司
        TextView schoolMajorDegreeText;//毕业学校|专业
        TextView recommendReasonText;//推荐理由
        ImageView sexIcon;//性别的icon
        LinearLayout recommendLayout;//推荐理由布局
        View lineView;//推荐理由上面的线

        public ResumeViewHolder(View itemView) {
            super(itemView);
            updateTimeText = (TextView) itemView.findViewById(R.id.resume_update_time);
            headIcon = (ImageView) itemView.findViewById(R.id.ivHeadUrl);
            applyDaysText = (TextView) itemView.findViewById(R.id.tvApplyDays);
            jobHunterName = (TextView) itemView.findViewById(R.id.tvJobHunterName);
            ageWorkCityText = (TextView) itemView.findViewById(R.id.tvAgeWorkYearsCity);
            lastJobCompanyText = (TextView) itemView.findViewById(R.id.tvLastJobCompany);
            schoolMajorDegreeText = (TextView) itemView.findViewById(R.id.tvSchoolMajorDegree);
            recommendReasonText = (TextView) itemView.findViewById(R.id.tvRecommendReason);
            sexIcon = (ImageView) itemView.findViewById(R.id.sex_icon);
            recommendLayout = (LinearLayout) itemView.findViewById(R.id.ll_rec_reason);
            lineView = itemView.findViewById(R.id.line_view);

        }
    }
}
