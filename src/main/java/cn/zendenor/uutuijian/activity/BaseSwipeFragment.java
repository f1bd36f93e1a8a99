/*
 * Wraps each subclass layout in a shared frame from fragment_swipe_base that holds a TitleBar and
 * a SwipeRefreshLayout. onCreateView builds the frame, hides the title bar when hasTitleBar
 * returns false, inserts the subclass content into swipeLayout, styles the refresh spinner and
 * then runs initViews. onActivityCreated later runs initListeners and loadData. A single
 * ProgressDialog is created lazily and reused, and onDestroy closes it and reports the fragment to
 * MyApplication.
 */
package cn.zendenor.uutuijian.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zendenor.uutuijian.MyApplication;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.dialog.DialogFactory;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

public abstract class BaseSwipeFragment extends Fragment {
    public String tag = this.getClass().getSimpleName();
    private ProgressDialog progressDialog;
    private boolean activityCreated;
    public View rootView = null;
    protected SwipeRefreshLayout swipeLayout;
    /**
     * Always bound from the frame layout, even when hasTitleBar is false; in that case the bar is
     * only hidden.
     */
    protected TitleBar titleBar;
    /**
     * The subclass layout, as added into swipeLayout.
     */
    protected View contentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("onCreate","----------------------------------------------  " +tag + "  ----------------------------------------------");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // container supplies layout params for the frame, and attaching is left to the fragment
        // manager.
        rootView = inflater.inflate(R.layout.fragment_swipe_base, container, false);
        swipeLayout = (SwipeRefreshLayout) findView(R.id.swipe_layout);
        titleBar = (TitleBar) findView(R.id.titleBar);
        if (!hasTitleBar()) {
            // GONE takes the bar out of layout rather than only making it invisible.
            titleBar.setVisibility(View.GONE);
        }
        // Inflated with no parent, so layout_ attributes on the content's root element are not
        // applied, and addView gives it swipeLayout's default params instead.
        View content = inflater.inflate(getLayoutId(), null);
        contentView = content;
        swipeLayout.addView(content);
        // The content is inside swipeLayout and the spinner is styled before initViews, so
        // subclasses can find their views there and attach refresh listeners.
        initSwipeRefresh();
        initViews();
        return rootView;
    }

    /**
     * 获取布局资源id
     */
    public abstract int getLayoutId();

    /**
     * 初始化 view & data
     * 如findViews, setAdapters
     */
    public abstract void initViews();

    public abstract void initListeners();

    /** 调用初始化数据的方法*/
    public abstract void loadData();


    private void initSwipeRefresh() {
        swipeLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeLayout.setColorSchemeResources(R.color.whole_blue, R.color.delete_red, R.color.inv_send, R.color.my_refrsh_green);
        // The end offset is 30dp in pixels, truncated. For example, at density 3.0 it is 90px, and
        // at 1.5 it is 45px.
        swipeLayout.setProgressViewOffset(true,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        30,
                        getResources().getDisplayMetrics()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before loadData, so loading code can show the progress dialog right away.
        activityCreated = true;
        initListeners();
        loadData();
    }

    public <T extends View> T findView(int id) {
        // Content views are found too, because they sit inside swipeLayout within rootView. Before
        // onCreateView, this throws NullPointerException.
        return (T) rootView.findViewById(id);
    }


    public ProgressDialog getLoadingDialog() {
        return showProgressDialog("加载中");
    }
    public ProgressDialog showProgressDialog(String msg) {
        if (activityCreated) {
            if (progressDialog == null) {
                progressDialog = DialogFactory.createProgressDialog(getActivity(), msg);
            }
            if (progressDialog != null) {
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
            return progressDialog;
        } else {
            return null;
        }
    }

    public void dismissProgressDialog() {
        if (activityCreated && progressDialog != null) {
            try {
                progressDialog.dismiss();
                // Set to null so the next show builds a new dialog. If dismiss throws, the old
                // dialog is kept.
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Closes any open dialog before reporting the fragment to MyApplication.
        MyApplication.getInstance().onFragmentDestroyed(this);
    }

    /**
     * @return 当前页面是否有titleBar
     */
    protected boolean hasTitleBar() {
        return true;
    }

    public void showTitle(String title) {
        // The title setters skip silently when hasTitleBar is false, even though titleBar itself
        // still exists.
        if (hasTitleBar())
            titleBar.setTitleText(title);
    }

    public void setRightIcon(int icon) {
        if (hasTitleBar()) {
            titleBar.setRightBtnVisibility(View.VISIBLE);
            titleBar.setRightBtnIcon(icon);
        }
    }

    public void setRightClick(TitleBar.OnRightClickListener rightClick) {
        if (hasTitleBar())
            titleBar.setRightClick(rightClick);
    }
}
