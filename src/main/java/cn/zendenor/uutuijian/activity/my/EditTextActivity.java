/*
 * Edits one line of text for a caller and returns it as the "value" extra with RESULT_OK. initData
 * fills the field from the "value" extra with the cursor at its end, sets the title from
 * "titleName" (or a default), and reads the "type" extra. The title bar's right button runs
 * confirmInput, which rejects empty input with a toast. For TYPE_NAME over 8 characters or
 * TYPE_JOB over 10, it shows a TipPopup for 1500 ms instead of returning.
 */
package cn.zendenor.uutuijian.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.view.popWindow.TipPopup;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

public class EditTextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Type codes that callers pass in the "type" extra. Any other value, including the default 0,
     * skips the length check.
     */
    public static int TYPE_NAME = 1;
    public static int TYPE_JOB = 2;
    private ImageView imageDelete;
    private EditText editText;
    private int  inputType;
    private LinearLayout bootView;
    private TipPopup tipPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edittext;
    }

    @Override
    public void initViews() {
        imageDelete = (ImageView) findView(R.id.image_delete);
        editText = (EditText) findView(R.id.edit_vlaue);
        bootView = (LinearLayout) findView(R.id.ll_boot_view);

        setRightText(getResources().getString(R.string.confirm));
        // initListeners uses imageDelete and bootView, so it is called only after they are looked
        // up.
        initListeners();
    }

    @Override
    public void initListeners() {
        imageDelete.setOnClickListener(this);
        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View view) {
                confirmInput();
            }
        });
        // Tapping the background layout hides the soft keyboard.
        bootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void initData() {
        if(!TextUtils.isEmpty(getIntent().getStringExtra("value"))){
            editText.setText(getIntent().getStringExtra("value"));
            editText.setSelection(getIntent().getStringExtra("value").length());
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("titleName"))){
            showTitle(getIntent().getStringExtra("titleName"));
        }else {
            showTitle("填写");
        }
       inputType = getIntent().getIntExtra("type",0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_delete:
                editText.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Length is counted after trimming, so "  abcdefgh  " counts as 8 characters and passes as a
     * name, while 9 characters would show the popup.
     */
    private void confirmInput() {
        String value = editText.getText().toString().trim();
        if(!TextUtils.isEmpty(value)) {
            if(inputType == TYPE_NAME){
                if(value.length() > 8){
                    if (tipPopup != null) tipPopup.dismiss();
                    tipPopup = new TipPopup(this);
                    tipPopup.setType(inputType);
                    tipPopup.showAt(bootView);
                    new Handler().postDelayed(hidePopupTask,1500);
                    return;
                }
            }else if(inputType == TYPE_JOB){
                if(value.length() >10){
                    if (tipPopup != null) tipPopup.dismiss();
                    tipPopup = new TipPopup(this);
                    tipPopup.setType(inputType);
                    tipPopup.showAt(bootView);
                    new Handler().postDelayed(hidePopupTask,1500);
                    return;
                }
            }
            // Only a trimmed, non-empty value within the limit reaches the caller.
            Intent intent = new Intent();
            intent.putExtra("value", value);
            setResult(RESULT_OK, intent);
            finish();
        }else{
            ToastUtils.show("输入为空");
        }
    }


    /**
     * Dismisses only the most recent popup; each over-long confirm dismisses the earlier one
     * before it creates a new one.
     */
    Runnable hidePopupTask = new Runnable() {
        @Override
        public void run() {
            tipPopup.dismiss();
        }

    };
}
