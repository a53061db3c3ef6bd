/*
 * Supplies one fragment per Question to a ViewPager. A question whose contentImg is an mp4 gets a
 * video page and any other question a basic page, each in mock-test or practice form. The adapter
 * tracks the fragments currently instantiated so text-size changes can be pushed to them.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page; this is how
 * setIsStudyMode takes effect.
 */
package com.zalvino.student.ui.study.subject14.question;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.xw.common.adapter.ArrayFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionPageAdapter extends ArrayFragmentStatePagerAdapter<Question> {
    private boolean isStudyMode = false;
    private boolean isMockTest = false;
    /**
     * Filled in instantiateItem and emptied in destroyItem; holds only pages that implement the
     * interface.
     */
    private final List<QuestionFragmentInterface> cacheFragmentList = new ArrayList<>();

    public QuestionPageAdapter(FragmentManager fm) {
        super(fm);
    }
    public QuestionPageAdapter(FragmentManager fm, boolean isMockTest) {
        super(fm);
        this.isMockTest = isMockTest;
    }

    @Override
    public Fragment getItem(int position) {
        Question entity = getData(position);
        Fragment fragment;
        // A null contentImg skips the mp4 check and falls through to a basic page.
        if(entity.contentImg != null && QuestionUtil.isMp4(entity.contentImg)) {
            // Mock-test pages are created without the study-mode flag.
            if(isMockTest) {
                fragment = Mp4QuestionFragment.newMockTestInstance(entity, position);
            } else {
                fragment = Mp4QuestionFragment.newInstance(entity, position, isStudyMode);
            }
        } else {
            if(isMockTest) {
                fragment = BasicQuestionFragment.newMockTestInstance(entity, position);
            } else {
                fragment = BasicQuestionFragment.newInstance(entity, position, isStudyMode);
            }
        }
        return fragment;
    }

    public void setIsStudyMode(boolean isStudyMode) {
        this.isStudyMode = isStudyMode;
        // Because every page reports POSITION_NONE, this recreates the pages, and getItem builds
        // them with the new mode.
        notifyDataSetChanged();
    }

    public void setTextSizeOffset(float offset) {
        synchronized (cacheFragmentList) {
            for (QuestionFragmentInterface fragmentInterface : cacheFragmentList) {
                fragmentInterface.setTextSizeOffset(offset);
            }
        }
    }

    private void updateCacheFragments() {
        synchronized (cacheFragmentList) {
            for (QuestionFragmentInterface fragmentInterface : cacheFragmentList) {
                fragmentInterface.setupMode(isStudyMode);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page that implements the interface is registered here so later setTextSizeOffset
        // calls reach it.
        Object fragment = super.instantiateItem(container, position);
        if(fragment instanceof QuestionFragmentInterface) {
            cacheFragmentList.add((QuestionFragmentInterface) fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object instanceof QuestionFragmentInterface) {
            // Removed before the page is torn down, so a destroyed fragment no longer receives
            // updates.
            cacheFragmentList.remove(object);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as stale makes ViewPager destroy and recreate all instantiated
        // pages through getItem on each notifyDataSetChanged.
        return POSITION_NONE;
    }
}
