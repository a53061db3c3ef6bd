/*
 * Popup that shows the answer record: question-number cells, plus right, wrong, current and total
 * counters managed by a RecordNumberViewsHelper. Questions go through RecordHelper.convertToGroups
 * in pages of 36. Exactly one resulting group is shown as a six-column grid through
 * RecordIndexesAdapter; anything else is shown as a vertical list through RecordAdapter, with
 * sticky chapter headers when chapters are shown and there is more than one. Both adapters report
 * clicks to an inner listener that dismisses the popup before forwarding to the caller's listener.
 * Taps on the background or on the record layout also dismiss it.
 */
package com.zalvino.student.ui.study.subject14.record;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.zalvino.student.R;
import com.zalvino.student.ui.study.subject14.BasePopupWindow;
import com.zalvino.student.ui.study.subject14.question.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题记录Popup
 */

public class RecordPopupWindow extends BasePopupWindow {

    private RecyclerView rv_indexes;
    private RecordAdapter recordAdapter;
    private RecordIndexesAdapter singleGroupAdapter;
    private RecordAdapter.OnIndexClickListener onIndexClickListener;
    private boolean showChapter = false;
    private StickyRecyclerHeadersDecoration stickyDecor;
    private StickyAdapterDataObserver decorObserver;
    private RecordNumberViewsHelper recordViewsHelper;
    private ViewGroup lay_clear;

    /**
     * COLUMN and NUM_PER_PAGE together make a page of six full rows of six cells.
     */
    public static final int COLUMN = 6;
    public static final int NUM_PER_PAGE = 36;

    public RecordPopupWindow(final Activity context, RecordAdapter.OnIndexClickListener onIndexClickListener) {
        super(context);
        this.onIndexClickListener = onIndexClickListener;
        // Inflated without a parent; the popup window itself hosts the view.
        View contentView = View.inflate(context, R.layout.student__popup_question_record, null);
        setContentView(contentView);
        initViews(contentView);
        setAnimationStyle(R.style.PopupAnim_translate);
        contentView.setOnClickListener(dismissClickListener);
    }

    private void initViews(View contentView) {
        rv_indexes = (RecyclerView) contentView.findViewById(R.id.rv_indexes);

        // Both adapters get the wrapping listener, never the caller's listener directly, so every
        // click dismisses the popup first.
        recordAdapter = new RecordAdapter(onBaseIndexClickListener);
        singleGroupAdapter = new RecordIndexesAdapter(onBaseIndexClickListener);

        // The current-index counter is written into the answered-number view.
        recordViewsHelper = new RecordNumberViewsHelper(
                (TextView) contentView.findViewById(R.id.tv_rignt_number),
                (TextView) contentView.findViewById(R.id.tv_wrong_number),
                (TextView) contentView.findViewById(R.id.tv_answered_number),
                (TextView) contentView.findViewById(R.id.tv_total_number));

        lay_clear = (ViewGroup) contentView.findViewById(R.id.lay_clear);
        contentView.findViewById(R.id.lay_record).setOnClickListener(dismissClickListener);
    }

    private void setGroups(List<RecordGroup> groups) {
        // With 30 questions and no chapters there is one page, hence one group and the grid; 80
        // questions give several pages and the list. Zero groups also take the list branch.
        if (groups.size() == 1) {
            setSingleGroup(groups.get(0));
        } else {
            setMultiGroups(groups);
        }
    }

    /**
     * 设置多个Group
     */
    private void setMultiGroups(List<RecordGroup> groups) {
        recordAdapter.clear();
        recordAdapter.addAll(groups);
        // Adapter and layout manager are set whenever this list is not already shown; otherwise
        // only the data is refreshed.
        if (rv_indexes.getAdapter() != recordAdapter) {
            rv_indexes.setLayoutManager(new LinearLayoutManager(activity));
            rv_indexes.setAdapter(recordAdapter);
        }
    }

    /**
     * 设置一个Group
     */
    private void setSingleGroup(RecordGroup recordGroup) {
        // The grid adapter draws its items from the group, not from its base list.
        singleGroupAdapter.clear();
        singleGroupAdapter.setRecordGroup(recordGroup);
        if (rv_indexes.getAdapter() != singleGroupAdapter) {
            rv_indexes.setLayoutManager(new GridLayoutManager(rv_indexes.getContext(), COLUMN));
            rv_indexes.setAdapter(singleGroupAdapter);
        }
    }

    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    public void showAtLocation(View parent) {
        super.showAtLocation(parent);
    }

    public void showAtLocation(View parent, int position) {
        // The scroll happens before the popup is shown, so it opens on the requested question.
        rv_indexes.scrollToPosition(realPosition(position));
        super.showAtLocation(parent);
    }

    /**
     * 如果有分页，{@code position}使用原{@code position / NUM_PER_PAGE}值
     *
     * @param position 原position
     * @return 列表中要滚动到的position
     */
    private int realPosition(int position) {
        // Grid cells are questions, so position is used as is. Otherwise position / 36 picks the
        // row, so question 40 maps to row 1. Before any adapter is set, the instanceof check fails
        // and the division applies.
        return !(rv_indexes.getAdapter() instanceof RecordIndexesAdapter) ? position / NUM_PER_PAGE : position;
    }

    @Override
    protected void playBackgroundAnimate(float startAlpha, float endAlpha) {
        super.playBackgroundAnimate(startAlpha, endAlpha);
    }

    private RecordAdapter.OnIndexClickListener onBaseIndexClickListener = new RecordAdapter.OnIndexClickListener() {
        @Override
        public void onIndexClick(int index, int adapterPosition) {
            // Dismisses before forwarding, so the caller's handler runs with the popup already
            // closing.
            dismiss();
            if (onIndexClickListener != null) {
                onIndexClickListener.onIndexClick(index, adapterPosition);
            }
        }
    };

    public RecordNumberViewsHelper getRecordViewsHelper() {
        return recordViewsHelper;
    }

    private int showIndex = 0;

    public void setQuestions(List<Question> questions, boolean showChapter) {
        this.showChapter = showChapter;
        List<RecordGroup> groups = new ArrayList<>();
        int groupNum = RecordHelper.convertToGroups(questions, showChapter, NUM_PER_PAGE, groups);
        setGroups(groups);
        // Headers depend on the returned chapter count, not the page count: one chapter split into
        // several pages gets no header.
        if (showChapter && groupNum > 1) {
            setupHeader();
        } else {
            removeHeader();
        }
    }

    public void setRecordGroups(ArrayList<RecordGroup> recordGroups, boolean showChapter) {
        this.showChapter = showChapter;
        // Unlike setQuestions, this leaves any existing header decoration in place.
        setGroups(recordGroups);
    }

    private void removeHeader() {
        if (stickyDecor != null) {
            // The observer was registered on recordAdapter, so it is unregistered there.
            rv_indexes.removeItemDecoration(stickyDecor);
            if (decorObserver != null) {
                recordAdapter.unregisterAdapterDataObserver(decorObserver);
                decorObserver = null;
            }
            stickyDecor = null;
        }
    }

    /**
     * Called on every qualifying setQuestions; any earlier decoration and observer are removed
     * first.
     */
    private void setupHeader() {
        removeHeader();
        stickyDecor = new StickyRecyclerHeadersDecoration(recordAdapter);
        rv_indexes.addItemDecoration(stickyDecor);
        decorObserver = new StickyAdapterDataObserver(stickyDecor);
        recordAdapter.registerAdapterDataObserver(decorObserver);
    }

    public void setOnClickClearListener(View.OnClickListener onClickListener) {
        if (lay_clear != null)
            lay_clear.setOnClickListener(onClickListener);
    }

    public void setEnableClear(boolean enable) {
        // INVISIBLE keeps the clear control's space in the layout.
        if (lay_clear != null)
            lay_clear.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Refreshes the sticky-header cache when the whole list data set changes; the other change
     * callbacks are not overridden.
     */
    private class StickyAdapterDataObserver extends RecyclerView.AdapterDataObserver {
        StickyRecyclerHeadersDecoration stickyDecor = null;

        StickyAdapterDataObserver(StickyRecyclerHeadersDecoration stickyDecor) {
            this.stickyDecor = stickyDecor;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            stickyDecor.invalidateHeaders();
        }
    }
}
