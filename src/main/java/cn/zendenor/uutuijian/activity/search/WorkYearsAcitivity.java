/*
 * Collects a work-experience range in whole years from two short text fields and returns it to the
 * caller with a display string. initData restores a previous range from the start_time and
 * end_time extras; an empty value or "0" leaves that field blank. Submitting through the title
 * bar's right button validates the fields first. The unlimited button skips them and returns
 * start_time "0". Either path hides the soft keyboard before finish().
 */
package cn.zendenor.uutuijian.activity.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.MaxLengthWatcher;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

public class WorkYearsAcitivity extends BaseActivity{

    private EditText startTimeInput;
    private EditText endTimeInput;
    private TextView unlimitedButton;
    @Override
    public int getLayoutId() {
        return R.layout.activity_work_year;
    }

    @Override
    public void initViews() {
        showTitle("工作年限");
        setRightText("完成");
        startTimeInput = (EditText) findView(R.id.start_time);
        endTimeInput = (EditText) findView(R.id.end_time);
        unlimitedButton = (TextView) findView(R.id.unlimited_btn);
    }

    @Override
    public void initListeners() {
        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                submitWorkYears();
            }
        });

        unlimitedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("start_time","0");
                intent.putExtra("workyear_str","不限");
                setResult(RESULT_OK,intent);
                // Any view in this window supplies the token for hideSoftInputFromWindow. The end
                // field is used here and the start field in submitWorkYears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(endTimeInput.getWindowToken(),0);
                finish();
            }
        });

        // Each field gets a MaxLengthWatcher built with 2 and its own EditText.
        startTimeInput.addTextChangedListener(new MaxLengthWatcher(2,startTimeInput));
        endTimeInput.addTextChangedListener(new MaxLengthWatcher(2,endTimeInput));
    }

    @Override
    public void initData() {
        // A stored "0" marks the unlimited choice, so it is not written back into the field as a
        // literal bound.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("start_time")) && !"0".equals(getIntent().getStringExtra("start_time"))){
            startTimeInput.setText(getIntent().getStringExtra("start_time"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("end_time")) && !"0".equals(getIntent().getStringExtra("end_time"))){
            endTimeInput.setText(getIntent().getStringExtra("end_time"));
        }
    }

    public void submitWorkYears() {
        String startTime = startTimeInput.getText().toString();
        String endTime = endTimeInput.getText().toString();
        // With both fields empty, a toast is shown and the screen stays open.
        if(TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){
            ToastUtils.show("请输入工作经历条件");
        }else if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) && (Integer.valueOf(endTime) <= Integer.valueOf(startTime))){
            ToastUtils.show("结束条件不能小于起始条件");
        }else {
            Intent intent = new Intent();
            // Only the bounds given are put as extras. Start 3 and end 5 give "3-5年". End 5 alone
            // gives "5年以下" with no start_time. Start 3 alone gives "3年以上" with no end_time.
            if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
                intent.putExtra("start_time",startTime);
                intent.putExtra("end_time",endTime);
                intent.putExtra("workyear_str",startTime+"-"+endTime+"年");
            }else if(!TextUtils.isEmpty(endTime)){
                intent.putExtra("end_time",endTime);
                intent.putExtra("workyear_str",endTime+"年以下");
            }else if(!TextUtils.isEmpty(startTime)){
                intent.putExtra("start_time",startTime);
                intent.putExtra("workyear_str",startTime+"年以上");
            }else{
                intent.putExtra("start_time","0");
                intent.putExtra("workyear_str","不限");
            }
            setResult(RESULT_OK,intent);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(startTimeInput.getWindowToken(),0);
            finish();
        }
    }
}
