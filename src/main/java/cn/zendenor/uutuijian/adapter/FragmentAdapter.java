/*
 * Serves a fixed list of Fragments to a ViewPager, returning the fragment at each page position
 * and the list size as the page count.
 */
package cn.zendenor.uutuijian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter{
    /**
     * Kept by reference from the constructor, so getItem and getCount read the caller's list
     * directly.
     */
    private ArrayList<Fragment> fragments;
    public FragmentAdapter(FragmentManager fragmentManager,ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
