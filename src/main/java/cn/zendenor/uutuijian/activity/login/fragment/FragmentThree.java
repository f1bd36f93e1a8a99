/*
 * Fragment for the three_layout page, with one button that ends the flow. Tapping go_button opens
 * the login screen and finishes the host activity, so going back from login does not return to
 * these pages.
 */
package cn.zendenor.uutuijian.activity.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;

public class FragmentThree extends Fragment {
    private View rootView;
    private TextView goButton;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.three_layout, null);


        // The button is looked up in the freshly inflated root, so it exists only after the
        // inflate above.
        goButton= (TextView) rootView.findViewById(R.id.go_button);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openAuthLogin(getActivity());
                // The host is finished after the login screen is started, so that screen replaces
                // it in the back stack.
                getActivity().finish();
            }
        });



        return rootView;
    }
}
