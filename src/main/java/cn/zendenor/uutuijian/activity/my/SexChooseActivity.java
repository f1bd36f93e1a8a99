/*
 * Lets the user pick one of two options and returns the choice to the caller as the int extra
 * "sexType". Tapping an option ends the screen at once. The incoming "sex" string extra, when it
 * matches one of the two fixed strings, pre-highlights the matching row.
 */
package cn.zendenor.uutuijian.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;

public class SexChooseActivity extends BaseActivity {
    private TextView maleText, femaleText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sex_choose;
    }

    @Override
    public void initViews() {
        maleText = (TextView) findViewById(R.id.tv_male);
        femaleText = (TextView) findViewById(R.id.tv_female);
        showTitle("选择性别");
    }

    @Override
    public void initListeners() {
        maleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleText.setSelected(true);
                femaleText.setSelected(false);
                Intent intent = new Intent();
                // The male row returns sexType 1 and the female row returns 2, each with
                // RESULT_OK.
                intent.putExtra("sexType", 1);
                setResult(RESULT_OK, intent);
                SexChooseActivity.this.finish();
            }
        });
        femaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femaleText.setSelected(true);
                maleText.setSelected(false);
                Intent intent = new Intent();
                intent.putExtra("sexType", 2);
                setResult(RESULT_OK, intent);
                SexChooseActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        // A missing or empty extra, or any other value, leaves both rows unselected.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("sex"))) {
            if ("男".equals(getIntent().getStringExtra("sex"))) {
                maleText.setSelected(true);
            } else if ("女".equals(getIntent().getStringExtra("sex"))) {
                femaleText.setSelected(true);
            }
        }
    }
}
