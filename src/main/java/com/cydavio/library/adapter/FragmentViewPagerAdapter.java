/*
 * Serves a fixed array of fragments to a ViewPager by position, with as many pages as the array
 * holds.
 */
package com.cydavio.library.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 固定Fragment数组的ViewPager适配器
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] mFragments;

    public FragmentViewPagerAdapter(FragmentManager fm, Fragment... fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position it has no stored fragment for, and
        // the position must lie inside the array.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.length;
    }
}
