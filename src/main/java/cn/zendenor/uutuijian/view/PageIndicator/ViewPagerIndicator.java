/*
 * Tabs are laid out as weight-1 children of this horizontal LinearLayout, and a click on one turns
 * the bound pager. onPageScrolled moves a fractional scrollPosition, which dispatchDraw turns into
 * the bar's x. onPageSelected recolours the texts through highlightTab. currentTab survives a
 * rebuild, so the titles can be replaced without losing the selection.
 */
package cn.zendenor.uutuijian.view.PageIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of equal-width tabs bound to a ViewPager. The current tab's text is highlighted and a bar
 * under it follows the pager's scrolling; a tap on a tab turns the pager to that page. The tabs are
 * rebuilt from the lists on each setTabItemTitles / setTabItems call, keeping the highlight.
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_HIGHLIGHT = 0xFF1E88E5;

    private ViewPager viewPager;
    private int visibleTabCount;
    private int currentTab;
    /**
     * Bar position in tab units, e.g. 1.5 while halfway from tab 1 to tab 2.
     */
    private float scrollPosition;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        barHeight = dp(2);
        barPaint.setColor(COLOR_HIGHLIGHT);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * How many tabs share the width; 0 means all tabs do.
     */
    public void setVisibleTabCount(int count) {
        this.visibleTabCount = count;
        // weightSum equals the count. With 0, LinearLayout falls back to the children's summed
        // weights, which matches tabWidth's use of the child count.
        setWeightSum(count);
    }

    /**
     * One line per tab: the title.
     */
    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            addTab(newText(titles.get(i), 15));
        }
        // New views start in the normal colour, so the remembered tab is recoloured here.
        highlightTab(currentTab);
    }

    /**
     * Two lines per tab: the count above the title. Both lists are read by index.
     */
    public void setTabItems(List<String> counts, List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            // counts must hold at least as many entries as titles, or get throws
            // IndexOutOfBoundsException.
            tab.addView(newText(counts.get(i), 18));
            tab.addView(newText(titles.get(i), 13));
            addTab(tab);
        }
        highlightTab(currentTab);
    }

    private TextView newText(String text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(COLOR_NORMAL);
        return view;
    }

    private void addTab(View tab) {
        // The index is taken before addView, so the i-th tab added turns the pager to page i; taps
        // need setViewPager to have run first.
        final int index = getChildCount();
        // Zero width with weight 1 lets the layout split the row evenly.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        addView(tab, params);
    }

    /**
     * Binds the pager and shows page {@code position}.
     */
    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position, false);
        // Highlights directly, since the pager may report no selection when it is already on that
        // page.
        highlightTab(position);
    }

    public void highlightTab(int position) {
        currentTab = position;
        // Snaps the bar to the whole tab, dropping any fractional scroll.
        scrollPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            setTabColor(getChildAt(i), i == position ? COLOR_HIGHLIGHT : COLOR_NORMAL);
        }
        invalidate();
    }

    private void setTabColor(View view, int color) {
        // Recurses into nested LinearLayouts so that both lines of a two-line tab change colour;
        // other view types are skipped.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof LinearLayout) {
            LinearLayout group = (LinearLayout) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTabColor(group.getChildAt(i), color);
            }
        }
    }

    private int tabWidth() {
        int count = visibleTabCount > 0 ? visibleTabCount : getChildCount();
        // Example: 1080 px wide, no padding and 4 visible tabs give 270 px per tab.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Guards tabWidth, which would divide by zero with no children and no visible count.
        if (getChildCount() == 0) {
            return;
        }
        int tabWidth = tabWidth();
        // The bar is half a tab wide and inset by a quarter of a tab. With 270 px tabs and
        // scrollPosition 1.5 it spans 472.5 to 607.5. It is drawn after the children, so it sits
        // on top at the bottom edge.
        float left = getPaddingLeft() + scrollPosition * tabWidth + tabWidth / 4f;
        canvas.drawRect(left, getHeight() - barHeight, left + tabWidth / 2f, getHeight(), barPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the bar moves while scrolling; the text colour changes once the pager calls
        // onPageSelected.
        scrollPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        highlightTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
