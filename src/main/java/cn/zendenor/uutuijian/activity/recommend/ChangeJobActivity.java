/*
 * Edits one job's work address and short name, loading its current data by the job_id extra and
 * writing changes back through ApiRequests.updateCompanyAddress. The address comes from a map
 * picker (request 1002) behind a location permission check, and the short name from a separate
 * editor (request 1006). The company details come from another screen (request 1001), whose
 * success reloads the job and marks this screen modified. The province, city, district and
 * coordinates collected from the picker are sent with the save. Saving returns RESULT_OK, while
 * leaving via back or the title bar returns RESULT_OK only after a company change.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.BaseBean;
import cn.zendenor.uutuijian.bean.GetJobInfoBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.view.popWindow.PopWindow;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

public class ChangeJobActivity extends BaseActivity {

    private TextView jobNameView;

    private TextView functionView;

    private TextView workYearsView;

    private TextView degreeView;

    private TextView salaryView;

    private TextView shortNameView;

    private View companyInfoView;

    private View addressView;

    private TextView companyNameView;

    private TextView workAddressView;

    private TextView submitButton;


    private String jobId;


    /**
     * Location parts from the last map pick. They stay empty strings until one arrives, and
     * saveJob passes all five on every save.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * Set only when the company screen returns RESULT_OK; exitWithResult reads it to decide the
     * result on leaving.
     */
    private boolean isModified = false;
    /**
     * Set once the picker (code 1002) returned an address, so a reload keeps the picked address
     * that matches the picked province and coordinates.
     */
    private boolean addressPicked = false;

    /**
     * Row for the short name. Its visibility, set from the job name length in loadJobInfo, decides
     * whether submit requires a short name.
     */
    private View shortNameContainer;
    private ImageView questionMarkView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_job;
    }

    @Override
    public void initViews() {
        showTitle("职位信息");

        jobNameView = (TextView) findView(R.id.tv_job_name);
        functionView = (TextView) findView(R.id.tv_function);
        workYearsView = (TextView) findView(R.id.tv_work_years);
        degreeView = (TextView) findView(R.id.tv_degree);
        salaryView = (TextView) findView(R.id.tv_salary);
        shortNameView = (TextView) findView(R.id.ed_shot_name);
        companyInfoView = findView(R.id.to_company_info);
        addressView = findView(R.id.to_address_view);
        companyNameView = (TextView) findView(R.id.tv_company_name);
        workAddressView = (TextView) findView(R.id.tv_work_address);
        submitButton = (TextView) findView(R.id.submit_btn);
        shortNameContainer = findView(R.id.short_name_view);
        questionMarkView = (ImageView) findView(R.id.question_mark);
    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = workAddressView.getText().toString();
                String shortName = shortNameView.getText().toString();
                // The placeholder text shown for a missing address counts as no address.
                if ("请完善".equals(address)) {
                    address = "";
                }

                // A short name is required only while its row is visible; when the row is hidden,
                // null is passed instead. Example: a 12-character job name shows the row, and an
                // empty short name then stops the submit with a toast.
                if (shortNameContainer.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(shortName)) {
                        ToastUtils.show("请输入职位简称");
                        return;
                    }
                }else shortName = null;

                // The address is checked after the short name, so at most one toast appears per
                // tap.
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.show("请选择工作地点");
                } else {
                    saveJob(address,shortName);
                }
            }
        });
        companyInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openChangeCompany(ChangeJobActivity.this, jobId, 1001);
            }
        });
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 here is a permission request and arrives in
                // onRequestPermissionsResult, separate from the activity result that uses the same
                // number.
                if (ContextCompat.checkSelfPermission(ChangeJobActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChangeJobActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1001);
                } else {
                    startLocationPicker();
                }
            }
        });

        questionMarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShortNamePopup();
            }
        });

        // Both the title bar back arrow and the back key go through exitWithResult, so the
        // modified flag decides the result either way.
        setLeftClick(new TitleBar.LeftClickListener() {
            @Override
            public void onClick(View view) {
                exitWithResult();
            }
        });

        shortNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeds the editor with the current short name or, when that is empty, the full
                // job name.
                if (!TextUtils.isEmpty(shortNameView.getText())) {
                    IntentNavigator.openEditJobShort(ChangeJobActivity.this, shortNameView.getText().toString(), getResources().getString(R.string.job_short_name), 1006);
                } else {
                    IntentNavigator.openEditJobShort(ChangeJobActivity.this, jobNameView.getText().toString(), getResources().getString(R.string.job_short_name), 1006);
                }

            }
        });
    }

    @Override
    public void initData() {
        jobId = getIntent().getStringExtra("job_id");
        loadJobInfo();
    }

    public void loadJobInfo() {
        // No loading dialog is shown and failures are ignored, so on error the views keep whatever
        // they showed before.
        ApiRequests.fetchJobInfo(jobId, this, new ApiCallback<GetJobInfoBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                //获取数据失败
            }

            @Override
            public void onSuccess(GetJobInfoBean bean) {
                GetJobInfoBean.JobInfoBean jobInfo = bean.getData();
                // The title starts as the job name and is replaced further down by the short name
                // when one exists.
                if (!TextUtils.isEmpty(jobInfo.getJobname()))
                    showTitle(jobInfo.getJobname());
                // Salary, degree, function and work years each make their row visible only when
                // non-empty; an empty value leaves the row as it was.
                if (!TextUtils.isEmpty(jobInfo.getSalary())) {
                    salaryView.setText(jobInfo.getSalary());
                    findView(R.id.salary_view).setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(jobInfo.getDegree())) {
                    degreeView.setText(jobInfo.getDegree());
                    findView(R.id.degree_view).setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(jobInfo.getFunction())) {
                    functionView.setText(jobInfo.getFunction());
                    findView(R.id.function_view).setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(jobInfo.getWork_years())) {
                    workYearsView.setText(jobInfo.getWork_years());
                    findView(R.id.work_year_view).setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(jobInfo.getJobname())) {
                    jobNameView.setText(jobInfo.getJobname());
                    // Job names longer than 10 characters get the short name row: 11 characters
                    // shows it, while exactly 10 hides it.
                    if (jobInfo.getJobname().length() > 10) {
                        shortNameContainer.setVisibility(View.VISIBLE);
                    } else {
                        shortNameContainer.setVisibility(View.GONE);
                    }

                }
                if (!TextUtils.isEmpty(jobInfo.getShort_name())) {
                    shortNameView.setText(jobInfo.getShort_name());
                    showTitle(jobInfo.getShort_name());
                }
                if (addressPicked) {
                    // A picked, unsaved address stays, as it matches the picked location parts.
                } else if (!TextUtils.isEmpty(jobInfo.getCompany_address())) {
                    workAddressView.setText(jobInfo.getCompany_address());
                    // A server address equal to the placeholder after trimming is shown in the
                    // warning red, like a missing one.
                    if ("请完善".equals(jobInfo.getCompany_address().trim())) {
                        workAddressView.setTextColor(ContextCompat.getColor(ChangeJobActivity.this, R.color.delete_red));
                    } else {
                        workAddressView.setTextColor(ContextCompat.getColor(ChangeJobActivity.this, R.color.black_text));
                    }
                } else {
                    // A missing address shows the placeholder, which submit treats as empty.
                    workAddressView.setText("请完善");
                    workAddressView.setTextColor(ContextCompat.getColor(ChangeJobActivity.this, R.color.delete_red));
                }

                // A company_details value of "0" shows the company as incomplete; any other value,
                // including null, shows it as completed.
                if ("0".equals(jobInfo.getCompany_details())) {
                    companyNameView.setText("请完善");
                } else {
                    companyNameView.setText("已完善");
                }
            }
        });
    }

    public void saveJob(final String address,final String shortName) {
        getLoadingDialog();
        // Sends the address, the optional short name and the picker's location parts together. The
        // parts may still be empty strings if no pick happened on this screen.
        ApiRequests.updateCompanyAddress(jobId, address, shortName, province, city, district, latitude, longitude, this, new ApiCallback<BaseBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissProgressDialog();
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(BaseBean o) {
                dismissProgressDialog();
                // Stores the submitted short name in preferences; it is null when the short name
                // row was hidden.
                AppPreferences.getInstance().saveShortName(shortName);
                ToastUtils.show("职位信息修改成功");
                // An empty Intent with RESULT_OK tells the caller the job changed.
                Intent result = new Intent();
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // Every branch opens the picker, so it is launched whether or not location access
                // was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationPicker();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {
                        startLocationPicker();
                    } else {
                        startLocationPicker();
                    }
                }
                break;
            default:
                break;
        }

    }

    private void startLocationPicker() {
        // The current address is passed as the picker's starting text, except for the placeholder,
        // which becomes an empty string.
        String address = workAddressView.getText().toString().trim();
        IntentNavigator.openBaiduMap(ChangeJobActivity.this, "请完善".equals(address) ? "" : address, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Returning from the company screen reloads the job so the completed label updates,
            // and marks the screen modified for exitWithResult.
            if (requestCode == 1001) {
                isModified = true;
                //重新获取职位信息
                loadJobInfo();
            } else if (requestCode == 1002){
                String workAddress = data.getStringExtra(BaiduMapActivity.backAddressExtraKey);

                // A non-empty address also sets addressPicked, so the reload after the company
                // screen does not replace it with the server value.
                if (!TextUtils.isEmpty(workAddress)) {
                    addressPicked = true;
                    workAddressView.setText(workAddress);
                    workAddressView.setTextColor(ContextCompat.getColor(this, R.color.black_text));
                }
                // Each part is overwritten only when the picker returned it non-empty. For
                // example, if the first pick gave a district and the second gave none, the first
                // district is still sent.
                if (!TextUtils.isEmpty(data.getStringExtra("province"))) {
                    province = data.getStringExtra("province");
                }
                if (!TextUtils.isEmpty(data.getStringExtra("city"))) {
                    city = data.getStringExtra("city");
                }
                if (!TextUtils.isEmpty(data.getStringExtra("district"))) {
                    district = data.getStringExtra("district");
                }
                if (!TextUtils.isEmpty(data.getStringExtra("latitude"))) {
                    latitude = data.getStringExtra("latitude");
                }
                if (!TextUtils.isEmpty(data.getStringExtra("longitude"))) {
                    longitude = data.getStringExtra("longitude");
                }
                LogUtils.d("addressdebug","province:"+province+", city:"+city+", district:"+district+", Latitude:"+latitude+", longitude:"+longitude);
            } else if (requestCode == 1006) {
                if (!TextUtils.isEmpty(data.getStringExtra("csjn"))) {
                    shortNameView.setText(data.getStringExtra("csjn"));
                }
            }
        }
    }

    public void showShortNamePopup() {
        // The explanation popup is shown anchored to the question mark icon.
        new PopWindow(this, R.layout.popwin_shot_name).show(questionMarkView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by exitWithResult, which finishes the activity. false is returned for
        // every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
        }
        return false;
    }

    public void exitWithResult() {
        // Without a company change no result is set, so the caller gets Android's default
        // RESULT_CANCELED.
        if (isModified) {
            Intent result = new Intent();
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
