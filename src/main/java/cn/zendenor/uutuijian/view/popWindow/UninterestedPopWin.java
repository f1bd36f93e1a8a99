/*
 * Builds a full-window dim layer with a bottom sheet of reason rows, all in code, and keeps
 * single-choice state for it. setReasons rebuilds the rows from a copy of the caller's list,
 * select writes the isSelect flag on every reason, and updateRows repaints the rows and enables
 * submit from those flags. getSelected reads the same flags when submitting. The reasons and rows
 * lists run in parallel by index, so both must always be rebuilt together.
 */
package cn.zendenor.uutuijian.view.popWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zendenor.uutuijian.bean.GetlatesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * "Not interested" sheet at the bottom of a dimmed screen. It lists the refuse reasons the caller
 * gives; a tap selects one reason (kept in the reason's isSelect flag), and "提交" hands the selected
 * reason's refuse_id to the SubmitListener. The listener closes the popup. A tap on the dimmed
 * area or the back key closes it without submitting.
 */
public class UninterestedPopWin extends PopupWindow {

    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFF1E88E5;

    private final Context context;
    private final float density;
    private final LinearLayout reasonList;
    private final TextView submitView;
    /**
     * Same order as rows: reasons.get(i) belongs to rows.get(i), which updateRows relies on.
     */
    private final List<GetlatesBean.RefuseReason> reasons = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    private SubmitListener submitListener;

    public interface SubmitListener {
        void onSubmit(String reasonId);
    }

    /**
     * @param root the caller's content view; the sheet builds its own views and only needs a
     *             window to show in (see show / showPop)
     */
    public UninterestedPopWin(Context context, ViewGroup root) {
        super(context);
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;

        FrameLayout dimView = new FrameLayout(context);
        // Fills the whole popup, so any tap that misses the sheet lands here and closes it.
        dimView.setBackgroundColor(0x80000000);
        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFFFFFFF);
        // Clickable, so taps on blank parts of the sheet are consumed here and never reach the dim
        // layer's dismiss listener.
        sheet.setClickable(true);

        TextView titleView = newRow("请选择不感兴趣的原因");
        titleView.setTextColor(0xFF999999);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        sheet.addView(titleView);

        reasonList = new LinearLayout(context);
        reasonList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(reasonList);
        // Weight 1 lets the scrolling list shrink when too many reasons would not fit, so the
        // title and submit rows stay on screen.
        sheet.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        submitView = newRow("提交");
        submitView.setTextColor(0xFFFFFFFF);
        GradientDrawable submitBackground = new GradientDrawable();
        submitBackground.setColor(COLOR_SELECTED);
        submitView.setBackground(submitBackground);
        // Starts disabled because no reason is selected until a row is tapped; updateRows turns it
        // on.
        submitView.setEnabled(false);
        submitView.setAlpha(0.5f);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetlatesBean.RefuseReason selected = getSelected();
                // getSelected returns null when nothing is flagged, so submit does nothing then.
                if (selected != null) {
                    submitListener.onSubmit(selected.getRefuse_id());
                }
            }
        });
        sheet.addView(submitView);

        FrameLayout.LayoutParams sheetParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        dimView.addView(sheet, sheetParams);

        setContentView(dimView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup receives the back key; the transparent background is what lets
        // PopupWindow act on it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private TextView newRow(String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setTextColor(COLOR_NORMAL);
        // Each row is at least 48dp tall (144px at density 3), with its text centred inside it.
        row.setMinHeight((int) (48 * density));
        int padding = (int) (12 * density);
        row.setPadding(padding, 0, padding, 0);
        return row;
    }

    /**
     * Shows these reasons, none selected. A null list shows none.
     */
    public void setReasons(List<GetlatesBean.RefuseReason> reasonData) {
        reasons.clear();
        rows.clear();
        reasonList.removeAllViews();
        if (reasonData != null) {
            // Only references are copied, so the reset below clears isSelect on the caller's own
            // objects, and a later selection is visible to the caller through them as well.
            reasons.addAll(reasonData);
        }
        for (int i = 0; i < reasons.size(); i++) {
            final GetlatesBean.RefuseReason reason = reasons.get(i);
            reason.setSelect(false);
            TextView row = newRow(reason.getRefuse_reason());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(reason);
                }
            });
            rows.add(row);
            reasonList.addView(row);
        }
        updateRows();
    }

    private void select(GetlatesBean.RefuseReason chosen) {
        for (GetlatesBean.RefuseReason reason : reasons) {
            // Compares by identity, so exactly the tapped object is flagged and all others are
            // cleared; tapping the selected row again keeps it selected. If one object appears
            // twice in the list, both of its rows show selected.
            reason.setSelect(reason == chosen);
        }
        updateRows();
    }

    private GetlatesBean.RefuseReason getSelected() {
        for (GetlatesBean.RefuseReason reason : reasons) {
            if (reason.isSelect()) {
                return reason;
            }
        }
        return null;
    }

    private void updateRows() {
        for (int i = 0; i < rows.size(); i++) {
            // Goes over every row each time, so a selection moving from row 0 to row 2 recolours
            // both of them.
            boolean selected = reasons.get(i).isSelect();
            rows.get(i).setSelected(selected);
            rows.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        boolean canSubmit = getSelected() != null;
        submitView.setEnabled(canSubmit);
        submitView.setAlpha(canSubmit ? 1f : 0.5f);
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Shows the sheet over the window of {@code anchor}.
     */
    public void show(View anchor) {
        // The gravity matters little because the content is MATCH_PARENT both ways; the sheet's
        // own BOTTOM gravity places it.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the sheet over the window of {@code root}.
     */
    public void showPop(View anchor, ViewGroup root) {
        show(root);
    }
}
