package cn.zendenor.uutuijian.view.myrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * LRecyclerView with the app's refresh header and the app's names for ending a refresh. Its footer
 * state is driven through FooterStateHelper. Every screen turns the list's own pull refresh off
 * and refreshes through a SwipeRefreshLayout, so the header is kept but not shown.
 */
public class MyLRecyckerView extends LRecyclerView {

    private RecommendResumeHeader refreshHeader;

    public MyLRecyckerView(Context context) {
        this(context, null);
    }

    public MyLRecyckerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLRecyckerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshHeader(RecommendResumeHeader refreshHeader) {
        this.refreshHeader = refreshHeader;
    }

    public RecommendResumeHeader getRefreshHeader() {
        return refreshHeader;
    }

    /**
     * Same as refreshComplete().
     */
    public void completeRefresh() {
        refreshComplete();
    }

    /**
     * Same as refreshComplete().
     */
    public void finishRefresh() {
        refreshComplete();
    }
}
