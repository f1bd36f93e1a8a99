/*
 * Builds a dark rounded text label in code and shows it as a popup centred in a window; setType
 * picks one of two fixed messages.
 */
package cn.zendenor.uutuijian.view.popWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Short tip in the middle of the screen telling the length limit of the edited text. Type 1 is a
 * name (8 characters at most), type 2 a job title (10 at most). The caller dismisses it.
 */
public class TipPopup extends PopupWindow {

    /**
     * The only type constant; every other value, 2 included, gets the job-title message.
     */
    public static final int TYPE_NAME = 1;

    private final TextView tipView;

    public TipPopup(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        tipView = new TextView(context);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tipView.setGravity(Gravity.CENTER);
        // 16dp at the sides and 8dp above and below; at density 2 that is 32px and 16px.
        int padding = (int) (16 * density);
        tipView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        tipView.setBackground(background);
        setContentView(tipView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left unfocusable, so the back key reaches the activity instead of closing the tip.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setType(int type) {
        // Replaces the text on each call, so one instance can be reused for both fields before it
        // is shown.
        tipView.setText(type == TYPE_NAME ? "姓名不能超过8个字" : "职位名称不能超过10个字");
    }

    /**
     * Shows the tip centred in the window of {@code parent}.
     */
    public void showAt(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
