/*
 * Hosts four tab fragments with one fragment transaction per tab change. Index i links tabs[i],
 * fragments[i] and TAGS[i]. selectTab hides the current fragment, shows or adds the chosen one,
 * recolours the tabs and records the index in current, which later taps rely on.
 */
package cn.zendenor.uutuijian.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.my.MineFragment;
import cn.zendenor.uutuijian.activity.pond.PondFragment;
import cn.zendenor.uutuijian.activity.recommend.RecommendFragment;
import cn.zendenor.uutuijian.activity.yao.YaoFragment;

/**
 * Main screen: four tabs hosting the recommend, pond, invitation and mine fragments. A fragment is
 * added on its first selection and then only hidden and shown, so each keeps its state. The
 * invitation fragment goes under the tag "yao", which its child fragments look up.
 */
public class TabActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fragment tags in tab order; each tag is used only when its fragment is first added.
     */
    private static final String[] TAGS = {"recommend", "pond", "yao", "mine"};
    private final Fragment[] fragments = {new RecommendFragment(), new PondFragment(), new YaoFragment(), new MineFragment()};
    private TextView[] tabs;
    /**
     * -1 until the first selection, so the first call has nothing to hide.
     */
    private int current = -1;

    @Override
    public boolean isTitleBarEnabled() {
        // The fragments bring their own headers.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tab;
    }

    @Override
    public void initViews() {
        tabs = new TextView[]{findView(R.id.tab_recommend), findView(R.id.tab_pond), findView(R.id.tab_yao), findView(R.id.tab_mine)};
    }

    @Override
    public void initListeners() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        // Opened with "job_id" or a push bundle, the screen also starts on the recommend tab.
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Tabs are matched by identity, so the clicked view's position in tabs picks the
            // fragment.
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        if (index == current) {
            // Tapping the already selected tab does nothing.
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.tab_content, fragments[index], TAGS[index]);
        }
        // Run now, so isAdded() is already true at the next tap.
        transaction.commitNow();
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the first colour and every other tab the second.
            tabs[i].setTextColor(i == index ? 0xff2e9cf4 : 0xff999999);
        }
        current = index;
    }

    /**
     * The fragments start screens through this activity, so their results arrive here and are
     * passed on: 1007 to the recommend tab, 10001 and 10002 to the pond tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call keeps FragmentActivity's own handling; the codes below are then forwarded
        // by hand, and no other code is forwarded.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1007) {
            // The call reaches the fragment object even while that fragment is hidden.
            fragments[0].onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10001 || requestCode == 10002) {
            fragments[1].onActivityResult(requestCode, resultCode, data);
        }
    }
}
