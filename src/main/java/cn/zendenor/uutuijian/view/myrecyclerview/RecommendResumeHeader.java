/*
 * Empty LinearLayout with only a code constructor; its type is what
 * MyLRecyckerView.setRefreshHeader accepts.
 */
package cn.zendenor.uutuijian.view.myrecyclerview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh header of a MyLRecyckerView; never shown (see MyLRecyckerView).
 */
public class RecommendResumeHeader extends LinearLayout {

    public RecommendResumeHeader(Context context) {
        super(context);
    }
}
