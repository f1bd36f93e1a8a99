/*
 * Android screen that gathers resume search criteria into one SearchGetJobInfoBean.JsonRootBean
 * (searchBean), then either hands them back to the caller or opens a results list. Each criterion
 * row opens a picker under its own request code, and onActivityResult writes the picked value into
 * both searchBean and that row's label. initData can prefill the form from a bean passed in the
 * intent or from a server fetch by job id, and both paths go through fillForm. A listener
 * registered with AppPreferences in initViews retitles the screen and is removed in onDestroy.
 * search() flattens searchBean and the typed keywords into a Bundle.
 */
package cn.zendenor.uutuijian.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.bean.SearchGetJobInfoBean;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 高级搜索
 *
 */
public class AdvancedSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView searchImage;
    private AutoLinearLayout updateTimeLayout;
    private TextView jobTypeText;
    private TextView industryText;
    private TextView workAddressText;
    private TextView workYearsText;
    private TextView salaryText;
    private TextView degreeText;
    private TextView ageText;
    private TextView sexText;
    private TextView updateTimeText;
    private TextView searchNowButton;
    private TextView keywordEdit;
    private AutoLinearLayout jobTypeLayout;
    private AutoLinearLayout industryLayout;
    private AutoLinearLayout workAddressLayout;
    private AutoLinearLayout workYearLayout;
    private AutoLinearLayout salaryLayout;
    private AutoLinearLayout degreeLayout;
    private AutoLinearLayout ageLayout;
    private AutoLinearLayout sexLayout;
    /**
     * Shown in the title and passed to the results list; set from the "job_name" extra or from the
     * AppPreferences short name when event 524 arrives.
     */
    private String jobName;
    /**
     * Set only when the intent has a non-empty "job_id"; it triggers loadJobInfo and is sent as
     * the "job_id" parameter, staying null otherwise.
     */
    private String jobId;
    /**
     * Raw value of the "fwtas" extra; 10002 selects a fixed title in initData.
     */
    private int fromType;
    /**
     * Holds every criterion: onClick reads it to seed pickers, onActivityResult mutates it,
     * fillForm replaces it and search reads it.
     */
    private SearchGetJobInfoBean.JsonRootBean searchBean = new SearchGetJobInfoBean.JsonRootBean();
    /**
     * Built in two formats: search joins tokens with "&|&" for the request, while fillForm joins
     * them with spaces for the edit box.
     */
    private String keywordQuery;
    /**
     * True when "fwtas" is positive; it makes search return its result to the caller instead of
     * opening the list.
     */
    private boolean fromPond = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_advanced_search;
    }

    @Override
    public void initViews() {
        searchImage = (ImageView)findView(R.id.image_search);
        keywordEdit = (TextView)findView(R.id.edit_search);
        jobTypeText = (TextView)findView(R.id.text_job_type);
        industryText = (TextView)findView(R.id.text_belong_industry);
        workAddressText = (TextView)findView(R.id.text_work_address);
        workYearsText = (TextView)findView(R.id.text_work_years);
        salaryText = (TextView)findView(R.id.text_hope_salary);
        degreeText = (TextView)findView(R.id.text_degree);
        ageText = (TextView)findView(R.id.text_age);
        sexText = (TextView)findView(R.id.text_sex);
        updateTimeText = (TextView)findView(R.id.updat_time);

        jobTypeLayout = (AutoLinearLayout)findView(R.id.ll_job_type);
        industryLayout = (AutoLinearLayout)findView(R.id.ll_belong_industry);
        workAddressLayout = (AutoLinearLayout)findView(R.id.ll_work_adress);
        workYearLayout = (AutoLinearLayout)findView(R.id.ll_work_year);
        salaryLayout = (AutoLinearLayout)findView(R.id.ll_hope_salary);
        degreeLayout = (AutoLinearLayout)findView(R.id.ll_degree);
        ageLayout = (AutoLinearLayout)findView(R.id.ll_age);
        sexLayout = (AutoLinearLayout)findView(R.id.ll_sex);
        updateTimeLayout = (AutoLinearLayout)findView(R.id.update_time_view);

        searchNowButton = (TextView)findView(R.id.search_now);
        // Goes through the override below, so the shown title becomes "高级搜索人才".
        showTitle("高级搜索");

        //监听职位名称修改事件
        AppPreferences.getInstance().addListener(dataListener);
    }

    @Override
    public void initListeners() {
        searchImage.setOnClickListener(this);
        jobTypeLayout.setOnClickListener(this);
        industryLayout.setOnClickListener(this);
        workAddressLayout.setOnClickListener(this);
        workYearLayout.setOnClickListener(this);
        salaryLayout.setOnClickListener(this);
        degreeLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        searchNowButton.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        updateTimeLayout.setOnClickListener(this);
        // The watcher only warns about more than five keywords; search enforces the limit.
        keywordEdit.addTextChangedListener(keywordWatcher);//目的给关键词设置监听
    }

    @Override
    public void onClick(View v) {
        // The request codes passed here are the ones onActivityResult switches on. The range
        // branches pass the current bean values so each picker opens on them; until initData or
        // loadJobInfo sets searchBean, it is an empty bean.
        switch (v.getId()){
            case R.id.ll_job_type:

                IntentNavigator.openJobCategory(this,1000);

                break;
            case R.id.ll_belong_industry:

                IntentNavigator.openTrade(this,null,null,0,1001);

                break;
            case R.id.ll_work_adress:

                IntentNavigator.openWorkAddress(this,1005);

                break;
            case R.id.ll_work_year:

                IntentNavigator.openWorkYears(this,1002,searchBean.getWork_years_from(),searchBean.getWork_years_to());

                break;
            case R.id.ll_hope_salary:

                IntentNavigator.openSalary(this,1003, searchBean.getSalary_from(), searchBean.getSalary_to());

                break;
            case R.id.ll_degree:

                IntentNavigator.openEducation(this,1004, searchBean.getDegree_from(), searchBean.getDegree_to());

                break;
            case R.id.ll_age:

                // Ints become strings here, so an unset age is passed as "0".
                IntentNavigator.openAge(this,1006,String.valueOf(searchBean.getAge_from()), String.valueOf(searchBean.getAge_to()));

                break;
            case R.id.ll_sex:

                // The gender int is passed as text, e.g. 0 becomes "0".
                IntentNavigator.openSex(this,1007,String.valueOf(searchBean.getGender()));

                break;
            case R.id.update_time_view:

                IntentNavigator.openUpdateTime(this,1008, searchBean.getResume_update_day());

                break;
            case R.id.search_now:

                search();

                break;
        }
    }

    /**
     * fillForm writes to the label fields, so this must run after initViews has assigned them.
     */
    @Override
    public void initData() {
        //从职位池过来
        if(getIntent().getIntExtra("fwtas",0)>0){
            fromPond = true;
            if (getIntent().getSerializableExtra("pond_bean")!=null){
                searchBean = (SearchGetJobInfoBean.JsonRootBean) getIntent().getSerializableExtra("pond_bean");
            }else{
                searchBean = new SearchGetJobInfoBean.JsonRootBean();

            }
            fillForm(searchBean);
        }
        // The title goes through the override, so it is truncated if long and gets "人才" appended.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("job_name"))) {
            jobName = getIntent().getStringExtra("job_name");
            showTitle("搜索" +jobName);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("job_id"))) {
            jobId = getIntent().getStringExtra("job_id");
            // The fetch is asynchronous; when it succeeds, fillForm replaces searchBean with the
            // fetched bean.
            loadJobInfo();
        }
        fromType = getIntent().getIntExtra("fwtas",0);
        // Calls the base showTitle directly, so the title is exactly "搜索人才" with no suffix;
        // because it runs last, it replaces any job_name title. Note that 10002 is positive, so
        // fromPond is also true.
        if(fromType == 10002) super.showTitle("搜索人才");
    }

    /**
     * Titles longer than 13 chars keep their first 12 plus "…"; e.g. a 15-char title becomes 13
     * chars and then 15 with "人才". A title of exactly 13 is kept whole.
     */
    @Override
    public void showTitle(String titile){
        //判断titile的文字是否超出显示范围
        if(titile.length()>13){
            //超出显示范围长度进行拼接 ...
            titile = titile.substring(0,12)+"…";
        }
        titile = titile + "人才";
        super.showTitle(titile);
    }

    //  下一步的点击事件
    private void search() {

        // Reset on each search so tokens from an earlier tap are not appended again.
        keywordQuery = "";
        ArrayList<String> list = new ArrayList<>();
        //如果有关键字，要判断长度，然后保存进去。
        //搜索内容不需要多余计算，直接通过相关的指令传递到下一个 activity
        String topKeywords = keywordEdit.getText().toString();
        if(!TextUtils.isEmpty(topKeywords)) {
            // Splitting on a single space leaves empty tokens where spaces repeat; setKeywords
            // gets the raw array, while the loop below keeps only the non-empty tokens.
            String inputs[] = topKeywords.split(" ");
            searchBean.setKeywords(inputs);
            //选出有效的关键词
            for(String input : inputs) if (!TextUtils.isEmpty(input)) {
                list.add(input);
                keywordQuery += input + "&|&";
            }
            // Drops the final "&|&"; e.g. "java  android" gives "java&|&android&|&" and then
            // "java&|&android", and "a" gives "a&|&" and then "a". If no token is kept, the string
            // stays empty and is left as is.
            if (keywordQuery.length() > 3) {
                keywordQuery = keywordQuery.substring(0, keywordQuery.length() - 3);
            }
        }
        //最多添加5个关键词
        if(list.size()>5){
            ToastUtils.show("最多输入5个关键词");
        }else {
            // Every value is sent as a String; int fields go through String.valueOf.
            Map<String, String> params = new HashMap<>();
            params.put("age_from", String.valueOf(searchBean.getAge_from()));
            params.put("age_to", String.valueOf(searchBean.getAge_to()));
            params.put("area", String.valueOf(searchBean.getWork_address()));
            params.put("degree_from", searchBean.getDegree_from());
            params.put("degree_to", searchBean.getDegree_to());
            params.put("gender", String.valueOf(searchBean.getGender()));
            params.put("job", searchBean.getUu_job());
            params.put("keywords", keywordQuery);
            params.put("trade", searchBean.getUu_trade());
            params.put("workyears_from", searchBean.getWork_years_from());
            params.put("workyears_to", searchBean.getWork_years_to());
            params.put("salary_from", searchBean.getSalary_from());
            params.put("salary_to", searchBean.getSalary_to());
            params.put("resume_update_day", searchBean.getResume_update_day());

            // Null when the screen was opened without a "job_id" extra.
            params.put("job_id", jobId);

            // Copies the map into a Bundle so it can travel as an intent extra.
            Bundle b = new Bundle();
            for (String key : params.keySet()) {
                b.putString(key, params.get(key));
            }

            //传输搜索条件，不需要新建
            if (fromPond) {
                Intent mIntent = new Intent();
                mIntent.putExtra("map", b);
                mIntent.putStringArrayListExtra("list", list);
                mIntent.putExtra("pond_bean", searchBean);
                setResult(RESULT_OK, mIntent);
                finish();
            } else {
                // Not from the pool: open the results list with the same Bundle, list and job
                // name.
                IntentNavigator.openAdvancedSearchList(this, b, list, jobName);
            }
        }
    }

    //返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers leave searchBean and the labels unchanged.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1000://职位类别

                    // The single-value pickers apply a result only when its display text is
                    // non-empty.
                    if (!TextUtils.isEmpty(data.getStringExtra("cotegroy_str"))) {
                        searchBean.setUu_job(data.getStringExtra("cotegroy_str"));
                        jobTypeText.setText(data.getStringExtra("cotegroy_str"));
                    }

                    break;
                case 1001://所属行业

                    if (!TextUtils.isEmpty(data.getStringExtra("Industry_str"))) {
                        searchBean.setUu_trade(data.getStringExtra("Industry_str"));
                        industryText.setText(data.getStringExtra("Industry_str"));
                    }

                    break;
                case 1005://工作地点

                    if (!TextUtils.isEmpty(data.getStringExtra("work_address_str"))) {

                        workAddressText.setText(data.getStringExtra("work_address_str"));
                        searchBean.setWork_address(data.getStringExtra("work_address_str"));
                    }

                    break;
                // Range pickers store the display text plus separate from/to bounds, and search
                // sends those bounds.
                case 1002://工作年限
                    if (!TextUtils.isEmpty(data.getStringExtra("workyear_str"))) {
                        workYearsText.setText(data.getStringExtra("workyear_str"));
                        searchBean.setWork_years(data.getStringExtra("workyear_str"));
                        searchBean.setWork_years_from(data.getStringExtra("start_time"));
                        searchBean.setWork_years_to(data.getStringExtra("end_time"));
                    }

                    break;
                case 1003://期望薪水
                    if (!TextUtils.isEmpty(data.getStringExtra("salary_str"))) {
                        salaryText.setText(data.getStringExtra("salary_str"));
                        searchBean.setSalary(data.getStringExtra("salary_str"));
                        searchBean.setSalary_from(data.getStringExtra("strat_salary"));
                        searchBean.setSalary_to(data.getStringExtra("end_salary"));
                    }

                    break;
                case 1004://学历要求
                    // Unlike the other rows, degree is applied without an emptiness check, so
                    // whatever the picker returns is written.
                    searchBean.setDegree(data.getStringExtra("education_str"));
                    degreeText.setText(data.getStringExtra("education_str"));
                    searchBean.setDegree_from(data.getStringExtra("start_id"));
                    searchBean.setDegree_to(data.getStringExtra("end_id"));

                    break;
                case 1006://年龄
                    if (!TextUtils.isEmpty(data.getStringExtra("age_str"))) {

                        ageText.setText(data.getStringExtra("age_str"));

                        if (!TextUtils.isEmpty(data.getStringExtra("start_age"))) {
                            // An empty bound becomes 0, which fillForm treats as unset because it
                            // is below 16.
                            searchBean.setAge_from(Integer.valueOf(data.getStringExtra("start_age")));
                        } else {
                            searchBean.setAge_from(0);
                        }

                        if (!TextUtils.isEmpty(data.getStringExtra("end_age"))) {
                            searchBean.setAge_to(Integer.valueOf(data.getStringExtra("end_age")));
                        } else {
                            searchBean.setAge_to(0);
                        }
                    }

                    break;
                case 1007://性别

                    sexText.setText(data.getStringExtra("select_name"));
                    // fillForm maps 0, 1 and 2 to labels; search sends this int as text.
                    searchBean.setGender(Integer.valueOf(data.getStringExtra("select_id")));

                    break;
                case 1008://更新时间

                    // Stores both the label and the day count; search sends the day count as
                    // "resume_update_day".
                    updateTimeText.setText(data.getStringExtra("select_day_name"));
                    searchBean.setUpdate_day_name(data.getStringExtra("select_day_name"));
                    searchBean.setResume_update_day(data.getStringExtra("select_day"));
                    break;

            }

        }

    }

    /**
     * Shows a loading dialog and dismisses it on either outcome; on failure the form is left as it
     * was.
     */
    private void loadJobInfo() {
        getLoadingDialog();
        ApiRequests.fetchJobCondition(this, jobId, new ApiCallback<SearchGetJobInfoBean>() {
            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(SearchGetJobInfoBean bean) {
                dismissProgressDialog();
                fillForm(bean.getData());
            }
        });
    }

    /**
     * Assigns the given object itself, so later picks mutate the same instance that was passed in.
     */
    public void fillForm(SearchGetJobInfoBean.JsonRootBean searchJob) {
        searchBean = searchJob;
        // Only job type falls back to "不限"; the other text rows keep their layout text when the
        // value is empty.
        if (!TextUtils.isEmpty(searchJob.getUu_job()))
            jobTypeText.setText(searchJob.getUu_job());
        else
            jobTypeText.setText("不限");
        if (!TextUtils.isEmpty(searchJob.getUu_trade()))
            industryText.setText(searchJob.getUu_trade());
        if (!TextUtils.isEmpty(searchJob.getWork_address()))
            workAddressText.setText(searchJob.getWork_address());
        if (!TextUtils.isEmpty(searchJob.getWork_years()))
            workYearsText.setText(searchJob.getWork_years());
        if (!TextUtils.isEmpty(searchJob.getSalary()))
            salaryText.setText(searchJob.getSalary());
        if (!TextUtils.isEmpty(searchJob.getDegree()))
            degreeText.setText(searchJob.getDegree());
        // Keywords are joined with a trailing space, e.g. ["java","android"] becomes "java android
        // ".
        if (searchJob.getKeywords() != null && searchJob.getKeywords().length > 0) {
            keywordQuery = "";
            for(String k : searchJob.getKeywords())keywordQuery+=k+" ";
            keywordEdit.setText(keywordQuery);
        }
        // Bounds below 16 count as unset: 20 and 30 give "20-30岁", 20 and 0 give "20岁以上", 0 and 35
        // give "35岁以下", and 0 and 0 give "不限".
        if(searchJob.getAge_from()>= 16&&searchJob.getAge_to()>searchJob.getAge_from()){
            ageText.setText(searchBean.getAge_from()+"-"+searchBean.getAge_to()+"岁");
        }else if (searchJob.getAge_from()>= 16){
            ageText.setText(searchBean.getAge_from()+"岁以上");
        }else if (searchJob.getAge_to()>= 16){
            ageText.setText(searchBean.getAge_to() + "岁以下");
        }else ageText.setText("不限");

        if (!TextUtils.isEmpty(searchJob.getResume_update_day())) {
            // Only 1, 3, 7 and 14 set a label, and any other number leaves it unchanged;
            // Integer.valueOf throws on non-numeric text.
            switch (Integer.valueOf(searchJob.getResume_update_day())) {
                case 1:
                    updateTimeText.setText("今天更新");
                    break;
                case 3:
                    updateTimeText.setText("三天内更新");
                    break;
                case 7:
                    updateTimeText.setText("一周内更新");
                    break;
                case 14:
                    updateTimeText.setText("两周内更新");
                    break;
            }
        } else {
            updateTimeText.setText("两周内更新");
            // An empty update window defaults to 14 days and is written into the bean, so search
            // sends "14".
            searchJob.setResume_update_day("14");
        }

        // Genders other than 0, 1 and 2 leave the label unchanged.
        switch (searchJob.getGender()){
            case 0:
                sexText.setText("不限");
                break;
            case 1:
                sexText.setText("男");
                break;
            case 2:
                sexText.setText("女");
                break;

        }
        
    }

    /**
     * 监听职位名称的修改，更新标题
     */
    AppPreferences.StateChangeListener dataListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int what) {
            // Only event code 524 is handled; it re-reads the short job name and retitles only
            // when that name is non-empty.
            switch (what) {
                case 524:
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getJobShortName())) {
                        jobName = AppPreferences.getInstance().getJobShortName();
                        showTitle("搜索" +jobName);

                    }
                    break;
            }
        }
    };

    //监听搜索的关键词数量不能超过5个
    private TextWatcher keywordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        // Recounts non-empty space-separated tokens on every change and shows the toast once a
        // sixth appears; the break stops repeat toasts within one pass, but each later edit shows
        // it again. Input is never blocked, and the list is thrown away.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            String topKeywords;
            ArrayList<String> list = new ArrayList<>();
            topKeywords = keywordEdit.getText().toString();
            if(!TextUtils.isEmpty(topKeywords)) {
                String inputs[] = topKeywords.split(" ");
                //选出有效的关键词
                for(String input : inputs) if (!TextUtils.isEmpty(input)){
                    list.add(input);
                    if(list.size()>5){
                        ToastUtils.show("最多输入5个关键词");
                        break;
                    }
                }

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

       //页面的销毁
    @Override
    protected void onDestroy() {
        // Unregisters the listener added in initViews.
        super.onDestroy();
        AppPreferences.getInstance().removeListener(dataListener);
    }
}
