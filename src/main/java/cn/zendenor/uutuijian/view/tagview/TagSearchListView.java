package cn.zendenor.uutuijian.view.tagview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * Read-only flow of tags showing the current search conditions; taps are ignored.
 */
public class TagSearchListView extends TagListView {

    public TagSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelect(false);
    }

    /**
     * Same as setTags.
     */
    public void showTags(List<TagItem> tags) {
        setTags(tags);
    }
}
