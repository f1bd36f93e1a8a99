package com.github.jdsjlzx.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Stand-in for LRecyclerView's (com.github.jdsjlzx) plain list header: a RelativeLayout holding the
 * given layout.
 */
public class CommonHeader extends RelativeLayout {

    public CommonHeader(Context context, int layoutResId) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(context, layoutResId, this);
    }
}
