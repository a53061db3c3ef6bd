/*
 * Supplies one question fragment per UighurQuestion to a pager: in mock-test mode every page is a
 * mock-test fragment, otherwise a normal fragment that also gets the current study-mode flag.
 * instantiateItem and destroyItem keep cacheFragmentList holding the pages that currently exist,
 * so setTextSizeOffset can reach them directly. Because getItemPosition always answers
 * POSITION_NONE, every notifyDataSetChanged makes the pager rebuild its pages through getItem.
 */
package com.elbevio.student.ui.study.subject14;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.elbevio.student.ui.study.subject14.question.UighurQuestion;
import com.elbevio.student.ui.study.subject14.setting.BasicUighurQuestionFragment;
import com.xw.common.adapter.ArrayFragmentStatePagerAdapter;
import com.zalvino.student.ui.study.subject14.question.QuestionFragmentInterface;

import java.util.ArrayList;
import java.util.List;

public class UighurQPageAdapter extends ArrayFragmentStatePagerAdapter<UighurQuestion> {

    /**
     * Read only in getItem, and only on the non-mock-test branch.
     */
    private boolean isStudyMode = false;

    private boolean isMockTest = false;

    public UighurQPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public UighurQPageAdapter(FragmentManager fm, boolean isMockTest) {
        super(fm);
        this.isMockTest = isMockTest;
    }

    @Override
    public Fragment getItem(int position) {
        UighurQuestion question = getData(position);
        // Mock-test fragments receive the question and position only; the study-mode flag is not
        // passed to them.
        return isMockTest ? BasicUighurQuestionFragment.newMockTestInstance(question, position) : BasicUighurQuestionFragment.newInstance(question, position, isStudyMode);
    }

    public void setIsStudyMode(boolean isStudyMode) {
        this.isStudyMode = isStudyMode;
        // With POSITION_NONE below, this notify discards the current pages and recreates them, so
        // they pick up the new flag.
        notifyDataSetChanged();
    }

    /**
     * Fragments currently created by the pager: added in instantiateItem, removed in destroyItem;
     * loops over it lock the list itself.
     */
    private final List<QuestionFragmentInterface> cacheFragmentList = new ArrayList<QuestionFragmentInterface>();

    /**
     * Only pages alive at this moment receive the offset; the adapter does not keep the value for
     * pages created later.
     */
    public void setTextSizeOffset(float sizeOffset) {
        synchronized (cacheFragmentList) {
            for (QuestionFragmentInterface info : cacheFragmentList) {
                info.setTextSizeOffset(sizeOffset);
            }
        }
    }

    private void updateCacheFragments() {
        synchronized (cacheFragmentList) {
            for (QuestionFragmentInterface info : cacheFragmentList) {
                info.setupMode(isStudyMode);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        // Only fragments implementing QuestionFragmentInterface are tracked, since only those can
        // take the offset.
        if (obj instanceof QuestionFragmentInterface) {
            cacheFragmentList.add((QuestionFragmentInterface) obj);
        }
        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof QuestionFragmentInterface) {
            // Removed before super destroys the page, so the list stops pointing at it.
            cacheFragmentList.remove(object);
        }

        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Telling the pager that no page keeps its position is what forces the full rebuild on
        // every notifyDataSetChanged.
        return POSITION_NONE;
    }
}
