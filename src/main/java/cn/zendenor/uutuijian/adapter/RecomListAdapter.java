/*
 * Binds a caller-supplied list of recommended jobs into item_recom_list rows. Each row shows the
 * job name, the company, one joined description line, a channel icon and a fixed row of five tags.
 * The constructor hands over the bean list and the tag-name array, which getItemCount and
 * onBindViewHolder read directly on every call. The adapter never calls notify itself, so callers
 * that change the list must notify it.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.bean.InRecommendedListBean;
import cn.zendenor.uutuijian.view.tagview.TagItem;
import cn.zendenor.uutuijian.view.tagview.TagListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 推荐列表职位的Adapter
 */
public class RecomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InRecommendedListBean.InRecommendedBean> beans;
    /**
     * onBindViewHolder reads indices 0 to 4 on every bind, so this array must hold at least five
     * names or binding throws ArrayIndexOutOfBoundsException.
     */
    private String[] tagNames;
    private OnItemListener listener;

    /**
     * Keeps the given list reference, so rows show whatever the list holds when they are bound.
     */
    public RecomListAdapter(Context context, List<InRecommendedListBean.InRecommendedBean> beans, String[] tagNames) {
        this.context = context;
        this.beans = beans;
        this.tagNames = tagNames;
    }

    public void setOnItemListener(OnItemListener listener){
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to RecyclerView.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recom_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // An element may be null; the guard below then skips every text setter for that row.
        InRecommendedListBean.InRecommendedBean bean = beans.get(position);
        if (bean != null) {
            ViewUtils.setTextIfNotEmpty(myViewHolder.jobName, bean.getJob_name());

            ViewUtils.setTextIfNotEmpty(myViewHolder.companyName, bean.getCompany_name());

                // The work address gates the whole line: a null address gives an empty line even
                // when years, degree or salary are present. Otherwise each non-null extra is
                // appended after three spaces, e.g. address "Shanghai", years null, degree "本科",
                // salary "10k" gives "Shanghai   本科   10k".
                myViewHolder.descText.setText(bean.getWork_address() == null ? "" :
                        bean.getWork_address()
                                + (bean.getWork_years() == null ? "" : "   " + bean.getWork_years())
                                + (bean.getDegree() == null ? "" : "   " + bean.getDegree())
                                + (bean.getSalary() == null ? "" : "   " + bean.getSalary()));
        }
        //渠道
        switch (bean == null ? "" : String.valueOf(bean.getChannel_type())){
            // Only channel type "1" and "2" set an icon; a null bean or any other value sets none
            // in this method.
            case "1":
                myViewHolder.channelIcon.setImageResource(R.drawable.zhilian_icon);
                break;
            case "2":
                myViewHolder.channelIcon.setImageResource(R.drawable.qiancheng_icon);
                break;
        }
        // Five tags are rebuilt on each bind, each with its index as id, the name at that index
        // and an unselected state.
        List<TagItem> tagItemList = new ArrayList<>();
        for (int i = 0; i < 5; i++){
            TagItem tagItem = new TagItem(i,tagNames[i],false);
            tagItemList.add(tagItem);
        }
        // The tag styling is set before setTags hands over the new items.
        myViewHolder.tagList.setSelect(false);
        myViewHolder.tagList.setTagbackGround(R.drawable.text_organge);
        myViewHolder.tagList.setTextColor(R.color.job_list_head_text);
        myViewHolder.tagList.setTags(tagItemList);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, or this throws.
        return beans.size();
    }

    /**
     * Inner class that looks up the row's views once per inflated row so each bind reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView channelIcon;
        TextView jobName;
        TextView companyName;
        TextView descText;
        TextView inviteNumText;
        TextView invitationNumText;
        TextView recommendDaysText;
        TagListView tagList;

        public MyViewHolder(View itemView) {
            super(itemView);
            channelIcon = (ImageView) itemView.findViewById(R.id.iv_channel_icon);
            jobName = (TextView) itemView.findViewById(R.id.tv_job_name);
            companyName = (TextView) itemView.findViewById(R.id.tv_corporation);
            descText = (TextView) itemView.findViewById(R.id.tv_some_desc);
            inviteNumText = (TextView) itemView.findViewById(R.id.invite_num_text);
            invitationNumText = (TextView) itemView.findViewById(R.id.invitation_num_text);
            recommendDaysText = (TextView) itemView.findViewById(R.id.recommend_days_text);
            tagList = (TagListView) itemView.findViewById(R.id.job_tags);
        }
    }

    public interface OnItemListener{
    }
}
