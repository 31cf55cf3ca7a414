/*
 * Serves a fixed list of fragments to a pager, one page per fragment, titled by the matching entry
 * of the titles array.
 */
package com.altetro.visit.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through the given fragments, titled by the given tab names.
 */
public class CheckCarPageAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<Fragment> mFragments;
    private String[] mTitles;

    public CheckCarPageAdapter(FragmentManager fm, Context mContext, List<Fragment> mFragments, String[] mTitles) {
        super(fm);
        this.mContext = mContext;
        this.mFragments = mFragments;
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Assumes there are at least as many titles as fragments, matched by index.
        return mTitles[position];
    }
}
