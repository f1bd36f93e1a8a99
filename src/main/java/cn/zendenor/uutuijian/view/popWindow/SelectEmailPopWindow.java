/*
 * Shows a drop-down list of two fixed email kinds under an anchor view and reports the picked
 * entry's type and name to one OnEmailSelectListener. The constructor builds the list, its
 * EmailAdapter and the click and dismiss handlers once. showPopup dims the host activity's window
 * to alpha 0.7 and then shows the window. The window's dismiss handler restores alpha 1 before it
 * notifies the listener. Picking an entry does not close the window, so the caller decides when to
 * call dismiss.
 */
package cn.zendenor.uutuijian.view.popWindow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.bean.SelectEmailBean;

import java.util.ArrayList;
import java.util.List;

public class SelectEmailPopWindow {

    /**
     * This field is read when each event fires, so a listener set after the constructor or after
     * showPopup still receives clicks and dismissals. While it is null, those events are dropped.
     */
    private OnEmailSelectListener listener;

    private PopupWindow popupWindow;
    private Activity activity;
    private ListView listView;
    /**
     * EmailAdapter holds this same list, so row p in the list view maps to emails.get(p) in the
     * click handler.
     */
    private List<SelectEmailBean> emails;
    private EmailAdapter adapter;

    /**
     * onDismiss fires after the window alpha is back to 1. onEmailSelected gets the entry's type
     * (1 or 2) and its display name.
     */
    public interface OnEmailSelectListener {
        void onDismiss();

        void onEmailSelected(int type, String info);
    }

    public SelectEmailPopWindow(Activity activity) {
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwin_select_email, null);
        this.popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        listView = (ListView) contentView.findViewById(R.id.job_list);
        // Entries are added as type 1 and then type 2, so row 0 reports type 1 and row 1 reports
        // type 2.
        emails = new ArrayList<>(2);
        SelectEmailBean bean1 = new SelectEmailBean();
        bean1.setType(1);
        bean1.setName("简历邮件");
        emails.add(bean1);

        SelectEmailBean bean2 = new SelectEmailBean();
        bean2.setType(2);
        bean2.setName("普通邮件");
        emails.add(bean2);

        adapter = new EmailAdapter(emails);
        listView.setAdapter(adapter);

        // Focusable plus a non-null background lets PopupWindow close on the back key or an
        // outside touch, and that runs the dismiss handler below, which undoes the dimming.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(createTransparentBackground());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether from dismiss() or an outside touch, comes through here,
                // so the 0.7 alpha set in showPopup is undone before the listener is told.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmailSelected(emails.get(position).getType(), emails.get(position).getName());
                }
            }
        });
    }

    /**
     * Paints an oval with the platform's transparent colour, so nothing shows, but the window
     * still gets a non-null background.
     */
    private Drawable createTransparentBackground() {
        ShapeDrawable bgShape = new ShapeDrawable(new OvalShape());
        bgShape.getPaint().setColor(activity.getResources().getColor(android.R.color.transparent));
        return bgShape;
    }

    /**
     * Dims the activity first and then shows the window directly below anchor with no x or y
     * offset.
     */
    public void showPopup(View anchor) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    public void setOnEmailSelectListener(OnEmailSelectListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    class EmailAdapter extends BaseAdapter {

        private List<SelectEmailBean> emails;

        public EmailAdapter(List<SelectEmailBean> emails) {
            this.emails = emails;
        }

        @Override
        public int getCount() {
            return emails == null ? 0 : emails.size();
        }

        @Override
        public Object getItem(int position) {
            return emails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, because the entries carry no other identifier.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its TextView cached in a ViewHolder tag only when no recycled
            // view is offered; a recycled row reuses its cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_popwin_email, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_job_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.nameView.setText(emails.get(position).getName());
            // Runs on fresh and recycled rows alike and applies the autolayout scaling each time a
            // row is bound.
            com.zhy.autolayout.utils.AutoUtils.auto(convertView);
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }
}
