/*
 * Lists the user's recruitment mailbox channels in a vertical list with dividers, fetched from the
 * server when the activity loads its data and fetched again whenever AppPreferences delivers event
 * 523 to the listener registered in initViews. Tapping a channel opens the email manager when it
 * already holds emails, otherwise the email login screen. The listener is removed in onDestroy,
 * pairing the registration.
 */
package cn.zendenor.uutuijian.activity.my;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.EmailChannelAdapter;
import cn.zendenor.uutuijian.bean.EmailChannelBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import java.util.List;

public class EmailBoxActivity extends BaseActivity {

	private RecyclerView emailList;
	private EmailChannelAdapter emailAdapter;
	/**
	 * Stays null until the first successful load, and the click handler reads it by adapter
	 * position, so it must match what the adapter was given.
	 */
	List<EmailChannelBean.EmailChannel> emailChannels;

	@Override
	public int getLayoutId() {
		return R.layout.activity_email_box;
	}

	@Override
	public void initViews() {
		showTitle("我的招聘邮箱");
		emailList = findView(R.id.email_box_list);
		emailList.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration dividerItemDecoration =
				new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg));
		emailList.addItemDecoration(dividerItemDecoration);
		emailAdapter = new EmailChannelAdapter(this);
		emailList.setAdapter(emailAdapter);
		// Registered here and removed in onDestroy so the shared AppPreferences instance stops
		// calling into this activity after it is destroyed.
		AppPreferences.getInstance().addListener(emailBoxListener);
	}

	@Override
	public void initListeners() {
		emailAdapter.setOnItemClickListener(new EmailChannelAdapter.EmailItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// A count above zero means the channel is already bound, so the manager opens with
				// the whole channel object; zero or less goes to login.
				if(emailChannels.get(position).getEmail_num()>0){
					IntentNavigator.openEmailManager(EmailBoxActivity.this, emailChannels.get(position));
				}else{
					// Type "9" is the one case that opens login without the channel's suffix.
					if("9".equals(emailChannels.get(position).getEmail_type())){
						IntentNavigator.openEmailLogin(EmailBoxActivity.this,emailChannels.get(position).getEmail_type(),emailChannels.get(position).getEmail_name(),null,null);
					}else{
						IntentNavigator.openEmailLogin(EmailBoxActivity.this,emailChannels.get(position).getEmail_type(),emailChannels.get(position).getEmail_name(),emailChannels.get(position).getSuffix(),null);
					}

				}
			}
		});

	}

	@Override
	public void initData() {
		loadEmailChannels();
	}

	//加载邮箱渠道
	public void loadEmailChannels() {
		getLoadingDialog();
		ApiRequests.fetchEmailChannels(this, new ApiCallback<EmailChannelBean>(){

			@Override
			public void onSuccess(EmailChannelBean data) {
				dismissProgressDialog();
				// The field is updated before the adapter so later clicks index the same newly
				// loaded list.
				emailChannels = data.getData();
				emailAdapter.setChannels(emailChannels);
			}

			@Override
			public void onFailure(int errCode, String message) {
				// On failure the list keeps whatever it showed before, or stays empty on first
				// load.
				dismissProgressDialog();
			}

		});
	}

	AppPreferences.StateChangeListener emailBoxListener = new AppPreferences.StateChangeListener() {
		@Override
		public void onEvent(int event) {
			switch (event) {
			case 523:
				loadEmailChannels();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppPreferences.getInstance().removeListener(emailBoxListener);
	}

}
