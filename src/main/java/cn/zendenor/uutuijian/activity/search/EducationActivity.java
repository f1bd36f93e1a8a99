/*
 * Lets the user pick an education range with two wheels: a start degree, and an end option that is
 * either "以上" or a degree ranked after the start. initData reads any earlier start_id and end_id,
 * then loadEducations fetches the degree list, fills degrees and degreeIdMap, and puts the start
 * wheel on the earlier start. Each start change rebuilds the end wheel through updateEndOptions,
 * and the wheel listeners keep startId, endId and selectedText current. The right title button
 * joins both choices into a label and returns start_id, end_id and education_str. The unlimited
 * button returns start_id "0" and "不限" without end_id.
 */
package cn.zendenor.uutuijian.activity.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.DisplayUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.EducationBean;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;
import cn.zendenor.uutuijian.view.wheelview.WheelView;
import cn.zendenor.uutuijian.view.wheelview.OnWheelChangingListener;
import cn.zendenor.uutuijian.view.wheelview.WheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EducationActivity extends BaseActivity{

    /**
     * Maps each degree's display text to its id. The wheels hold only text, so every id lookup
     * goes through this map, and two degrees with the same text would share whichever id was put
     * last.
     */
    private Map<String,String> degreeIdMap = new HashMap<>();
    /**
     * Both ids start as "0" and are replaced by the launching intent's values when those are
     * non-empty. They decide which wheel rows start selected.
     */
    private String startId = "0";
    private String endId = "0";

    private WheelView startWheel;
    private WheelView endWheel;
    private List<String> degrees;
    private TextView unlimitedBtn;

    /**
     * Start degree text; it is joined with the end choice only when the result is returned.
     */
    private String selectedText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_education;
    }

    @Override
    public void initViews() {
        showTitle("学历");
        setRightText("完成");
        unlimitedBtn = (TextView) findView(R.id.unlimited_btn);
        startWheel = (WheelView)findView(R.id.wheelview);
        endWheel = (WheelView)findView( R.id.wheelview1);
        startWheel.setItemTextSize(DisplayUtils.dpToPx(15));
        startWheel.setTextSize(DisplayUtils.dpToPx(15));
        endWheel.setItemTextSize(DisplayUtils.dpToPx(15));
        endWheel.setTextSize(DisplayUtils.dpToPx(15));
    }

    @Override
    public void initListeners() {
        unlimitedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.putExtra("start_id", "0");
                i.putExtra("education_str", "不限");
                setResult(RESULT_OK, i);
                finish();
            }
        });
        startWheel.addChangingListener(new OnWheelChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reading the text from the adapter and mapping it back keeps startId tied to what
                // is shown. The end wheel is rebuilt here because its choices depend on the start
                // position.
                startId = degreeIdMap.get(startWheel.getAdapter().getItem(newValue));
                selectedText = startWheel.getAdapter().getItem(newValue);
                updateEndOptions(newValue);
            }
        });

        endWheel.addChangingListener(new OnWheelChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Row 0 of the end wheel is "以上", which has no entry in degreeIdMap. It falls to
                // the else branch, so endId becomes "0".
                if (!TextUtils.isEmpty(degreeIdMap.get(endWheel.getAdapter().getItem(newValue)))) {
                    endId = degreeIdMap.get(endWheel.getAdapter().getItem(newValue));
                } else {
                    endId = "0";
                }
            }
        });

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded degree list there is nothing to return.
                if (endWheel.getAdapter() == null) return;
                // With start text A, end row 0 gives "A及以上" and any later row B gives "A至B".
                if (endWheel.getCurrentItem()==0){
                    selectedText = selectedText+"及"+endWheel.getAdapter().getItem(endWheel.getCurrentItem());
                }else{
                    selectedText = selectedText+"至"+endWheel.getAdapter().getItem(endWheel.getCurrentItem());
                }
                Intent i = new Intent();
                i.putExtra("start_id", startId);
                i.putExtra("end_id", endId);
                i.putExtra("education_str", selectedText);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public void initData() {

        if (!TextUtils.isEmpty(getIntent().getStringExtra("start_id"))) {
            startId = getIntent().getStringExtra("start_id");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("end_id"))) {
            endId = getIntent().getStringExtra("end_id");
        }

        degrees = new ArrayList<>();
        loadEducations();
    }

    private void loadEducations(){
        showPleaseWait();
        ApiRequests.fetchEducations(this, new ApiCallback<EducationBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                hideLoadingDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(EducationBean resp) {
                hideLoadingDialog();
                if (resp.getData()!=null&&resp.getData().size()>0){
                    // If no row's id matches the incoming startId, the first degree is selected
                    // and startId is reset to that degree's id.
                    int index = 0;//默认选中索引
                    for (int i = 0; i < resp.getData().size(); i++) {
                        if (startId.equals(resp.getData().get(i).get_id())) {
                            index = i;
                        }
                        degrees.add(resp.getData().get(i).getDegree());
                        degreeIdMap.put(resp.getData().get(i).getDegree(), resp.getData().get(i).get_id());
                    }
                    selectedText = degrees.get(index);
                    startId = resp.getData().get(index).get_id();
                    startWheel.setAdapter(new WheelAdapter(degrees));
                    startWheel.setCurrentItem(index);
                    updateEndOptions(index);
                }
            }
        });
    }

    /**
     * Builds the end wheel's choices: "以上" first, then only the degrees after the start position,
     * so the end cannot come before the start. The row whose id equals endId is preselected,
     * otherwise row 0. For example, with four degrees and start position 1, the options are "以上"
     * plus degrees 2 and 3, and an endId equal to degree 3's id selects row 2.
     */
    public void updateEndOptions(int positon) {
        int index = 0;
        List<String> endOptions = new ArrayList<>();
        endOptions.add("以上");
        for (int i = positon + 1; i < degrees.size(); i++) {
            endOptions.add(degrees.get(i));
        }
        if (degreeIdMap != null) {
            for (int i = 0; i < endOptions.size(); i++) {
                if (endId.equals(degreeIdMap.get(endOptions.get(i)))) {
                    index = i;
                }
            }
        }
        endWheel.setAdapter(new WheelAdapter(endOptions));
        endWheel.setCurrentItem(index);
    }
}
