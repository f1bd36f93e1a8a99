package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for AndroidSwipeLayout's row manager (com.daimajia.swipe): finds each row's SwipeLayout,
 * remembers its position and keeps at most one row open.
 */
public class SwipeItemRecyclerMangerImpl {

    private final RecyclerSwipeAdapter<?> adapter;
    /** Bound rows and the position each one shows now. */
    private final Map<SwipeLayout, int[]> positions = new WeakHashMap<SwipeLayout, int[]>();
    private int openPosition = -1;

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void bindView(View itemView, int position) {
        int resId = adapter.getSwipeLayoutResourceId(position);
        final SwipeLayout layout = (SwipeLayout) itemView.findViewById(resId);
        int[] holder = positions.get(layout);
        if (holder == null) {
            holder = new int[1];
            positions.put(layout, holder);
            final int[] current = holder;
            layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onOpen(SwipeLayout opened) {
                    openPosition = current[0];
                    for (SwipeLayout other : new ArrayList<SwipeLayout>(positions.keySet())) {
                        if (other != opened) {
                            other.close();
                        }
                    }
                }

                @Override
                public void onClose(SwipeLayout closed) {
                    if (openPosition == current[0]) {
                        openPosition = -1;
                    }
                }
            });
        }
        holder[0] = position;
        if (position == openPosition) {
            layout.open();
        } else {
            layout.close();
        }
    }

    public void closeItem(int position) {
        if (openPosition == position) {
            openPosition = -1;
        }
        for (Map.Entry<SwipeLayout, int[]> entry : new ArrayList<Map.Entry<SwipeLayout, int[]>>(positions.entrySet())) {
            if (entry.getValue()[0] == position) {
                entry.getKey().close();
            }
        }
    }

    public void closeAllItems() {
        openPosition = -1;
        for (SwipeLayout layout : new ArrayList<SwipeLayout>(positions.keySet())) {
            layout.close();
        }
    }
}
