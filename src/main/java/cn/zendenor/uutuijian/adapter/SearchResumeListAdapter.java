/*
 * Shows resume search results, one item_search_resume row per bean, with the same summary format
 * as the resume list. It has no read colouring and no delete wiring, and the divider and reason
 * block are always hidden. When showLoadMore is true, the last row also shows an "all loaded"
 * footer whose text is the keyword from setKeyword. Both values are read at bind time, so they
 * only take effect on rows bound after they change.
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
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.Utils.ImageUrlUtils;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class SearchResumeListAdapter extends RecyclerView.Adapter{

    private List<SearchBean.ResumeListBean> resumes;
    /**
     * Public and read in bindHolder; only rows rebound after a change pick up the new value.
     */
    public boolean showLoadMore = false;    //是否在最后一项显示加载完毕

    private Context context;

    private SearchResumeItemListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchResumeViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    class SearchResumeViewHolder extends RecyclerView.ViewHolder {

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
        View dividerView;
        View loadMoreView;  //全部加载完成的View
        TextView loadMoreText;  //全部加载完成的text

        public SearchResumeViewHolder(View itemView) {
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
            dividerView= itemView.findViewById(R.id.line_view);
            loadMoreView = itemView.findViewById(R.id.no_load_more);
            loadMoreText = (TextView) itemView.findViewById(R.id.no_load_more_text);
        }
    }

    public SearchResumeListAdapter(Context context) {
        this.context = context;
        resumes = new ArrayList<>();
    }

    /**
     * A null list is ignored; otherwise the reference is stored and every row redraws.
     */
    public void setData(List<SearchBean.ResumeListBean> resumes){
        if(resumes!=null) {
            this.resumes = resumes;
            notifyDataSetChanged();
        }
    }

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    public void setOnItemListener(SearchResumeItemListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return resumes.size();
    }

    public SearchResumeViewHolder createHolder(ViewGroup parent,int viewType){
        return new SearchResumeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_resume,parent,false));
    }

    public void bindHolder(final SearchResumeViewHolder holder, final int position){
        final SearchBean.ResumeListBean resumeListBean = resumes.get(position);
        // ImageUrlUtils turns the head icon value into an address that ImageLoader draws as a
        // circle.
        ImageLoader.getInstance(context).displayCircle(ImageUrlUtils.getImageUrl(resumeListBean.getHead_icon()), holder.headIcon,0,0);
        holder.nameText.setText(resumeListBean.getJobhunter_name());

        // Each non-empty part gets two trailing spaces and salary comes last, e.g. age "25" and
        // salary "8k" alone give "25岁  8k".
        holder.ageWorkCityText.setText(
                (TextUtils.isEmpty(resumeListBean.getWork_address()) ? "" : resumeListBean.getWork_address()+ "  ")
                        + (TextUtils.isEmpty(resumeListBean.getAge()) ? "" : resumeListBean.getAge()+ "岁  ")
                        + (TextUtils.isEmpty(resumeListBean.getDegree())? "" : resumeListBean.getDegree()+ "  ")
                        + (TextUtils.isEmpty(resumeListBean.getWork_years()) ? "" : resumeListBean.getWork_years() + "  ")
                        + (TextUtils.isEmpty(resumeListBean.getSalary()) ? "" : resumeListBean.getSalary())
        );
        // Joined with "|" only when both job and company are non-empty; otherwise whichever one
        // exists, or "".
        holder.lastJobCompanyText.setText(
                TextUtils.isEmpty(resumeListBean.getLast_job())
                        ? (TextUtils.isEmpty(resumeListBean.getLast_company()) ? "" : resumeListBean.getLast_company()) :
                        (TextUtils.isEmpty(resumeListBean.getLast_company())
                                ? resumeListBean.getLast_job()
                                : resumeListBean.getLast_job() + "|" + resumeListBean.getLast_company()));
        // Same rule for school and major, e.g. empty school with major "Y" gives "Y".
        holder.schoolMajorDegreeText.setText(
                TextUtils.isEmpty(resumeListBean.getTop_degree_school())
                        ? (TextUtils.isEmpty(resumeListBean.getTop_degree_major()) ? "" : resumeListBean.getTop_degree_major())
                        : (TextUtils.isEmpty(resumeListBean.getTop_degree_major())
                                ? resumeListBean.getTop_degree_school()
                                : resumeListBean.getTop_degree_school() + "|"
                                + resumeListBean.getTop_degree_major()));
        holder.recommendReasonText.setText(resumeListBean.getRecommend_reason());
        // Only a sex value of exactly "1" draws the male icon; everything else, null included,
        // draws the female one.
        if ("1".equals(resumeListBean.getSex())) {
            ImageLoader.getInstance(context).displayResourceCircle(R.drawable.male, holder.sexIcon,0, 0);
        } else {
            ImageLoader.getInstance(context).displayResourceCircle(R.drawable.female, holder.sexIcon,0, 0);
        }

        // The else branch clears the text, so a recycled row never keeps the previous resume's
        // apply days.
        if(!TextUtils.isEmpty(resumeListBean.getApply_days())) {
            holder.applyDaysText.setText("求职"+resumeListBean.getApply_days() + "天");
        } else {
            holder.applyDaysText.setText("");
        }
        // A null or non-numeric refresh time makes Long.valueOf throw, and the raw string is shown
        // instead.
        try {
            long time = Long.valueOf(resumeListBean.getRefresh_time());
            holder.updateTimeText.setText(DateUtils.formatRelativeTimeToday(time)+"更新");
        } catch (Exception e) {
            holder.updateTimeText.setText(resumeListBean.getRefresh_time());
        }
        // The click handler captures the bind-time position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onItemClick(position);
            }
        });

        // Both views are hidden on every bind, whatever the layout declares.
        holder.dividerView.setVisibility(View.GONE);
        holder.reasonLayout.setVisibility(View.GONE);
        // The footer appears only on the last row, e.g. with 10 results only position 9. An empty
        // keyword leaves the footer text as it already was.
        if(showLoadMore && position==(resumes.size()-1)){
            holder.loadMoreView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(keyword)) {
                holder.loadMoreText.setText(keyword);
            }
        } else {
            holder.loadMoreView.setVisibility(View.GONE);
        }

        // Must follow the setText above; an empty job/company line collapses with GONE.
        if (!TextUtils.isEmpty(holder.lastJobCompanyText.getText().toString())) {
            holder.lastJobCompanyText.setVisibility(View.VISIBLE);
        } else {
            holder.lastJobCompanyText.setVisibility(View.GONE);
        }
    }

    /**
     * Has only row clicks, since this adapter wires no delete action.
     */
    public interface SearchResumeItemListener{
        void onItemClick(int position);
    }

    //传递关键字
    private String keyword;
    /**
     * Does not notify; the new keyword shows on the footer's next bind.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
}
