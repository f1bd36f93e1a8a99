package com.github.jdsjlzx.interfaces;

/**
 * Stand-in for LRecyclerView's (com.github.jdsjlzx) load-more callback.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
