package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

/**
 * Stand-in for LRecyclerView's (com.github.jdsjlzx) footer state helper: reads and sets the state of
 * the LoadingFooter of a list shown through an LRecyclerViewAdapter.
 */
public class RecyclerViewStateUtils {

    /**
     * Sets the footer state and shows it, but only once the list holds at least a page. TheEnd stops
     * load-more on an LRecyclerView. The list is then scrolled to its last row.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing()) {
            return;
        }
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) recyclerView.getAdapter();
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footer = getFooter(recyclerView);
        if (footer != null) {
            // errorListener is ignored here; the library sets it as the footer's click listener
            // when the state is NetWorkError.
            footer.setState(state);
            footer.setVisibility(View.VISIBLE);
            if (state == LoadingFooter.State.TheEnd) {
                ((LRecyclerView) recyclerView).setNoMore(true);
            }
        }
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /** Sets the footer state, if the list has a footer. */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = getFooter(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }

    /** The footer state, or Normal when the list has no footer. */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = getFooter(recyclerView);
        return footer != null ? footer.getState() : LoadingFooter.State.Normal;
    }

    protected static LoadingFooter getFooter(RecyclerView recyclerView) {
        return (LoadingFooter) ((LRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
    }
}
