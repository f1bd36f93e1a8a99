package cn.zendenor.uutuijian.activity.yao;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseFragment;
import cn.zendenor.uutuijian.activity.yao.fragment.InvAllFragment;
import cn.zendenor.uutuijian.activity.yao.fragment.InvReceivedFragment;
import cn.zendenor.uutuijian.adapter.FragmentAdapter;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.view.PageIndicator.InvitePageIndicator;

import java.util.ArrayList;

/**
 *  面试邀请主界面
 **/
public class YaoFragment extends BaseFragment {

    private ViewPager viewPager;
    private TextView allTab,receivedTab;
    private InvitePageIndicator pageIndicator;
    private RelativeLayout leftTab,rightTab;
    public TextView redReceivedBadge;
    public View redAllDot;

    //all和received界面
    private InvAllFragment allFragment;
    private InvReceivedFragment receivedFragment;

    private ArrayList<Fragment> fragments = null;
    private int currentPage = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yao;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findView(R.id.viewpager);
        allTab= (TextView) findView(R.id.tv_all);
        receivedTab= (TextView) findView(R.id.tv_received);
        redAllDot=findView(R.id.red_all);
        redReceivedBadge=(TextView) findView(R.id.red_received);
        pageIndicator = (InvitePageIndicator) findView(R.id.indicator);
        leftTab=(RelativeLayout) findView(R.id.rl_left);
        rightTab=(RelativeLayout) findView(R.id.rl_right);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The platform status bar height is looked up by resource name. If it is not found,
            // statusBarHeight stays -1 and that value is passed as the top padding.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = -1;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            pageIndicator.setPadding(0, statusBarHeight, 0, 0);
        }

        initPages();
    }

    @Override
    public void initListeners() {
        pageIndicator.setOnPageChangeListener(new TabPageListener());
        pageIndicator.setViewPager(viewPager, 1);
    }

    @Override
    public void loadData() {
        refreshBadges();
        // refreshBadges runs first, so badges show the stored counts before any event arrives. The
        // listener is removed again in onDestroyView.
        AppPreferences.getInstance().addListener(eventListener);
    }

    AppPreferences.StateChangeListener eventListener = new AppPreferences.StateChangeListener() {
        @Override
        public void onEvent(int event) {
            switch (event) {
                // Only event 518 refreshes the badges; every other event is ignored here.
                case 518:
                    refreshBadges();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The received badge shows the accept count only when it is positive. The all dot shows when
     * either count is positive. For example, with accept 0 and no-accept 2, the badge is hidden
     * and the dot is shown.
     */
    private void refreshBadges() {
        if (AppPreferences.getInstance().getRedAcceptNum() > 0) {
            redReceivedBadge.setText(String.valueOf(AppPreferences.getInstance().getRedAcceptNum()));
            redReceivedBadge.setVisibility(View.VISIBLE);
        } else {
            redReceivedBadge.setVisibility(View.GONE);
        }

        if (AppPreferences.getInstance().getRedAcceptNum() > 0 || AppPreferences.getInstance().getRedNoAcceptNum() > 0) {
            redAllDot.setVisibility(View.VISIBLE);
        } else {
            redAllDot.setVisibility(View.GONE);
        }
    }

    //all page和received page
    private void initPages() {
        // The add order fixes the pager positions: 0 is all and 1 is received. TabPageListener and
        // the getCurrentPage() != 0 checks in InvAllFragment depend on this.
        fragments = new ArrayList<>();

        allFragment=new InvAllFragment();
        receivedFragment=new InvReceivedFragment();

        fragments.add(allFragment);
        fragments.add(receivedFragment);

        // Uses the child fragment manager because the pages live inside this fragment.
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppPreferences.getInstance().removeListener(eventListener);
    }

    /**
     * Reads the pager itself rather than currentPage.
     */
    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    class TabPageListener implements InvitePageIndicator.PageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 leave the tab styles untouched but still update
            // currentPage.
            switch (position) {
                case 0:
                    leftTab.setSelected(true);
                    rightTab.setSelected(false);
                    allTab.setTextColor(getResources().getColor(R.color.whole_blue));
                    receivedTab.setTextColor(getResources().getColor(R.color.pure_white));
                    break;
                case 1:
                    leftTab.setSelected(false);
                    rightTab.setSelected(true);
                    receivedTab.setTextColor(getResources().getColor(R.color.whole_blue));
                    allTab.setTextColor(getResources().getColor(R.color.pure_white));
                    break;
            }
            currentPage = position;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.b.a.b_2.a(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.b.a.b_2.b(this.getClass().getSimpleName());
    }
}
