package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

    protected boolean mLoadMoreEnabled = true;
    protected boolean mNoMore = false;
    protected LRecyclerViewAdapter mWrapAdapter;
    protected LoadingFooter mFootView;
    protected OnLoadMoreListener mLoadMoreListener;
    protected LScrollListener mLScrollListener;
    protected int mScrolledYDistance = 0;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFootView = new LoadingFooter(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = (LRecyclerViewAdapter) adapter;
        super.setAdapter(adapter);
        if (mLoadMoreEnabled) {
            mWrapAdapter.addFooterView(mFootView);
        }
    }

    /** Turned on again, load-more starts afresh: the end that an earlier list reached is forgotten. */
    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (mWrapAdapter == null) {
            return;
        }
        if (enabled) {
            mNoMore = false;
            mFootView.setState(LoadingFooter.State.Normal);
            mWrapAdapter.addFooterView(mFootView);
        } else {
            mWrapAdapter.removeFooterView(mFootView);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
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

    /** Ends a refresh and lets load-more run again. */
    public void refreshComplete() {
        mNoMore = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mScrolledYDistance = canScrollVertically(-1) ? Math.max(0, mScrolledYDistance + dy) : 0;
        // onScrollUp and onScrollDown are never called here; the library calls them when the
        // scroll in one direction passes a threshold.
        if (mLScrollListener != null) {
            mLScrollListener.onScrolled(0, mScrolledYDistance);
        }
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
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        if (visibleItemCount > 0 && layoutManager.findLastVisibleItemPosition() >= totalItemCount - 1
                && totalItemCount > visibleItemCount && !mNoMore) {
            mLoadMoreListener.onLoadMore();
        }
    }
}
