/*
 * The TextWatcher and the focus callback both route to updateClearIcon, which puts the icon in the
 * right compound slot only while the field is focused and non-empty. onTouchEvent clears the text
 * when an up-event lands over that icon.
 */
package cn.zendenor.uutuijian.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.zendenor.uutuijian.R;

/**
 * EditText with a clear ("x") icon at its right end. The icon shows while the field has focus and
 * is not empty; a tap on it empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18dp in pixels, e.g. 54 px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        clearIcon = ContextCompat.getDrawable(context, R.drawable.close);
        // Bounds are required because setCompoundDrawables draws with the bounds exactly as set;
        // without them the icon would have zero size.
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // An identity check on the right slot means the drawables are replaced only when
        // visibility flips, not on every keystroke, and the left, top and bottom drawables are
        // kept.
        if ((drawables[2] == clearIcon) != show) {
            setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Calls super first, so that isFocused already reports the new state.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearIcon
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
