/*
 * Collects an expected salary range in thousands through two numeric fields labelled "K". Returned
 * values are multiplied by 1000 by appending "000" to the text. initData turns incoming salaries
 * back into thousands for display, and submit checks the input and packages it. The unlimited
 * button returns "strat_salary" "0" with "不限". Each exit hides the soft keyboard before finishing.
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

public class SalaryActivity extends BaseActivity {
    private EditText startInput;
    private EditText endInput;
    private TextView unlimitedBtn;

    private TextView startUnit;
    private TextView endUnit;

    @Override
    public int getLayoutId() {
        // The unit labels and button text are set in initViews rather than taken from this layout.
        return R.layout.activity_work_year;
    }

    @Override
    public void initViews() {
        showTitle("期望薪资");
        setRightText("完成");
        startInput = (EditText) findView(R.id.start_time);
        endInput = (EditText) findView(R.id.end_time);
        unlimitedBtn = (TextView) findView(R.id.unlimited_btn);
        startUnit = (TextView) findView(R.id.unit);
        endUnit = (TextView) findView(R.id.unit1);
        endUnit.setText("K");
        startUnit.setText("K");
        unlimitedBtn.setText("不限薪资");
    }

    @Override
    public void initListeners() {

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        unlimitedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.putExtra("strat_salary", "0");
                i.putExtra("salary_str", "不限");
                setResult(RESULT_OK, i);
                // The keyboard is hidden before finish so it does not stay up over the returning
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(endInput.getWindowToken(), 0);
                finish();
            }
        });

        startInput.addTextChangedListener(new MaxLengthWatcher(2, startInput));
        endInput.addTextChangedListener(new MaxLengthWatcher(2, endInput));
    }

    @Override
    public void initData() {

        // A "0" start, as set by the unlimited choice, is left blank. Otherwise integer division
        // shows thousands, e.g. "8500" becomes 8 and is shown as "8".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("strat_salary")) && !"0".equals(getIntent().getStringExtra("strat_salary"))) {
            int start = Integer.valueOf(getIntent().getStringExtra("strat_salary"))/1000;
            startInput.setText(String.valueOf(start));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("end_salary")) && !"0".equals(getIntent().getStringExtra("end_salary"))) {
            int end = Integer.valueOf(getIntent().getStringExtra("end_salary"))/1000;
            endInput.setText(String.valueOf(end));
        }
    }

    public void submit() {
        String startSalary = startInput.getText().toString();
        String endSalary = endInput.getText().toString();
        // At least one bound is required; an empty pair shows a toast and keeps the screen open.
        if (TextUtils.isEmpty(startSalary) && TextUtils.isEmpty(endSalary)) {
            ToastUtils.show("请输入薪资条件");
            return;
        }

        if (!TextUtils.isEmpty(startSalary) && !TextUtils.isEmpty(endSalary)) {
            int s = Integer.valueOf(startSalary);
            int e = Integer.valueOf(endSalary);
            // Equal bounds are rejected too, e.g. 10 and 10, so a returned range always has end
            // greater than start.
            if (e <= s) {
                ToastUtils.show("结束条件不能小于起始条件");
                return;
            }
        }

        Intent i = new Intent();
        // Start "5" and end "8" give "5000", "8000" and the label "5-8K". With one bound only, the
        // label is "8K以下" for an end or "5K以上" for a start, and the key for the missing bound is
        // not put.
        if (!TextUtils.isEmpty(startSalary) && !TextUtils.isEmpty(endSalary)) {
            i.putExtra("strat_salary", startSalary+"000");
            i.putExtra("end_salary", endSalary+"000");
            i.putExtra("salary_str", startSalary+"-"+ endSalary+"K");
        } else if (!TextUtils.isEmpty(endSalary)) {
            i.putExtra("end_salary", endSalary+"000");
            i.putExtra("salary_str", endSalary+"K以下");
        } else if (!TextUtils.isEmpty(startSalary)) {
            i.putExtra("strat_salary", startSalary+"000");
            i.putExtra("salary_str", startSalary+"K以上");
        } else {
            i.putExtra("strat_salary", "0");
            i.putExtra("salary_str", "不限");
        }
        setResult(RESULT_OK, i);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(startInput.getWindowToken(), 0);
        finish();
    }
}
