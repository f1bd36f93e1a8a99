/*
 * Lets the user edit a short name for a job. The full job name comes from the "jobName" extra, and
 * the typed text goes back as the "csjn" extra with RESULT_OK. The title and field label come from
 * the "title_name" extra, and only the label 公司简称 shows the question mark that opens an
 * explanatory popup. Text longer than maxLength is not returned; confirming trims it instead, so
 * the user has to confirm again.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.view.popWindow.PopWindow;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

public class EditJobShortActivity extends BaseActivity {

    private TextView tvJobName;
    private EditText etShortName;
    private String jobName;
    private ImageView questionMark;
    private TextView shortNameType;
    private String titleName;
    /**
     * Upper limit on the short name's length in chars, checked only when the confirm button is
     * pressed.
     */
    private int maxLength = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_job_short;
    }

    @Override
    public void initViews() {
        tvJobName = (TextView) findViewById(R.id.tv_job_name);
        etShortName = (EditText) findViewById(R.id.ed_shot_name);
        questionMark = (ImageView) findView(R.id.question_mark);
        shortNameType = (TextView) findViewById(R.id.short_name_type);
        setRightText(getResources().getString(R.string.confirm));
    }

    @Override
    public void initListeners() {
        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View viewId) {
                Editable editable = etShortName.getText();
                // Example: with 13 chars typed and the cursor at the end (13), the text is cut to
                // its first 10 chars. Since 13 exceeds the new length of 10, the cursor moves to
                // 10, while a cursor at 4 would stay at 4. The activity stays open so the trimmed
                // text can be confirmed.
                if(editable.length() > maxLength){
                    ToastUtils.show("最多输入"+maxLength+"位");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String newStr = editable.toString().substring(0, maxLength);
                    etShortName.setText(newStr);
                    // Read again after setText so the selection is set on the text now shown.
                    editable = etShortName.getText();
                    // 新字符串的长度
                    int newLen = editable.length();
                    if (selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }else{
                    Intent intent = new Intent();
                    // Text of maxLength chars or fewer, including empty text, is returned
                    // unchanged.
                    intent.putExtra("csjn",etShortName.getText().toString());
                    setResult(Activity.RESULT_OK,intent);
                    EditJobShortActivity.this.finish();
                }
            }
        });

        questionMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuestionPopup();
            }
        });
    }

    @Override
    public void initData() {
        jobName = getIntent().getStringExtra("jobName");
        // A missing job name shows as empty text rather than null.
        tvJobName.setText(jobName == null ? "" : jobName);
        // Without a title_name extra, the title, label and question mark keep their layout
        // defaults.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title_name"))) {
            titleName = getIntent().getStringExtra("title_name");
            showTitle(titleName);
            shortNameType.setText(titleName);
            if ("公司简称".equals(titleName)) {
                questionMark.setVisibility(View.VISIBLE);
            } else {
                questionMark.setVisibility(View.GONE);
            }
        }
    }

    public void showQuestionPopup(){
        // The popup shows the popwin_company_shot_name layout anchored to the question mark.
        PopWindow popWindow = new PopWindow(this, R.layout.popwin_company_shot_name);
        popWindow.show(questionMark);
    }
}
