/*
 * Pager adapter backed by a list of fragments supplied by the caller. The page count and each page
 * come straight from that list, which is stored as passed in rather than copied.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * @ClassName FragmentListAdapter
 * @Description Fragment列表适配器
 */
public class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<? extends Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position throws from List.get.
        return fragments.get(position);
    }
}
