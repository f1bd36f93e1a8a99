/*
 * Fragment that only inflates and returns the two_layout page; it holds no state and sets no
 * listeners.
 */
package cn.zendenor.uutuijian.activity.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zendenor.uutuijian.R;

public class FragmentTwo extends Fragment {
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.two_layout, null);



        return rootView;
    }
}
