/*
 * Wraps an inflated layout in a PopupWindow that sizes itself to its content and is placed below a
 * view.
 */
package cn.zendenor.uutuijian.view.popWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Help popup showing the given layout below an anchor. A tap on it, outside it or the back key
 * closes it.
 */
public class PopWindow extends PopupWindow {

    public PopWindow(Context context, int layoutRes) {
        // Inflated with no parent, so the size attributes on the layout's root are dropped and the
        // window's WRAP_CONTENT sizes it.
        super(LayoutInflater.from(context).inflate(layoutRes, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, even a transparent one, is what lets PopupWindow dismiss on
        // outside touches and the back key on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
