package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

/**
 * Stand-in for AndroidSwipeLayout's RecyclerSwipeAdapter (com.daimajia.swipe): a RecyclerView
 * adapter whose rows hold a SwipeLayout, with a manager that keeps one row open at a time.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    /** The id of the SwipeLayout inside the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }
}
