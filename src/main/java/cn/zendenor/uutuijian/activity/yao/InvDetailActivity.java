/*
 * Shows one invitation: a candidate summary card on top and the chat records below, loaded for the
 * inviteId received in the launching intent. initData copies the intent extras into fields, fills
 * the header views it can from them, then calls loadChatDetail. The network result fills the chat
 * list through ChatAdapter.updateRecords, along with the sex icon, update time and profile lines,
 * and it records a mobile number. Tapping the resume card opens the invite resume detail with the
 * job, invite and candidate fields plus that mobile. What that card passes therefore depends on
 * whether loadChatDetail has already finished.
 */
package cn.zendenor.uutuijian.activity.yao;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.Utils.ImageUrlUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.ChatAdapter;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.bean.MsgBean;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zhy.autolayout.AutoLinearLayout;

public class InvDetailActivity extends BaseActivity {

    /**
     * Read from the Feedback_type extra, defaulting to 0. It picks the status string passed when
     * opening the resume.
     */
    private int feedbackType;
    private TextView pursuitJobView;
    private TextView nameView;
    private TextView updateTimeView;
    private ImageView headImage;
    private ImageView sexIcon;
    private TextView cityAgeView;
    private TextView schoolView;
    private TextView companyView;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private ChatAdapter chatAdapter;
    /**
     * Raw head_url extra, passed on unchanged to chatAdapter.updateRecords.
     */
    private String headUrl;
    private AutoLinearLayout resumeLayout;

    /**
     * These start as empty strings, but initData overwrites them with getStringExtra, which yields
     * null for any extra the caller did not send.
     */
    private String jobId = "";
    private String jobHunterId = "";
    private String jobHunterName = "";
    private String jobName = "";
    private String inviteId = "";
    /**
     * Filled only by loadChatDetail from the chat records. It is still empty if the card is tapped
     * before the request returns, or when no record carries a mobile.
     */
    private String mobile = "";
    private String refuseReason = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_inv_detail;
    }

    @Override
    public void initViews() {
        resumeLayout = (AutoLinearLayout) findViewById(R.id.ll_resume_light);
        pursuitJobView = (TextView) findViewById(R.id.tv_pursuit_job);
        nameView = (TextView) findViewById(R.id.tvJobHunterName);
        updateTimeView = (TextView) findViewById(R.id.resume_update_time);
        headImage = (ImageView) findViewById(R.id.ivHeadUrl);
        sexIcon = (ImageView) findViewById(R.id.sex_icon);
        cityAgeView = (TextView) findViewById(R.id.tvCityAgeDegreeYears);
        companyView = (TextView) findViewById(R.id.tvJobCompany);
        schoolView = (TextView) findViewById(R.id.tvSchoolMajorDegree);
        recyclerView = (LRecyclerView) findViewById(R.id.inv_msg_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        chatAdapter = new ChatAdapter(this);
        // LRecyclerView is given the wrapper rather than ChatAdapter itself. Pull refresh and load
        // more are both turned off, so the list is filled once per load.
        wrapperAdapter = new LRecyclerViewAdapter(chatAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

    }

    @Override
    public void initListeners() {

        resumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 is sent on as status "3". Any other type is sent as its own number, so
                // type 2 becomes "2".
                if(feedbackType == 0){
                    IntentNavigator.openResumeDetailInvite(InvDetailActivity.this,
                            jobName, jobId,
                            inviteId, jobHunterId, jobHunterName,"3",refuseReason,mobile, null, null);
                }else{
                    IntentNavigator.openResumeDetailInvite(InvDetailActivity.this,
                            jobName, jobId,
                            inviteId, jobHunterId, jobHunterName,feedbackType + "",refuseReason,mobile, null, null);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The default photo is drawn first, so the circle shows it whenever head_url is empty.
        ImageLoader.getInstance(this).displayResourceCircle(R.drawable.user_photo, headImage, 0, 0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("head_url"))) {
            // The raw value is kept for chatAdapter, while the image loader gets the URL from
            // ImageUrlUtils.getImageUrl.
            headUrl = getIntent().getStringExtra("head_url");
            ImageLoader.getInstance(this).displayCircle(ImageUrlUtils.getImageUrl(getIntent().getStringExtra("head_url")),
                   headImage, 0, 0);
        }

        feedbackType = getIntent().getIntExtra("Feedback_type", 0);

        jobId = getIntent().getStringExtra("job_id");
        if (TextUtils.isEmpty(jobHunterId)) {
            LogUtils.d("chatDetail", "jobHunterId == null");
        }
        jobHunterId = getIntent().getStringExtra("jobhunter_id");
        if (TextUtils.isEmpty(jobHunterId)) {
            LogUtils.d("chatDetail", "jobHunterId == null");
        }
        jobHunterName = getIntent().getStringExtra("jobhunter_name");
        if (TextUtils.isEmpty(jobHunterName)) {
            LogUtils.d("chatDetail", "jobHunterName == null");
        }
        inviteId = getIntent().getStringExtra("invite_id");
        jobName = getIntent().getStringExtra("jobName");
        if (TextUtils.isEmpty(jobHunterName)) {
            LogUtils.d("chatDetail", "jobHunterName == null");
        }

        refuseReason = getIntent().getStringExtra("refuseReason");
        // The prefix keeps the string passed here non-empty even when jobName is empty.
        ViewUtils.setTextIfNotEmpty(pursuitJobView, "应聘职位: " + jobName);

        showTitle(jobHunterName);

        ViewUtils.setTextIfNotEmpty(nameView,jobHunterName);

        loadChatDetail();
    }

    public void loadChatDetail() {
        // Both callbacks call dismissProgressDialog, closing the dialog started here whether the
        // request succeeds or fails.
        getLoadingDialog();
        // The chat detail is loaded through fetchInviteDetail, keyed by inviteId.
        ApiRequests.fetchInviteDetail(String.valueOf(inviteId),this,
                new ApiCallback<MsgBean>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(MsgBean msgBean) {
                        dismissProgressDialog();
                        if (msgBean != null) {
                            LogUtils.d("chatDetailActivity", msgBean.toString());
                            MsgBean.Data data = msgBean.getData();
                            // The chat records, the effectiveness flag as a string, and the invite
                            // status go to the adapter in one call, together with this screen's
                            // job, head and candidate fields.
                            chatAdapter.updateRecords(
                                    data.getChat_record(),
                                    String.valueOf(data.getIs_effective()),
                                    jobName, headUrl, jobId, jobHunterId,
                                    data.getInvite_status());
                            // After trimming, sex "1" shows the male icon and "2" the female icon.
                            // Any other value, including empty or missing, hides the icon.
                            if (!TextUtils.isEmpty(data.getSex())) {
                                if (data.getSex().trim().equals("1")) {
                                    ImageLoader.getInstance(InvDetailActivity.this).displayResource(R.drawable.male, sexIcon);
                                } else if (data.getSex().trim().equals("2")) {
                                    ImageLoader.getInstance(InvDetailActivity.this).displayResource(R.drawable.female, sexIcon);
                                } else {
                                    sexIcon.setVisibility(View.GONE);
                                }
                            } else {
                                sexIcon.setVisibility(View.GONE);
                            }
                            // The update time is parsed as a long, passed to
                            // DateUtils.formatRelativeDate, and suffixed with 更新.
                            ViewUtils.setTextIfNotEmpty(updateTimeView, DateUtils.formatRelativeDate(Long.valueOf(data.getResume_update_time())) + "更新");

                            //取聊天记录中最后一个非空手机号，打开简历详情时使用
                            for (int i = 0; i < msgBean.getData().getChat_record().size(); i++) {
                                // Example: with three records whose mobiles are empty, A and
                                // empty, the loop ends with mobile A. If no record has one, the
                                // field keeps its previous value.
                                if(!TextUtils.isEmpty(msgBean.getData().getChat_record().get(i).getMobile())){
                                    mobile = msgBean.getData().getChat_record().get(i).getMobile();
                                }
                            }

                            // Each null part is skipped, and every part after the first is
                            // prefixed with two spaces. Place X, age 25, no degree and work years
                            // 3 give "X  25岁  工作3". A null place leaves a leading double space.
                            cityAgeView.setText(new StringBuilder()
                                    .append(data.getLiving_place() == null ? "" : data.getLiving_place())
                                    .append(data.getAge() == null ? "" : "  " + data.getAge() + "岁")
                                    .append(data.getTop_degree() == null ? "" : "  " + data.getTop_degree())
                                    .append(data.getWork_years() == null ? "" : "  工作" + data.getWork_years())
                                    .toString());

                            //展示公司名称
                            if (TextUtils.isEmpty(data.getLast_job()) && TextUtils.isEmpty(data.getLast_company())) {
                                // With neither a last job nor a company the line is hidden. With
                                // only one, it shows alone. With both, they are joined as job |
                                // company.
                                companyView.setVisibility(View.GONE);
                            } else if (TextUtils.isEmpty(data.getLast_job())) {
                                companyView.setText(data.getLast_company());
                            } else if (TextUtils.isEmpty(data.getLast_company())) {
                                companyView.setText(data.getLast_job());
                            } else {
                                companyView.setText(data.getLast_job() + " | " + data.getLast_company());
                            }
                            //展示学校
                            if (!TextUtils.isEmpty(data.getTop_degree_school()) && !TextUtils.isEmpty(data.getMajor())) {
                                // School and major are joined with | when both are set; otherwise
                                // whichever is set is shown. When both are empty the major branch
                                // runs and shows that empty value.
                                schoolView.setText(data.getTop_degree_school() + " | " + data.getMajor());
                            } else if (TextUtils.isEmpty(data.getTop_degree_school())) {
                                schoolView.setText(data.getMajor());
                            } else if (TextUtils.isEmpty(data.getMajor())) {
                                schoolView.setText(data.getTop_degree_school());
                            } else {
                                schoolView.setText("");
                            }
                        } else {
                            // A null response only logs, and the header keeps what initData set.
                            LogUtils.d(tag,"msgBean 是空的");
                        }
                    }
                });
    }
}
