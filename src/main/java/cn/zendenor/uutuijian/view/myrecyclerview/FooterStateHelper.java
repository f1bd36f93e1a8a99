/*
 * Thin static wrappers over RecyclerViewStateUtils for reading and setting the load-more footer
 * state; they add no state or checks of their own.
 */
package cn.zendenor.uutuijian.view.myrecyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

/**
 * Footer state of a MyLRecyckerView under the names the screens use; each method is an
 * alias of RecyclerViewStateUtils. The five-argument setter changes nothing while the list holds
 * fewer than pageSize items; TheEnd stops load-more until refreshComplete().
 */
public class FooterStateHelper {

    /**
     * errorListener is passed on unchanged together with the state.
     */
    public static void setFooterState(Activity activity, RecyclerView recyclerView, int pageSize,
                                      LoadingFooter.State state, View.OnClickListener errorListener) {
        RecyclerViewStateUtils.setFooterViewState(activity, recyclerView, pageSize, state, errorListener);
    }

    /**
     * Passes only the list and the state on to the library.
     */
    public static void setFooterState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, state);
    }

    public static LoadingFooter.State getFooterState(RecyclerView recyclerView) {
        return RecyclerViewStateUtils.getFooterViewState(recyclerView);
    }
}
