package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.view.LoadingFooter;

/**
 * Stand-in for LRecyclerView (com.github.jdsjlzx): a RecyclerView that shows an LRecyclerViewAdapter
 * with a LoadingFooter, asks for the next page when a scroll stops at the end of the list, and reports
 * the accumulated scroll offset. Pull-to-refresh is not drawn: the screens refresh through their own
 * SwipeRefreshLayout.
 */
public class LRecyclerView extends RecyclerView {

    /** Scroll events; onScrolled receives the accumulated offset, not the step. */
    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    protected static final int DIRECTION_THRESHOLD = 20;

    protected boolean mLoadMoreEnabled = true;
    protected boolean mPullRefreshEnabled = true;
    protected boolean mRefreshing = false;
    protected boolean mNoMore = false;
    protected LRecyclerViewAdapter mWrapAdapter;
    protected LoadingFooter mFootView;
    protected OnLoadMoreListener mLoadMoreListener;
    protected LScrollListener mLScrollListener;
    protected int mScrolledXDistance = 0;
    protected int mScrolledYDistance = 0;
    /** Sum of the steps since the last direction report; 1 = up was reported last, -1 = down. */
    protected int mDirectionDistance = 0;
    protected int mLastDirection = 0;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFootView = new LoadingFooter(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        super.setAdapter(adapter);
        if (mWrapAdapter != null && mLoadMoreEnabled) {
            mWrapAdapter.addFooterView(mFootView);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (mWrapAdapter == null) {
            return;
        }
        if (enabled) {
            mWrapAdapter.addFooterView(mFootView);
        } else {
            mWrapAdapter.removeFooterView(mFootView);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    public boolean isNoMore() {
        return mNoMore;
    }

    /** Ends a refresh and lets load-more run again. */
    public void refreshComplete() {
        mRefreshing = false;
        mNoMore = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mScrolledXDistance = canScrollHorizontally(-1) ? Math.max(0, mScrolledXDistance + dx) : 0;
        mScrolledYDistance = canScrollVertically(-1) ? Math.max(0, mScrolledYDistance + dy) : 0;
        if (mLScrollListener == null) {
            return;
        }
        if ((dy > 0) != (mDirectionDistance > 0)) {
            mDirectionDistance = 0;
        }
        mDirectionDistance += dy;
        if (mDirectionDistance > DIRECTION_THRESHOLD && mLastDirection != 1) {
            mLastDirection = 1;
            mLScrollListener.onScrollUp();
        } else if (mDirectionDistance < -DIRECTION_THRESHOLD && mLastDirection != -1) {
            mLastDirection = -1;
            mLScrollListener.onScrollDown();
        }
        mLScrollListener.onScrolled(mScrolledXDistance, mScrolledYDistance);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mLScrollListener != null) {
            mLScrollListener.onScrollStateChanged(state);
        }
        if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null || !mLoadMoreEnabled) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        if (visibleItemCount > 0 && findLastVisiblePosition(layoutManager) >= totalItemCount - 1
                && totalItemCount > visibleItemCount && !mNoMore && !mRefreshing) {
            mLoadMoreListener.onLoadMore();
        }
    }

    protected int findLastVisiblePosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        return NO_POSITION;
    }
}
