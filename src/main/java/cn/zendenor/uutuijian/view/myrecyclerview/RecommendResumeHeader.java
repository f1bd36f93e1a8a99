package cn.zendenor.uutuijian.view.myrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh header of a MyLRecyckerView: a centred hint line.
 */
public class RecommendResumeHeader extends LinearLayout {

    public RecommendResumeHeader(Context context) {
        this(context, null);
    }

    public RecommendResumeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView hint = new TextView(context);
        hint.setText("下拉刷新");
        hint.setTextColor(0xFF999999);
        addView(hint);
    }
}
