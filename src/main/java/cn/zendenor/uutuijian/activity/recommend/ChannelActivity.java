/*
 * Shows the recruitment channels fetched from the server and sends a tap either to that channel's
 * account list, when it already has data, or to a channel login screen. initData reads the entry
 * source and starts loadChannels, whose callback fills the adapter. The same load runs again
 * whenever AppPreferences broadcasts event 510 or 513 to the listener registered in onCreate.
 * While the static AppPreferences.selectedResume is set, the screen works as a one-step picker:
 * the close button clears the resume and leaves, and any channel tap also closes this screen after
 * navigating.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.ChannelAdapter;
import cn.zendenor.uutuijian.bean.ChannelListBean;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import java.util.List;

public class ChannelActivity extends BaseActivity {

    private RecyclerView channelList;
    /**
     * Holds the server's channel list. It stays null until the first successful load, and a later
     * response without channel infos keeps the previous list.
     */
    private List<ChannelListBean.ChannelInfo> channels;
    private ChannelAdapter adapter;
    /**
     * Entry source read from the "fwtcb" extra, 0 when absent; it is only passed on to the channel
     * login screen.
     */
    private int fromWhere;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_channel;
    }

    @Override
    public void initViews()
    {
        showTitle("招聘渠道");
        channelList = (RecyclerView)findView(R.id.channel_list);
        channelList.setLayoutManager(new LinearLayoutManager(this));
        channelList.setItemAnimator(new DefaultItemAnimator());
        // Rows are separated by a vertical divider drawn from divider_bg.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg));
        channelList.addItemDecoration(dividerItemDecoration);
        adapter = new ChannelAdapter(this);
        channelList.setAdapter(adapter);
        // In resume-picking mode the back arrow becomes a close button that drops the picked
        // resume before finishing, so the selection does not carry past this flow.
        if(AppPreferences.selectedResume != null){
            setLeftIcon(R.drawable.close);
            setLeftClick(new TitleBar.LeftClickListener() {
                @Override
                public void onClick(View viewId) {
                    AppPreferences.selectedResume = null;
                    ChannelActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void initListeners()
    {
        adapter.setOnItemListner(new ChannelAdapter.ChannelItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A channel with at least one bound account (getDataCount above zero) opens its
                // account list. A channel with none goes straight to login and passes fromWhere
                // along.
                if(channels.get(position).getDataCount() > 0){
                    IntentNavigator.openChannelList(ChannelActivity.this,channels.get(position));
                }else{
                    IntentNavigator.openChannelLoginSimple(ChannelActivity.this,channels.get(position),fromWhere);
                }
                // When a resume is being recommended, this screen finishes once the next screen
                // has been started, so back does not return here.
                if(AppPreferences.selectedResume != null){
                    ChannelActivity.this.finish();
                }
            }
        });

        // Repeats the close-button setup from initViews under the same condition.
        if(AppPreferences.selectedResume != null){
            setLeftIcon(R.drawable.close);
            setLeftClick(new TitleBar.LeftClickListener() {
                @Override
                public void onClick(View viewId) {
                    AppPreferences.selectedResume = null;
                    ChannelActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void initData()
    {
        fromWhere = getIntent().getIntExtra("fwtcb",0);
        LogUtils.d("whereToChnnelBind","whereToChnnelBind:"+fromWhere);
        loadChannels();
    }

    public void loadChannels(){
        // Shows the loading dialog; both callbacks dismiss it before doing anything else.
        getLoadingDialog();
        ApiRequests.fetchChannels(this,new ApiCallback<ChannelListBean>() {
            @Override
            public void onFailure(int errorCode,String error) {
                dismissProgressDialog();
                ToastUtils.show(error);
            }

            @Override
            public void onSuccess(ChannelListBean listBean) {
                dismissProgressDialog();
                // A published-job count of zero or less closes any open AllJobListActivity through
                // the activity stack.
                if(listBean.getPublishjobnum() <= 0){
                    ActivityStack.getInstance().finishActivity(AllJobListActivity.class);
                }
                // A null channel list leaves the adapter showing whatever it had before.
                if(listBean.getChannnel_infos() != null){
                    channels = listBean.getChannnel_infos();
                    adapter.setChannels(channels);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is a field initialised with the instance, so it already exists here. It is
        // removed again in onDestroy so events stop reaching a closed screen.
        AppPreferences.getInstance().addListener(channelEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppPreferences.getInstance().removeListener(channelEventListener);
    }

    // 收到渠道相关事件时重新加载渠道列表
    AppPreferences.StateChangeListener channelEventListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int eventId) {
            // Events 510 and 513 both trigger a full reload, and every other event id is ignored.
            if(eventId == 510){
                loadChannels();
            }else if(eventId == 513){
                loadChannels();
            }
        }
    };
}
