/*
 * Builds a three-part bar of TextViews in code, reads an optional title and right icon from layout
 * attributes, and has setters that change those views directly. The left view's click listener is
 * fixed in the constructor and looks up leftClick at click time, so setLeftClick may be called at
 * any point; the right and title listeners are attached when their setters are called. Height is
 * pinned to the 48dp minimum unless the parent demands an exact size.
 */
package cn.zendenor.uutuijian.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;

/**
 * Title bar built in code: a back arrow on the left, a centred title and a right button that starts
 * hidden. Its children carry no ids from the app's R, so they never shadow ids of the content.
 * Without a left listener the back arrow finishes the host activity. In pull-down mode (set by
 * setPullDownClick) the title shows an arrow and reports taps to the pull-down listener.
 */
public class TitleBar extends RelativeLayout {

    private static final int TEXT_COLOR = 0xFFFFFFFF;

    private TextView leftView;
    private TextView titleView;
    private TextView rightView;
    /**
     * Read on every back tap; setting it to null again brings back the activity-finishing default.
     */
    private LeftClickListener leftClick;
    /**
     * Set only by setPullDownClick, whose title listener is its only reader.
     */
    private OnPullDownClickListener pullDownClick;

    /**
     * Callers override onClick; the bar calls onClick.
     */
    public static abstract class LeftClickListener implements View.OnClickListener {
    }

    /**
     * Callers override onClick; the bar calls onClick.
     */
    public static abstract class OnRightClickListener implements View.OnClickListener {
    }

    public interface OnPullDownClickListener {
        void onPullDownClick(View view);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Also the height that onMeasure forces when the parent gives no exact size.
        setMinimumHeight(dp(48));

        leftView = new TextView(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setTextColor(TEXT_COLOR);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftView.setPadding(dp(12), 0, dp(12), 0);
        leftView.setCompoundDrawablePadding(dp(4));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftView, leftParams);
        // Needs leftView to exist already, because it sets the drawable on that view.
        showLeftIcon();
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClick != null) {
                    leftClick.onClick(v);
                } else {
                    // Looked up at tap time and not stored, so the bar holds no reference to the
                    // activity.
                    Activity activity = findActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(TEXT_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Titles wider than 220dp end in an ellipsis on a single line.
        titleView.setMaxWidth(dp(220));
        titleView.setCompoundDrawablePadding(dp(4));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setTextColor(TEXT_COLOR);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setPadding(dp(12), 0, dp(12), 0);
        // Gone, so it takes no space, until a right icon attribute or setRightBtnVisibility shows
        // it.
        rightView.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightView, rightParams);

        // A layout may give the title and a visible right icon (tb1Title, tb2RightIcon).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleView.setText(a.getString(R.styleable.TitleBar_tb1Title));
        int rightIcon = a.getResourceId(R.styleable.TitleBar_tb2RightIcon, 0);
        // Values are read before recycling; the TypedArray must not be used after this.
        a.recycle();
        if (rightIcon != 0) {
            // setRightBtnIcon only sets the drawable, so visibility is changed separately here.
            setRightBtnIcon(rightIcon);
            rightView.setVisibility(VISIBLE);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Unless given an exact height, the bar is its minimum height: its full-height children would stretch it to the parent's. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private Activity findActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity is found; an
        // application context, or a chain with no Activity in it, yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public TextView getLeftTextView() {
        return leftView;
    }

    /**
     * Puts the default back arrow back on the left view.
     */
    public void showLeftIcon() {
        setLeftIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_back));
    }

    /**
     * A drawable without an intrinsic size (a ColorDrawable, for example) gets a 20dp square.
     */
    public void setLeftIcon(Drawable drawable) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set first; at density 2
        // a drawable with no size becomes 40px square.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : dp(20);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dp(20);
        drawable.setBounds(0, 0, width, height);
        leftView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setLeftClick(LeftClickListener leftClick) {
        this.leftClick = leftClick;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setRightBtnVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    /**
     * Shows the icon in place of any right text.
     */
    public void setRightBtnIcon(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        // Same sizing rule as setLeftIcon but with a 24dp fallback; the icon sits on the left of
        // the now empty text view.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : dp(24);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dp(24);
        drawable.setBounds(0, 0, width, height);
        // Clearing the text leaves the icon alone in the view; setRightBtnText does the reverse.
        rightView.setText("");
        rightView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Shows the text in place of any right icon.
     */
    public void setRightBtnText(String text) {
        rightView.setCompoundDrawables(null, null, null, null);
        rightView.setText(text);
    }

    public void setRightClick(OnRightClickListener rightClick) {
        // Set directly on the right view, replacing any earlier listener; it does not change
        // visibility.
        rightView.setOnClickListener(rightClick);
    }

    /**
     * Turns the title into a pull-down: it gets an arrow, and a tap points the arrow up and calls
     * the listener. setPullDownSelected(false) points it down again.
     */
    public void setPullDownClick(OnPullDownClickListener listener) {
        this.pullDownClick = listener;
        // Uses the drawable's intrinsic size, unlike the left and right icons, which get explicit
        // bounds.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_pull, 0);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked open before the listener runs, so a listener that closes its menu at once
                // can call setPullDownSelected(false) and have it stick.
                setPullDownSelected(true);
                // Passes the whole bar, not the title view, as the view argument.
                pullDownClick.onPullDownClick(TitleBar.this);
            }
        });
    }

    /**
     * true while the pull-down is open (arrow up), false when it is closed (arrow down).
     */
    public void setPullDownSelected(boolean selected) {
        titleView.setSelected(selected);
    }
}
