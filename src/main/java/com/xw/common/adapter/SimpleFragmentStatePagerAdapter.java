/*
 * Pager adapter over a list of fragment-and-title pairs added one at a time. getItem hands out the
 * stored fragment instance and getPageTitle its title, and add calls notifyDataSetChanged so the
 * pager picks up the new page.
 */
package com.xw.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fixed fragments, each with its tab title.
 */
public class SimpleFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<FragmentBean> fragments = new ArrayList<>();

    public SimpleFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(FragmentBean bean) {
        fragments.add(bean);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than building a new one, even when
        // FragmentStatePagerAdapter asks again for a page it destroyed after it went out of range.
        return fragments.get(position).fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).title;
    }

    /**
     * Immutable pair; a null title makes getPageTitle return null for that page.
     */
    public static class FragmentBean {
        public final Fragment fragment;
        public final String title;

        public FragmentBean(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }
}
