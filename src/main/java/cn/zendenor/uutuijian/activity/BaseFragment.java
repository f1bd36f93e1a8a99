/*
 * Gives fragments a shared lifecycle. onCreateView inflates getLayoutId and runs initViews, and
 * onActivityCreated later runs initListeners and loadData. A single ProgressDialog is created
 * lazily and reused. onDestroy closes it and reports the fragment to MyApplication.
 */
package cn.zendenor.uutuijian.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zendenor.uutuijian.MyApplication;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.dialog.DialogFactory;

public abstract class BaseFragment extends Fragment {
    public String tag = this.getClass().getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * Set in onActivityCreated; before that, showProgressDialog returns null and
     * dismissProgressDialog does nothing.
     */
    private boolean activityCreated;
    public View rootView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // container supplies layout params only, and false leaves attaching to the fragment
        // manager. initViews runs after rootView is set, so findView works inside it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        LogUtils.d("onCreate","----------------------------------------------  " +tag + "  ----------------------------------------------");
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        // Listeners and data loading wait until the host activity is created, which is after
        // initViews has bound the views.
        initListeners();
        loadData();
    }

    public <T extends View> T findView(int id) {
        // Searches only inside rootView, so ids outside this fragment's layout give null. Before
        // onCreateView assigns rootView, this throws NullPointerException.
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
                // Set to null after dismissal so a later show builds a new dialog. If dismiss
                // throws, the old dialog is kept.
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open dialog before reporting the fragment to MyApplication.
        dismissProgressDialog();
        MyApplication.getInstance().onFragmentDestroyed(this);
    }
}
