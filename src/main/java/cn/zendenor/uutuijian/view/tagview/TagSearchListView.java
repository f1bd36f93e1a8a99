/*
 * TagListView set to non-selectable mode in its constructor, before any tags are set.
 */
package cn.zendenor.uutuijian.view.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Read-only flow of tags showing the current search conditions; taps are ignored.
 */
public class TagSearchListView extends TagListView {

    public TagSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelect(false);
    }
}
