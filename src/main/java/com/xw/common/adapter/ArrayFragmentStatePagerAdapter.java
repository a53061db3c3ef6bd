/*
 * Pager adapter backed by a growing list of data items: getCount follows the list size, and
 * subclasses turn getData(position) into a fragment in getItem. addAll and clear change the list
 * and then call notifyDataSetChanged so the pager recounts its pages.
 */
package com.xw.common.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One page per element of a list; subclasses build the fragment for getData(position).
 */
public abstract class ArrayFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {

    private final List<T> data = new ArrayList<>();

    public ArrayFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public T getData(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public void addAll(Collection<? extends T> list) {
        // A null collection adds nothing but still notifies.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
