/*
 * Shows one talent-pool resume, taken from AppPreferences.selectedResume, at the top of the screen
 * and, below it, a paged list of the user's jobs fetched ten at a time. Tapping a job, or picking
 * one through the search screen, asks the server whether that resume can be invited to it. The
 * returned error_code decides what follows: an invite dialog with balance and cost, a dialog for a
 * blocked invite, a toast, or a preview or resume-change screen. Confirming the invite submits the
 * application, broadcasts an event through the AppPreferences singleton and closes the screen. The
 * activity also listens on that singleton and closes itself or renames the tapped row when other
 * screens publish events.
 */
package cn.zendenor.uutuijian.activity.pond;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DateUtils;
import cn.zendenor.uutuijian.Utils.ImageUrlUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.Utils.ViewUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.AllJobListAdapter;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.bean.BaseBean;
import cn.zendenor.uutuijian.bean.BeforeBean;
import cn.zendenor.uutuijian.bean.ChannelJobListBean;
import cn.zendenor.uutuijian.bean.JobBean;
import cn.zendenor.uutuijian.bean.SearchBean;
import cn.zendenor.uutuijian.dialog.ButtonDialog;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;

import java.util.List;

/**
 * 为人才池中的简历选择职位并发送邀请的界面
 */
public class PondChooseJobActivity extends BaseActivity{

    /**
     * The header views below are looked up once in bindViews and filled only by fillResumeInfo, so
     * without a selected resume they keep their layout defaults.
     */
    private TextView updateTimeText;          //简历更新日期
    private ImageView headIcon;               //头像
    private TextView applyDaysText;           //求职天数
    private TextView jobHunterNameText;       //简历名
    private TextView ageWorkYearsCityText;    //年龄 工作经历 求职城市
    private TextView lastJobCompanyText;      //最后一份工作 和最后一份公司
    private TextView schoolMajorDegreeText;   //最高学校 最高学历 最高专业
    private ImageView sexIcon;                //性别
    private ImageView deleteImage;
    private View noLoadMoreView;              //没有更多
    private LRecyclerView jobListView;        //可appy-职位列表
    /**
     * Backing list of the adapter. It stays null until a first page arrives with rows; after that,
     * the first page's list object is kept and later pages are appended to it, so click positions
     * index straight into it.
     */
    private List<JobBean> jobList;            //可appy
    private AllJobListAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    private View noDataView;                 //当没有职位时显示

    /**
     * Next page to request, starting at 1. It advances after each successful response, except a
     * null response or a first page with no rows, so a failed load asks for the same page again.
     */
    private int pageIndex = 1;
    private String pageSize = "10";
    /**
     * totalCount and loadedCount together decide whether reaching the bottom fetches more. With a
     * count of 25 and pages of 10, successive loads give 10, 20 and then 25, after which the
     * footer switches to TheEnd.
     */
    private int totalCount;           //服务器上总数
    private int loadedCount;          //已经添加到列表上的数量

    private String resumeId;
    private String jobhunterName;
    /**
     * Kept from the resume so the invite dialog can pick the pronoun: "1" gives 他, "2" gives 她.
     */
    private String sex;                  //性别
    private String jobName;              //职位名
    private TextView publishJobNumText;  //用户已发布职位数量
    /**
     * Adapter position of the last tapped job. It is forwarded to the preview screen and used by
     * event 526 to rename that row.
     */
    private int selectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pond_choose_job;
    }

    @Override
    public void initViews() {
        showTitle("添加需要推荐人才的职位");
        setLeftIcon(R.drawable.close);
        setRightIcon(R.drawable.search_white);

        bindViews();

        jobListView = (LRecyclerView) findView(R.id.job_list);
        jobListView.setLayoutManager(new LinearLayoutManager(this));
        jobListView.setItemAnimator(new DefaultItemAnimator());

        // Paging comes only from load-more at the bottom. Pull-to-refresh is off, so the first
        // page is never reloaded on this screen.
        jobListView.setLoadMoreEnabled(true);
        jobListView.setPullRefreshEnabled(false);

        adapter = new AllJobListAdapter(this);
        // The library wrapper adds the loading footer and dispatches item clicks, so clicks are
        // registered on it rather than on AllJobListAdapter.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        jobListView.setAdapter(lRecyclerViewAdapter);

        noDataView = findView(R.id.no_data_view);
    }

    @Override
    public void initListeners() {
        //职位列表加载更多监听
        jobListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a request is in flight the footer stays in Loading, so repeated scroll
                // callbacks are dropped here instead of fetching the same page twice.
                if (RecyclerViewStateUtils.getFooterViewState(jobListView) == LoadingFooter.State.Loading) {
                    return;
                }
                // The footer is set to Loading before the request, and both callbacks in
                // loadJobList reset it to Normal, which reopens the guard above.
                if (loadedCount < totalCount) {
                    RecyclerViewStateUtils.setFooterViewState(PondChooseJobActivity.this, jobListView, 10, LoadingFooter.State.Loading, null);
                    loadJobList();
                } else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(PondChooseJobActivity.this, jobListView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        });

        setLeftClick(new TitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1005 is matched in onActivityResult, which reads the chosen jobId
                // from the returned intent.
                IntentNavigator.openPondJobSearch(PondChooseJobActivity.this,1005);
            }
        });

        //选择职位
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //发送请求
                jobName = jobList.get(position).getName();
                selectedPosition = position;
                AppPreferences.postJobName = jobName;

                // The job's isselect value picks the flag carried through the whole invite flow:
                // "1" when isselect is "1", otherwise "2". sendInvite later turns "1" into event
                // 530 and any other flag into 529.
                if ("1".equals(jobList.get(position).getIsselect())) {
                    requestJobSelection(jobList.get(position).getJobid(), resumeId,"1");
                } else {
                    requestJobSelection(jobList.get(position).getJobid(), resumeId,"2");
                }

            }
        });
    }

    @Override
    public void initData() {
        // Registered before any request, so events from screens opened later reach this activity;
        // onDestroy removes it again.
        AppPreferences.getInstance().addListener(appStateListener);
        // Runs before the first job request. It must come after bindViews because it writes
        // directly into the header views.
        fillResumeInfo();
        getLoadingDialog();
        loadJobList();
    }

    /**
     * 加载职位列表
     */
    public void loadJobList() {
        //显示职位列表
        getLoadingDialog();
        // Uses the current pageIndex, so whether this call fetches the first page or appends a
        // later one depends on how many earlier loads succeeded.
        ApiRequests.listJobsPage(pageIndex, pageSize, PondChooseJobActivity.this, new ApiCallback<ChannelJobListBean>() {
            @Override
            public void onFailure(int errorCode, String message) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(jobListView, LoadingFooter.State.Normal);
                // A failure shows the empty view only on the first page. On later pages the rows
                // already loaded stay visible, and the footer returns to Normal so scrolling can
                // retry.
                if (pageIndex == 1) {
                    noDataView.setVisibility(View.VISIBLE);
                    jobListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(ChannelJobListBean jobBeanChannelJobListBean) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(jobListView, LoadingFooter.State.Normal);
                if (jobBeanChannelJobListBean != null) {
                    // The server's count is the total across all pages. It is shown as the
                    // published job count and refreshed with every page.
                    totalCount = Integer.valueOf(jobBeanChannelJobListBean.getCount());
                    publishJobNumText.setText(totalCount+"");
                    // Page 1 replaces the list with the response's own list object. Later pages
                    // append to that object and hand it back to the adapter, and loadedCount
                    // follows its size.
                    if (pageIndex == 1) {
                        if (jobBeanChannelJobListBean.getData() != null && jobBeanChannelJobListBean.getData().size() > 0) {
                            noDataView.setVisibility(View.GONE);
                            jobListView.setVisibility(View.VISIBLE);
                            jobList = jobBeanChannelJobListBean.getData();
                            adapter.setData(jobList);
                            pageIndex++;
                            loadedCount = jobList.size();
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            jobListView.setVisibility(View.GONE);
                        }

                    } else {
                        jobList.addAll(jobBeanChannelJobListBean.getData());
                        adapter.setData(jobList);
                        pageIndex++;
                        loadedCount = jobList.size();
                    }
                }
            }
        });
    }

    /**
     * 根据服务器返回的结果处理所选职位与简历
     * @param jobId 职位Id
     * @param resume_ids 简历ID
     */
    private void requestJobSelection(final String jobId, String resume_ids,final String flag) {
        getLoadingDialog();
        // The raw callback delivers the response as a JSON string, which is parsed here with Gson
        // into BeforeBean.
        ApiRequests.fetchResumeForJob(jobId, resume_ids, this, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Gson gson = new Gson();
                BeforeBean beforeBean = gson.fromJson(s,BeforeBean.class);
                // The numeric error_code picks the branch. 0 opens the invite dialog and 4 the
                // change-info screen. 3 and 5 open the preview with mode 1. 2 and 10 open the
                // blocked-invite dialog with flags 2 and 1. Any other code shows the server's msg
                // as a toast.
                int errorCode = Integer.valueOf(beforeBean.getError_code());
                if (errorCode == 0) {
                    //打招呼页面
                    if (TextUtils.isEmpty(beforeBean.getJob_name())) {
                        jobName  = AppPreferences.postJobName;
                    }else {
                        jobName = beforeBean.getJob_name();
                    }
                    showInviteDialog(beforeBean.getBalance(),beforeBean.getDifference(),jobId,resume_ids,jobhunterName,jobName,flag);
                } else if (errorCode == 4) {
                    //修改简历
                    IntentNavigator.openChangeInfoNoResult(PondChooseJobActivity.this, jobId, resume_ids, null, null);
                } else if (errorCode == 5 || errorCode == 3) {
                    // 打开职位预览
                    IntentNavigator.openInvitePreview(PondChooseJobActivity.this, jobId, resume_ids, null, null, 1, true,selectedPosition,flag);
                } else if (errorCode == 2) {
                    showInviteErrorDialog(beforeBean.getBalance(),beforeBean.getDifference(),2);
                } else if (errorCode == 10) {
                    showInviteErrorDialog(beforeBean.getBalance(),beforeBean.getDifference(),1);
                } else {
                    ToastUtils.show(beforeBean.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // A failed check only closes the progress dialog and shows nothing else.
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * 打招呼页面
     */
    public void showInviteDialog(String balance,String difference,final String jobId,final String ResumeId,String name,String job_name,final String flag) {

        final ButtonDialog dialog = new ButtonDialog(PondChooseJobActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pond_invite, null);
        com.zhy.autolayout.utils.AutoUtils.auto(view);

        TextView tvName = (TextView)view.findViewById(R.id.user_name);
        if (!TextUtils.isEmpty(name)) {
            tvName.setText(name);
        }
        TextView tvSex = (TextView)view.findViewById(R.id.tv_sex);
        if (!TextUtils.isEmpty(sex)) {
            // sex is trimmed before comparing, so " 1" still matches. Any value other than "1" or
            // "2" leaves the layout's own text.
            if ("1".equals(sex.trim())) {
                tvSex.setText("他");
            }else if ("2".equals(sex.trim())){
                tvSex.setText("她");
            }
        }

        TextView tvNowJob = (TextView)view.findViewById(R.id.tv_current_job);

        if (! TextUtils.isEmpty(job_name)) {
            tvNowJob.setText(job_name);
        }

        TextView yuETv = (TextView)view.findViewById(R.id.balance_tv);

        // Only the length of the balance string is checked. "1000" and anything longer show as
        // "999+", while "999" is shown as it is. The difference is always shown unchanged.
        if (balance.length() >= 4) {
            yuETv.setText("999+");
        }else {
            yuETv.setText(balance);
        }

        ((TextView)view.findViewById(R.id.difference_tv)).setText(difference);

        dialog.setContentView(view);

        //预览
        view.findViewById(R.id.preview_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 打开职位预览
                IntentNavigator.openInvitePreview(PondChooseJobActivity.this, jobId, ResumeId, null, null, 0, true,selectedPosition,flag);
            }
        });
        //发送
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the request means the confirm button cannot be tapped again
                // while the submit runs.
                dialog.dismiss();
                sendInvite(jobId,ResumeId,flag);
            }
        });
        dialog.show();
    }

    /**
     * 邀请失败提示框
     */
    public void showInviteErrorDialog(String balance,String difference,int flag) {
        final ButtonDialog dialog = new ButtonDialog(PondChooseJobActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_invite_ub_error, null);
        com.zhy.autolayout.utils.AutoUtils.auto(view);
        TextView nameTv = (TextView)view.findViewById(R.id.user_name);

        TextView yuETv = (TextView)view.findViewById(R.id.balance_tv);
        yuETv.setText(balance);

        TextView jianETv = (TextView)view.findViewById(R.id.difference_tv);
        jianETv.setText(difference);

        dialog.setContentView(view);

        // Flag 1 offers a cancel button and a button that opens IntentNavigator.openUbExplain. Any
        // other flag replaces the error text with the daily 30-invite limit message and offers
        // only an acknowledge button.
        if (flag == 1) {
            dialog.setPositiveButton("取消",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setNeutralButton("赚蛙币", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    IntentNavigator.openUbExplain(PondChooseJobActivity.this,0);
                }
            });
        }else {
            TextView tv = (TextView)view.findViewById(R.id.error_text);
            tv.setText("今日已达30次邀请上限");
            dialog.setNeutralButton("好的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * 发送邀请
     */
    public void sendInvite(final String jobId, final String resume_ids,final String flag) {
        getLoadingDialog();
        ApiRequests.submitResumeApply(jobId, resume_ids, null, true, this, new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean object) {
                dismissProgressDialog();
                // jobName is stored before the listeners are notified, so it is already set when
                // they handle 530 or 529.
                AppPreferences.selectedJobName = jobName;
                if ("1".equals(flag)) {
                    AppPreferences.getInstance().notifyListeners(530);
                }else {
                    AppPreferences.getInstance().notifyListeners(529);
                }
                // The screen closes only on success. On failure the server message is toasted and
                // the user stays on the list to try again.
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                dismissProgressDialog();
                ToastUtils.show(message);
            }
        });

    }

    /**
     * 填充简历信息
     * 简历id
     * 求职者名字
     * 性别
     */
    private void fillResumeInfo() {
        // The resume arrives through a static field rather than the intent. It is consumed once
        // and set to null at the end, so a second call finds nothing and leaves the header
        // unchanged.
        if(AppPreferences.selectedResume != null){
            SearchBean.ResumeListBean item = AppPreferences.selectedResume;
            resumeId = item.getResume_id();
            jobhunterName = item.getJobhunter_name();
            sex = item.getSex();
            ImageLoader.getInstance(this).displayCircle(ImageUrlUtils.getImageUrl(item.getHead_icon()), headIcon, 0, 0);
            ViewUtils.setTextIfNotEmpty(jobHunterNameText,item.getJobhunter_name());
            // Each present part is followed by two spaces and empty parts are skipped. For
            // example, address "A", age "30" and salary "S" with no degree or years give "A  30岁
            // S".
            ageWorkYearsCityText.setText((TextUtils.isEmpty(item.getWork_address())?"":item.getWork_address() +"  ") + (TextUtils.isEmpty(item.getAge())?"":item.getAge()+"岁  ") + (TextUtils.isEmpty(item.getDegree())?"":item.getDegree() + "  ") +
                    (TextUtils.isEmpty(item.getWork_years())?"":item.getWork_years() + "  " )+(TextUtils.isEmpty(item.getSalary())?"":item.getSalary()));
            // Job and company are joined with "|" only when both exist. Job "A" and company "B"
            // give "A|B", just one of them gives that one alone, and neither gives "".
            String latestJob = TextUtils.isEmpty(item.getLast_job())?(TextUtils.isEmpty(item.getLast_company())? "" : item.getLast_company()):(TextUtils.isEmpty(item.getLast_company())?item.getLast_job():item.getLast_job()+"|"+item.getLast_company());
            lastJobCompanyText.setText(latestJob);
            String topDegreeInfo = TextUtils.isEmpty(item.getTop_degree_school())?(TextUtils.isEmpty(item.getTop_degree_major())?"":item.getTop_degree_major()):(TextUtils.isEmpty(item.getTop_degree_major())?item.getTop_degree_school():item.getTop_degree_school() + "|" + item.getTop_degree_major());
            schoolMajorDegreeText.setText(topDegreeInfo);

            // Any sex value other than "1", including an empty one, shows the female icon.
            if ("1".equals(item.getSex())) {
                ImageLoader.getInstance(this).displayResourceCircle(R.drawable.male, sexIcon, 0, 0);                 //性别
            }
            else {
                ImageLoader.getInstance(this).displayResourceCircle(R.drawable.female, sexIcon, 0, 0);                 //性别
            }

            if(!TextUtils.isEmpty(item.getApply_days())){
                applyDaysText.setText("求职" + item.getApply_days() + "天");
            }

            // refresh_time is expected to be a numeric timestamp for DateUtils.formatRelativeDate.
            // A missing or non-numeric value throws inside the try, and the raw string is shown
            // instead.
            long refreshTime = 0;
            try {
                refreshTime = Long.valueOf(item.getRefresh_time());
                updateTimeText.setText(DateUtils.formatRelativeDate(refreshTime) + "更新");
            } catch (Exception e) {
                updateTimeText.setText(item.getRefresh_time());
            }
            AppPreferences.selectedResume = null;
        }
    }

    /**
     * Events arrive as integer types from the shared AppPreferences singleton. 527 closes this
     * screen. 526 renames the row at selectedPosition, preferring the updated name and falling
     * back to postJobName, then redraws the list.
     */
    AppPreferences.StateChangeListener appStateListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int type) {
            if (type == 527) {
                finish();
            }else if (type == 526) {
                jobList.get(selectedPosition).setName(AppPreferences.getInstance().getUpdatedJobName() == null ? AppPreferences.postJobName: AppPreferences.getInstance().getUpdatedJobName());
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the singleton from holding on to this activity and calling
        // into it after it is destroyed.
        AppPreferences.getInstance().removeListener(appStateListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the search screen, request code 1005, are handled here. The
        // returned jobId is checked against the resume shown on this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1005){
                // isPublishJob picks flag "1", otherwise "0". From here the flow matches tapping a
                // row, but selectedPosition keeps whichever row was last tapped.
                if (data.getBooleanExtra("isPublishJob",false)) {
                    //发送邀请
                    requestJobSelection(data.getStringExtra("jobId"),resumeId,"1");
                }else {
                    requestJobSelection(data.getStringExtra("jobId"),resumeId,"0");
                }
            }
        }
    }

    /**
     * All header views come from the activity layout, and they must be bound before fillResumeInfo
     * writes to them.
     */
    private void bindViews() {
        updateTimeText = (TextView)findViewById(R.id.resume_update_time);
        headIcon = (ImageView)findViewById(R.id.ivHeadUrl);
        applyDaysText = (TextView)findViewById(R.id.tvApplyDays);
        jobHunterNameText = (TextView)findViewById(R.id.tvJobHunterName);
        ageWorkYearsCityText = (TextView)findViewById(R.id.tvAgeWorkYearsCity);
        lastJobCompanyText = (TextView)findViewById(R.id.tvLastJobCompany);
        schoolMajorDegreeText = (TextView)findViewById(R.id.tvSchoolMajorDegree);
        sexIcon = (ImageView)findViewById(R.id.sex_icon);
        deleteImage = (ImageView) findViewById(R.id.delete_image);
        noLoadMoreView = findViewById(R.id.no_load_more);
        publishJobNumText = (TextView) findViewById(R.id.tv_publish_job_num);
    }
}
