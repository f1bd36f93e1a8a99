/*
 * Provides a shared base for screens. onCreate builds either a frame from activity_base, with a
 * TitleBar and the subclass layout placed in a plain or swipe-refresh container, or the subclass
 * layout alone. It then runs initViews, initListeners and initData in that order. The
 * isTitleBarEnabled and isSwipeEnabled hooks choose the frame, and most title-bar setters check
 * isTitleBarEnabled again on each call. Two dialogs, a LoadingDialog and a ProgressDialog, are
 * each created lazily and reused. Each instance is pushed onto ActivityStack when created and
 * removed, with its HttpClient requests cancelled, when destroyed.
 */
package cn.zendenor.uutuijian.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.AppUtils;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.api.HttpClient;
import cn.zendenor.uutuijian.dialog.DialogFactory;
import cn.zendenor.uutuijian.dialog.HintDialog;
import cn.zendenor.uutuijian.dialog.LoadingDialog;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import com.b.a.b_2;
import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity extends AutoLayoutActivity {
    /**
     * Simple name of the runtime subclass, so each screen logs under its own name.
     */
    public String tag = this.getClass().getSimpleName();
    public LoadingDialog loadingDialog = null;
    public LinearLayout baseView;
    protected LinearLayout rootView;
    /**
     * Created on the first showProgressDialog and reused; dismissProgressDialog sets it back to
     * null, so the next show builds a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onCreate right after super and never cleared; while false, showProgressDialog returns
     * null and dismissProgressDialog does nothing.
     */
    private boolean created;

    private TitleBar titleBar;

    protected SwipeRefreshLayout swipeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;

        // Without a title bar, titleBar, rootView, swipeLayout and baseView stay null. In swipe
        // mode root_view is hidden and the content goes into swipe_layout instead.
        if (isTitleBarEnabled()) {
            setContentView(R.layout.activity_base);
            titleBar = (TitleBar) findView(R.id.titleBar);
            rootView = (LinearLayout) findView(R.id.root_view);
            swipeLayout = (SwipeRefreshLayout) findView(R.id.swipe_layout);
            if (isSwipeEnabled()) {
                rootView.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.VISIBLE);
                swipeLayout.addView(inflateContentView());
                initSwipeRefresh();
            } else {
                rootView.addView(inflateContentView());
            }
            baseView = (LinearLayout) findView(R.id.base_view);
        } else {
            setContentView(getLayoutId());
        }
        // These hooks run after the content view exists, so initViews can use findView, and
        // listeners are wired before initData loads anything.
        initViews();
        initListeners();
        initData();
        // A hint dialog is shown when AppUtils reports no network, but setup carries on
        // regardless.
        if (!AppUtils.isNetworkAvailable(this)) {
            new HintDialog(this, false).showNoWifi();
        }

        // translucent status bar on KitKat and above
        if (Build.VERSION.SDK_INT>=19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ActivityStack.getInstance().push(this);
        LogUtils.d("onCreate", "----------------------------------------------  " +tag + "  ----------------------------------------------");

    }

    /**
     * @return 当前页面是否有titleBar
     */
    public boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * @return 当前页面是否可刷新
     */
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * The end offset is 30dp converted to pixels and truncated. For example, at density 2.0 the
     * spinner stops 60px down, and at 1.5 it stops 45px down. Passing true makes it scale while
     * being pulled.
     */
    protected void initSwipeRefresh() {
        swipeLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeLayout.setColorSchemeResources(R.color.whole_blue, R.color.delete_red, R.color.inv_send, R.color.my_refrsh_green);
        swipeLayout.setProgressViewOffset(true,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        30,
                        getResources().getDisplayMetrics()));
    }

    public View inflateContentView() {
        // rootView is passed only so the inflater can build layout params, and false keeps the
        // view detached for the caller to add. Those params are then replaced with MATCH_PARENT in
        // both directions.
        View view = LayoutInflater.from(this).inflate(getLayoutId(), rootView, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Hiding clears only the left text view's compound drawables, so its text stays, while showing
     * restores the icon through TitleBar.showLeftIcon.
     */
    public void setLeftVisible(boolean isVisibale){
        if(!isVisibale){
            titleBar.getLeftTextView().setCompoundDrawables(null,null,null,null);
        }else{
            titleBar.showLeftIcon();
        }
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void showTitle(String title) {
        if (isTitleBarEnabled())
            titleBar.setTitleText(title);
    }


    public void setLeftIcon(int icon){
        if(isTitleBarEnabled()) {
            Drawable leftDrawable = ContextCompat.getDrawable(this, icon);
            titleBar.setLeftIcon(leftDrawable);
        }
    }

    public void setLeftClick(TitleBar.LeftClickListener leftClick) {
        if (isTitleBarEnabled())
            titleBar.setLeftClick(leftClick);
    }

    /**
     * Each right-button setter also makes the button visible, so callers need not do that
     * separately.
     */
    public void setRightIcon(int icon) {
        if (isTitleBarEnabled()) {
            titleBar.setRightBtnVisibility(View.VISIBLE);
            titleBar.setRightBtnIcon(icon);
        }
    }

    public void setRightClick(TitleBar.OnRightClickListener rightClick) {
        if (isTitleBarEnabled())
            titleBar.setRightClick(rightClick);
    }

    public void setRightText(String text) {
        if (isTitleBarEnabled()) {
            titleBar.setRightBtnVisibility(View.VISIBLE);
            titleBar.setRightBtnText(text);
        }
    }


    public abstract int getLayoutId();
    public abstract void initViews();
    public abstract void initData();
    public abstract   void initListeners();
    /**
     * Unchecked cast to whatever type the caller expects. A wrong type fails with
     * ClassCastException where the result is assigned, and an unknown id gives null.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * If the dialog is already showing, the call returns without changing its message. Nothing is
     * shown once the activity is finishing.
     */
    public void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    public void showPleaseWait() {
        showLoadingDialog("请稍后...");
    }

    public void hideLoadingDialog() {
        if (!isFinishing() && loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Shows the shared ProgressDialog with a fixed message and returns it, or returns null before
     * onCreate.
     */
    public ProgressDialog getLoadingDialog() {
        return showProgressDialog("加载中");
    }

    public ProgressDialog showProgressDialog(String msg) {
        if (created) {
            if (progressDialog == null) {
                progressDialog = DialogFactory.createProgressDialog(this, msg);
            }
            if (progressDialog != null) {
                // The message is set on every call, so a reused dialog shows the latest text.
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
            return progressDialog;
        } else {
            return null;
        }
    }

    public void dismissProgressDialog() {
        if (created && progressDialog != null) {
            // If dismiss throws, the exception is printed and the field keeps the old dialog.
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from ActivityStack and cancels the HttpClient requests tied to this
        // activity.
        ActivityStack.getInstance().remove(this);
        HttpClient.getInstance().cancelRequests(this);
        if (progressDialog != null) {
            try {
                // Dismissed here but not set to null.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // hideLoadingDialog skips a finishing activity, so a loading dialog still showing is closed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        b_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        b_2.a(this);
    }
}
