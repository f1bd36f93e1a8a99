package com.github.jdsjlzx.interfaces;

import android.view.View;

/**
 * Stand-in for LRecyclerView's (com.github.jdsjlzx) item click callback. The position is the one of
 * the inner adapter, headers excluded.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
