/*
 * Fragment that only inflates and returns the one_layout page; it has no state or listeners.
 */
package cn.zendenor.uutuijian.activity.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zendenor.uutuijian.R;

public class FragmentOne extends Fragment {

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_* attributes are not
        // resolved against a container.
        rootView = inflater.inflate(R.layout.one_layout, null);
        return rootView;
    }
}
