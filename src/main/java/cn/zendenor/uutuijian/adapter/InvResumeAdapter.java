/*
 * Shows invitation records as RecyclerView rows with a read dot, sex icon, circular head image,
 * status labels, job and last message. onBindViewHolder chooses the label text, colour and
 * visibility from the integer feedback_type by indexing parallel resource arrays for types 0 to 2.
 * Type 5 hides all labels and also loads its head image from a different URL base. Unexpected read
 * values show a toast, and unexpected sex values are only logged.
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
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.Utils.ImageUrlUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.bean.InvBean;

import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class InvResumeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty and is replaced by reference in setInvites.
     */
    private List<InvBean.Data> invites;
    private Context context;
    private ItemMarker listener;
    /**
     * statusTextIds has four entries, but the shown code reads only indexes 0 to 2; the text is
     * drawn with the icon font.
     */
    private int[] statusTextIds =
        {R.string.if_commu_send, R.string.if_commu_right, R.string.if_commu_wrong,
            R.string.if_commu_ai};
    /**
     * statusColors and labelTextIds are indexed by feedback_type alongside statusTextIds: 0 gives
     * inv_send and inviting, 1 gives inv_right and received, and 2 gives inv_red and no_receive.
     */
    private int[] statusColors = {R.color.inv_send, R.color.inv_right, R.color.inv_red};
    private int[] labelTextIds = {R.string.inviting, R.string.received, R.string.no_receive};
    private Typeface iconTypeface;

    public InvResumeAdapter(Context context) {
        this.context = context;
        invites = new ArrayList<InvBean.Data>();
        // The icon font is loaded once here and reapplied to picLabel on each bind.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
    }

    /**
     * Null input is ignored and the current list stays; otherwise every row redraws.
     */
    public void setInvites(List<InvBean.Data> newInvites) {
        if (newInvites != null) {
            this.invites = newInvites;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inv, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myviewHolder = (MyViewHolder) holder;
        InvBean.Data invite = invites.get(position);
        // The value is trimmed before comparing, so " 2 " shows the blue dot just as "2" does, and
        // "1" hides it.
        if (!TextUtils.isEmpty(invite.getRead())) {
            if (invite.getRead().trim().equals("1")) {
                myviewHolder.bluePoint.setVisibility(View.GONE);
            } else if (invite.getRead().trim().equals("2")) {
                myviewHolder.bluePoint.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.show("已读 和 未读 状态错误");
            }
        } else {
            ToastUtils.show("读取状态为空");
        }
        // Only "1" or "2" after trimming make the icon visible. Any other value, or an empty one,
        // is only logged, and the icon keeps whatever visibility the recycled view had.
        if (!TextUtils.isEmpty(invite.getSex())) {
            if ("1".equals(invite.getSex().trim())) {
                myviewHolder.sexIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).displayResource(R.drawable.male, myviewHolder.sexIcon);
            } else if ("2".equals(invite.getSex().trim())) {
                myviewHolder.sexIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).displayResource(R.drawable.female, myviewHolder.sexIcon);
            } else {
                LogUtils.d("", "邀请列表性别字段给错了，应该是人妖");
            }
        } else {
            LogUtils.d("", "邀请列表性别字段为空或者空字符串，应该是外星人");
        }
        int feedbackType = invite.getFeedback_type();
        // The tag is set to head_url and read straight back, so the check fails only for a null
        // head_url, which shows def_head_icon.
        myviewHolder.headIcon.setTag(invite.getHead_url());
        if (myviewHolder.headIcon.getTag() != null && myviewHolder.headIcon.getTag()
            .equals(invite.getHead_url())) {
            // Type 5 loads from ApiUrls.BASE_URL plus the raw head_url. All other types go through
            // ImageUrlUtils.getImageUrl.
            if (feedbackType == 5) {
                ImageLoader.getInstance(context)
                    .displayCircle(ApiUrls.BASE_URL + invite.getHead_url(), myviewHolder.headIcon, 0, 0);
            } else {
                ImageLoader.getInstance(context)
                    .displayCircle(ImageUrlUtils.getImageUrl(invite.getHead_url()), myviewHolder.headIcon, 0, 0);
            }
        } else {
            ImageLoader.getInstance(context).displayResourceCircle(R.drawable.def_head_icon, myviewHolder.headIcon, 0, 0);
        }

        // Covers types 0 and 1. Both labels, the colour and the time use the same index, and the
        // refusal text is hidden.
        if (feedbackType <= 1) {
            myviewHolder.typeLabel.setVisibility(View.VISIBLE);
            myviewHolder.picLabel.setVisibility(View.VISIBLE);
            myviewHolder.picLabel.setTypeface(iconTypeface);
            myviewHolder.picLabel.setText(statusTextIds[feedbackType]);
            myviewHolder.picLabel
                .setTextColor(context.getResources().getColor(statusColors[feedbackType]));
            myviewHolder.typeLabel.setText(labelTextIds[feedbackType]);
            myviewHolder.typeLabel
                .setTextColor(context.getResources().getColor(statusColors[feedbackType]));
            myviewHolder.commuTimeText.setVisibility(View.VISIBLE);
            // A null last_time shows "". Otherwise the value must parse as a long, and
            // Long.valueOf throws for a non-numeric string.
            myviewHolder.commuTimeText
                .setText(invite.getLast_time() == null ? "" : DateUtils
                    .formatRelativeTime(Long.valueOf(invite.getLast_time())));//更新时间
            myviewHolder.refuseReasonText.setVisibility(View.GONE);
        } else if (feedbackType == 2) {
            myviewHolder.typeLabel.setVisibility(View.VISIBLE);
            myviewHolder.picLabel.setVisibility(View.VISIBLE);
            myviewHolder.picLabel.setTypeface(iconTypeface);
            myviewHolder.picLabel.setText(statusTextIds[feedbackType]);// 不合适2
            myviewHolder.picLabel
                .setTextColor(context.getResources().getColor(statusColors[feedbackType]));
            myviewHolder.typeLabel.setText(labelTextIds[feedbackType]);
            myviewHolder.typeLabel
                .setTextColor(context.getResources().getColor(statusColors[feedbackType]));
            myviewHolder.commuTimeText.setVisibility(View.VISIBLE);
            myviewHolder.commuTimeText
                .setText(invite.getLast_time() == null ? "" : DateUtils
                    .formatRelativeTime(Long.valueOf(invite.getLast_time())));
            // The reason is shown with a " : " prefix, for example " : X", and is hidden when
            // empty.
            if (!TextUtils.isEmpty(invite.getRefuse_reason())) {
                myviewHolder.refuseReasonText.setVisibility(View.VISIBLE);
                ViewUtils.setTextIfNotEmpty(myviewHolder.refuseReasonText,
                    " : " + invite.getRefuse_reason());
            } else {
                myviewHolder.refuseReasonText.setVisibility(View.GONE);
            }
        } else if (feedbackType == 5) {
            // Type 5 hides both labels, the time and the reason. Values 3, 4 and anything above 5
            // match no branch and leave these four views as previously bound.
            myviewHolder.typeLabel.setVisibility(View.GONE);
            myviewHolder.picLabel.setVisibility(View.GONE);
            myviewHolder.commuTimeText.setVisibility(View.GONE);
            myviewHolder.refuseReasonText.setVisibility(View.GONE);
        }

        // Null name, job or message becomes "" so the recycled view does not keep old text.
        myviewHolder.userName.setText(invite.getJobhunter_name() == null ? "" : invite
            .getJobhunter_name());//用户名
        myviewHolder.jobText.setText(invite.getJob() == null ? "" : invite.getJob());//岗位
        myviewHolder.lastMsgText.setText(invite.getLast_msg() == null ? ""
            : invite.getLast_msg());//消息内容
    }

    @Override
    public int getItemCount() {
        return invites.size();
    }

    /**
     * Stores the listener; the bind code shown does not attach any click handler that calls it.
     */
    public void setOnItemListener(ItemMarker listener) {
        this.listener = listener;
    }

    /**
     * Child views are looked up once when each row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView userName;//姓名
        ImageView headIcon;//头像
        TextView refuseReasonText;//拒绝原因
        AutoLinearLayout rootLayout;//全局LinearLayout
        TextView jobText;//岗位
        TextView lastMsgText;//最后一条消息
        TextView picLabel;//标签图片
        TextView typeLabel;//类型标签
        View bluePoint;//蓝色圆点
        TextView commuTimeText;//沟通时间
        ImageView sexIcon;//性别icon

        public MyViewHolder(View itemView) {
            super(itemView);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_head);
            picLabel = (TextView) itemView.findViewById(R.id.tv_pic);
            typeLabel = (TextView) itemView.findViewById(R.id.text_type);
            bluePoint = itemView.findViewById(R.id.view_blue_point);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            jobText = (TextView) itemView.findViewById(R.id.tv_job);
            lastMsgText = (TextView) itemView.findViewById(R.id.tv_last_msg);
            commuTimeText = (TextView) itemView.findViewById(R.id.tv_commu_time);
            sexIcon = (ImageView) itemView.findViewById(R.id.sex_icon);
            rootLayout = (AutoLinearLayout) itemView.findViewById(R.id.ll_root);
            refuseReasonText = (TextView) itemView.findViewById(R.id.tv_refuse_reason);
        }
    }
}
