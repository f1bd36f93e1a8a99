/*
 * Lays tag TextViews out in wrapping rows and builds each one in code. setTags creates one view
 * per item through createTag, which reads the current selectable flag, background and text colour
 * fields, so those must be set before setTags to take effect. onMeasure and onLayout walk the
 * children with the same wrap rule, one to size the group and one to place the tags, using a
 * single spacing value both between tags and between rows.
 */
package cn.zendenor.uutuijian.view.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags laid out left to right, wrapping into new rows. setTags replaces all tags; a checked tag
 * shows selected (blue). While tags are selectable (the default) a tap reports the tag's index in
 * the list to the OnTagClickListener. The style setters apply to tags added afterwards.
 */
public class TagListView extends ViewGroup {

    private OnTagClickListener mOnTagClickListener;
    private boolean selectable = true;
    /**
     * 0 means no resource was given; both fields then fall back to built-in colours.
     */
    private int tagBackgroundRes;
    private int textColorRes;
    /**
     * Gap used both between tags in a row and between rows: 8dp.
     */
    private final int spacing;

    public interface OnTagClickListener {
        void onTagClick(int position, View view);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.mOnTagClickListener = listener;
    }

    /**
     * false makes the tags plain labels that ignore taps.
     */
    public void setSelect(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Background drawable resource of each tag, used in place of the default outline.
     */
    public void setTagbackGround(int drawableRes) {
        this.tagBackgroundRes = drawableRes;
    }

    /**
     * Colour resource id of unselected tag text.
     */
    public void setTextColor(int colorRes) {
        this.textColorRes = colorRes;
    }

    public void setTags(List<TagItem> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            addView(createTag(tags.get(i), i));
        }
    }

    private TextView createTag(TagItem item, final int position) {
        TextView tag = new TextView(getContext());
        tag.setText(item.getTitle());
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine(true);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tag.setPadding(dp(10), dp(4), dp(10), dp(4));
        // While tags are not selectable, no tag ever shows checked, whatever the item says.
        boolean checked = selectable && item.isChecked();
        // A custom background is used only for unchecked tags; a checked tag always gets the blue
        // filled shape.
        if (tagBackgroundRes != 0 && !checked) {
            tag.setBackgroundResource(tagBackgroundRes);
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            // Half a dp but at least one pixel: density 3 gives 3 / 2 = 1px, and density 1.5 gives
            // 1 / 2 = 0, raised to 1.
            background.setStroke(Math.max(1, dp(1) / 2), checked ? 0xFF1E88E5 : 0xFFCCCCCC);
            background.setColor(checked ? 0xFF1E88E5 : 0xFFFFFFFF);
            tag.setBackground(background);
        }
        if (checked) {
            tag.setTextColor(0xFFFFFFFF);
        } else if (textColorRes != 0) {
            tag.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        } else {
            tag.setTextColor(0xFF666666);
        }
        tag.setSelected(checked);
        if (selectable) {
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the item's index in the list given to setTags, fixed when the
                    // view is created.
                    mOnTagClickListener.onTagClick(position, v);
                }
            });
        }
        return tag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every tag stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag is limited to the row width, so one very long tag cannot force the group
            // wider.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
                    maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // x > 0 keeps the first tag of a row from wrapping, even if it alone is too wide.
            // Example with maxWidth 200 and spacing 8: tags of 90, 90 and 50 give x = 98; then 98
            // + 90 = 188 fits and x = 196; then 196 + 50 > 200 starts a second row.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            // x includes the gap after the tag just added, so that gap is subtracted to get the
            // row's real width.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row, which the wrap branch never counted.
        height += rowHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as onMeasure, counted from the left padding against the laid-out
            // width, so tags land on the rows that were sized for them.
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += rowHeight + spacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
