/*
 * Subclass of LRecyclerView whose only addition is a setRefreshHeader overload taking
 * RecommendResumeHeader.
 */
package cn.zendenor.uutuijian.view.myrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * LRecyclerView with the app's name for setting the refresh header. Its footer
 * state is driven through FooterStateHelper. Every screen turns the list's own pull refresh off
 * and refreshes through a SwipeRefreshLayout, so the header is never shown and is not kept.
 */
public class MyLRecyckerView extends LRecyclerView {

    /**
     * Only the two-argument constructor is declared, so the view must be created with an
     * AttributeSet, as layout inflation does.
     */
    public MyLRecyckerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshHeader(RecommendResumeHeader refreshHeader) {
    }
}
