/*
 * Lists the accounts bound under one recruitment channel, which arrives as the serializable
 * "channel_info" extra. From here the user can open an account's jobs, log in to an account again,
 * add an account or delete one. Deleting and the job screen's result both change channelEntities
 * by row position and then notify the adapter. After a successful delete the screen lowers the
 * stored channel count and broadcasts events 510, 513 and 517, which makes ChannelActivity reload.
 * Opening a login screen finishes this one, and so does deleting the last account.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.ChannelListAdapter;
import cn.zendenor.uutuijian.bean.ChannelListBean;
import cn.zendenor.uutuijian.dialog.ButtonDialog;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.flikerprogressbar.FlikerProgressBar;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import java.util.List;

public class ChannelListActivity extends BaseActivity {

    private RecyclerView channelList;
    private ChannelListAdapter adapter;
    /**
     * Accounts of the channel, indexed by the same positions the adapter reports in its click
     * callbacks.
     */
    private List<ChannelListBean.ChannelEntity> channelEntities;
    /**
     * Channel passed in by the caller. Its name builds titles, and it is passed on to the login
     * screens.
     */
    private ChannelListBean.ChannelInfo channelInfo;
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_channel_list;
    }

    @Override
    public void initViews()
    {
        showTitle("招聘渠道");
        // The add icon on the right starts a fresh login for this channel (see setRightClick
        // below).
        setRightIcon(R.drawable.add_btn);
        channelList = (RecyclerView)findView(R.id.channel_list);
        channelList.setLayoutManager(new LinearLayoutManager(this));
        channelList.setItemAnimator(new DefaultItemAnimator());
        adapter = new ChannelListAdapter(this);
        channelList.setAdapter(adapter);
    }

    @Override
    public void initListeners()
    {
        if(AppPreferences.selectedResume != null){
            setLeftIcon(R.drawable.close);
            setLeftClick(new TitleBar.LeftClickListener() {
                @Override
                public void onClick(View viewId) {
                    AppPreferences.selectedResume = null;
                    ChannelListActivity.this.finish();
                }
            });
        }

        adapter.setOnItemListner(new ChannelListAdapter.ChannelListItemListener() {
            @Override
            public void onItemClick(int position) {
                // Only accounts whose account_state is the string "1" open their job list; taps on
                // other rows do nothing. The job list receives a title made of the channel name
                // and corporation name joined by a colon, the current recommend count and the row
                // position. It is started with request code 5001 so onActivityResult can write the
                // new count back.
                if("1".equals(channelEntities.get(position).getAccount_state())){
                    IntentNavigator.openJobListForResult(ChannelListActivity.this,channelEntities.get(position).getChannel_id(),channelInfo.getChannel_name()+":"+channelEntities.get(position).getCorporation_name(),channelEntities.get(position).getRecommend_jobs_num(),position,5001);
                }
            }

            @Override
            public void onRightClick(final int position) {
                // Deleting from a row passes finish 0, so no login screen follows the delete.
                showDeleteConfirm(position,channelEntities.get(position).getChannel_id(),0);
            }

            @Override
            public void onProgressClick(int position, FlikerProgressBar progressBar) {
                // Only the normal and error progress states reopen login for this account, with
                // request 1002, and close this list. Any other status ignores the tap.
                switch (progressBar.getStatus()){
                    case FlikerProgressBar.STATUS_NORMAL:
                    case FlikerProgressBar.STATUS_ERROR:
                        IntentNavigator.openChannelLogin(ChannelListActivity.this,channelInfo,channelEntities.get(position).getChannel_id(),1002);
                        ChannelListActivity.this.finish();
                        break;
                }
            }
        });

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View view) {
                // Adding an account opens login for the channel without an account id and closes
                // this screen.
                IntentNavigator.openChannelLoginSimple(ChannelListActivity.this, channelInfo, 1002);
                ChannelListActivity.this.finish();
            }
        });
    }

    @Override
    public void initData()
    {
        channelInfo = (ChannelListBean.ChannelInfo) getIntent().getSerializableExtra("channel_info");
        // Without a channel there is nothing to list, so the screen closes at once and the rest of
        // initData is skipped.
        if(channelInfo == null){
            this.finish();
            return;
        }
        // The channel's own name replaces the default title when it is not empty.
        if(!TextUtils.isEmpty(channelInfo.getChannel_name())){
            showTitle(channelInfo.getChannel_name());
        }
        channelEntities = channelInfo.getData();
        adapter.setEntities(channelEntities);
    }

    /**
     * A finish value of 1 makes a successful delete go on to the login screen for the same
     * channel; any other value only updates the list.
     */
    public void deleteChannel(final int position,String channelId,final int finish){
        getLoadingDialog();
        ApiRequests.deleteChannel(channelId,this,new ApiCallback() {
            @Override
            public void onFailure(int errorCode,String error) {
                dismissProgressDialog();
                ToastUtils.show(error);
            }
            @Override
            public void onSuccess(Object bean) {
                handleDeleteSuccess((String)bean);
            }

            public void handleDeleteSuccess(String response) {
                dismissProgressDialog();
                ToastUtils.show("渠道删除成功");
                // The row is removed by the position captured when the dialog opened. The adapter
                // is then refreshed and reset.
                channelEntities.remove(position);
                adapter.notifyDataSetChanged();
                adapter.reset();
                // Removing the last account leaves nothing to show, so the screen finishes. finish
                // does not return early, so the count update and broadcasts below still run.
                if(channelEntities == null || channelEntities.size() == 0){
                    ChannelListActivity.this.finish();
                }
                //渠道数量－1
                AppPreferences.getInstance().setChannelNum(AppPreferences.getInstance().getChannelNum() - 1);
                // These broadcasts let registered listeners refresh; ChannelActivity reloads on
                // 510 and 513.
                AppPreferences.getInstance().notifyListeners(510);
                AppPreferences.getInstance().notifyListeners(513);
                AppPreferences.getInstance().notifyListeners(517);
                if(finish == 1){
                    IntentNavigator.openChannelLoginSimple(ChannelListActivity.this, channelInfo, 1002);
                    ChannelListActivity.this.finish();
                }
            }
        });
    }

    /**
     * Builds the confirmation from three centered lines, sized 30px and 24px.
     */
    private void showDeleteConfirm(final int position,final String channelId, final int finish){
        // One shared LayoutParams with CENTER gravity centres each of the three lines in the
        // dialog.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        final ButtonDialog buttonDialog = new ButtonDialog(this);
        TextView textView = new TextView(this);
        textView.setText("删除渠道后");
        textView.setTextColor(getResources().getColor(R.color.pure_black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,30f);
        textView.setLayoutParams(params);
        textView.setPadding(0,10,0,0);
        TextView textView1 = new TextView(this);
        textView1.setText("推荐中职位自动结束推荐");
        textView1.setTextColor(getResources().getColor(R.color.pure_black));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,30f);
        textView1.setLayoutParams(params);
        textView1.setPadding(0,10,0,0);
        TextView textView2 = new TextView(this);
        textView2.setText("渠道中其他职位都将被移除");
        textView2.setTextColor(getResources().getColor(R.color.pure_black));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,24f);
        textView2.setLayoutParams(params);
        textView2.setPadding(0,10,0,0);
        buttonDialog.setContentViews(textView,textView1,textView2);
        // Text sizes are passed through AutoUtils after the views have been handed to the dialog.
        com.zhy.autolayout.utils.AutoUtils.autoTextSize(textView);
        com.zhy.autolayout.utils.AutoUtils.autoTextSize(textView1);
        com.zhy.autolayout.utils.AutoUtils.autoTextSize(textView2);

        // The positive button is the cancel action and only dismisses. The delete button dismisses
        // first and then starts the server delete.
        buttonDialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonDialog.dismiss();
            }
        });
        buttonDialog.setDeleteButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonDialog.dismiss();
                deleteChannel(position, channelId,finish);
            }
        });

        buttonDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the job list (request 5001) is used. A position of -1, or
        // a missing one, changes nothing. Otherwise that row's recommend count becomes the
        // returned "num" (0 when absent), and only that row is redrawn.
        if(requestCode == 5001 && resultCode == Activity.RESULT_OK){
            int position = data.getIntExtra("position",-1);
            if(position >= 0){
                int recommendNum = data.getIntExtra("num",0);
                channelEntities.get(position).setRecommend_jobs_num(recommendNum);
                adapter.notifyItemChanged(position);
            }
        }
    }

}
