/*
 * Collects an age range and returns it to the caller as the extras start_age, end_age and age_str.
 * initData prefills the fields from the Intent and treats "0" as no bound. The title bar's "完成"
 * runs submit, which validates the input before returning; the unlimited button returns start_age
 * "0" with "不限" straight away. Both paths hide the keyboard before finishing.
 */
package cn.zendenor.uutuijian.activity.search;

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

public class AgeActivity extends BaseActivity{


    private EditText startAgeEdit;
    private EditText endAgeEdit;
    private TextView unlimitedButton;
    private TextView unitText;
    private TextView unitText1;


    @Override
    public int getLayoutId() {
        // Reuses the work-year layout; initViews relabels its units and unlimited button for age.
        return R.layout.activity_work_year;
    }

    @Override
    public void initViews() {
        showTitle("年龄");
        setRightText("完成");
        startAgeEdit = (EditText)findView(R.id.start_time);
        endAgeEdit = (EditText)findView(R.id.end_time);
        unlimitedButton = (TextView)findView(R.id.unlimited_btn);
        unitText = (TextView)findView(R.id.unit);
        unitText1 = (TextView)findView(R.id.unit1);

        unitText1.setText("岁");
        unitText.setText("岁");
        unlimitedButton.setText("不限年龄");

    }

    @Override
    public void initListeners() {
        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        unlimitedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlimited is sent as start_age "0" with no end_age, the same "0" that initData
                // later treats as empty.
                Intent intent = new Intent();
                intent.putExtra("start_age","0");
                intent.putExtra("age_str","不限");
                AgeActivity.this.setResult(RESULT_OK,intent);
                //hide input method
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(endAgeEdit.getWindowToken(),0);
                finish();
            }
        });
        // Each field gets a MaxLengthWatcher with a length limit of 2.
        startAgeEdit.addTextChangedListener(new MaxLengthWatcher(2, startAgeEdit));//输入控制
        endAgeEdit.addTextChangedListener(new MaxLengthWatcher(2, endAgeEdit));//输入控制

    }

    @Override
    public void initData() {

        // A stored "0" means no lower bound, so the field is left blank rather than showing 0.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("start_age")) && !"0".equals(getIntent().getStringExtra("start_age"))){
            startAgeEdit.setText(getIntent().getStringExtra("start_age"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("end_age")) && !"0".equals(getIntent().getStringExtra("end_age"))){
            endAgeEdit.setText(getIntent().getStringExtra("end_age"));
        }
    }

    public void submit()
    {
        String start = startAgeEdit.getText().toString();
        String end = endAgeEdit.getText().toString();

        //起始和结束年龄不能都为空，不限年龄直接点不限
        if(TextUtils.isEmpty(start)&&TextUtils.isEmpty(end) )
        {
            ToastUtils.show("请输入年龄条件");
            return;
        }
        else
        {
            //最小值判断
            if(!TextUtils.isEmpty(start) && Integer.valueOf(start) <16){
                ToastUtils.show("年龄不能小于16岁");
                return;
            }
            if(!TextUtils.isEmpty(end) && Integer.valueOf(end) <16){
                ToastUtils.show("年龄不能小于16岁");
                return;
            }

            // Equal bounds are rejected as well. For example, 20 and 20 fail, while 20 and 30
            // return "20-30岁".
            if(!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end) && Integer.valueOf(start) >= Integer.valueOf(end))
            {
                ToastUtils.show("结束条件不能小于起始条件");
                return;
            }

            Intent intent = new Intent();
            if(!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) //都输入
            {
                intent.putExtra("start_age",start);
                intent.putExtra("end_age",end);
                intent.putExtra("age_str",start + "-" + end + "岁");
            }
            else if(!TextUtils.isEmpty(end)) //起始或结束为空，判断另外一项是否为空，不为空则为指定范围，为空则表示为无限制
            {
                // With only an end of 30, no start_age is sent and the label reads "30岁以下".
                intent.putExtra("end_age", end);
                intent.putExtra("age_str", end + "岁以下");
            }
            else if(!TextUtils.isEmpty(start)){
                // With only a start of 25, no end_age is sent and the label reads "25岁以上".
                intent.putExtra("start_age", start);
                intent.putExtra("age_str", start + "岁以上");
            }
            else
            {
                intent.putExtra("start_age", "0");
                intent.putExtra("age_str", "不限");
            }

            setResult(RESULT_OK,intent);

            //hide input method
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(startAgeEdit.getWindowToken(),0);

            finish();
        }
    }
}
