/*
 * Subclass of LRecyclerViewAdapter that adds nothing; the constructor hands the inner adapter to
 * the library, which does the wrapping.
 */
package cn.zendenor.uutuijian.view.myrecyclerview;

import android.support.v7.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

/**
 * Wrapping adapter of a MyLRecyckerView: headers, the inner adapter's items, then the load-more
 * footer. Item clicks report inner-adapter positions.
 */
public class MyLRecyclerViewAdapter extends LRecyclerViewAdapter {

    public MyLRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
