/*
 * Shows a popup grid or list of question indexes with right, wrong, answered and total counters.
 * setQuestions groups questions 36 per page through RecordHelper, and setRecordGroups takes groups
 * already built. Either way setGroups picks the layout: a single group is shown as a six-column
 * grid through RecordIndexesAdapter, and any other count as a vertical list through RecordAdapter.
 * Both adapters report index taps to one listener, which dismisses the popup before forwarding the
 * tap. Sticky chapter headers are attached only to the list adapter, and they are kept up to date
 * by an observer that is registered and removed together with the decoration.
 */
package com.elbevio.student.ui.study.subject14.setting;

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
import com.zalvino.student.ui.study.subject14.record.RecordAdapter;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;
import com.zalvino.student.ui.study.subject14.record.RecordHelper;
import com.zalvino.student.ui.study.subject14.record.RecordIndexesAdapter;
import com.zalvino.student.ui.study.subject14.record.RecordNumberViewsHelper;

import java.util.ArrayList;
import java.util.List;

public class UighurRecordPopupWindow extends BasePopupWindow {
    public static final int COLUMN = 6;//每页列数
    // 默认每页个数
    public static final int NUM_PER_PAGE = COLUMN * 6;
    /**
     * One RecyclerView serves both layouts, and which adapter is attached to it tells the grid
     * mode from the list mode.
     */
    private RecyclerView rv_indexes;
    private ViewGroup lay_clear;
    private RecordNumberViewsHelper recordViewsHelper;
    private RecordAdapter recordAdapter;
    private RecordIndexesAdapter singleGroupAdapter;
    private RecordAdapter.OnIndexClickListener onIndexClickListener;
    /**
     * Set together with stickyDecor in setupHeader and cleared together with it in removeHeader,
     * so both are null while no headers are shown.
     */
    private StickyAdapterDataObserver decorObserver;
    private StickyRecyclerHeadersDecoration stickyDecor;
    private boolean showChapter = false;
    private int showIndex = 0;

    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    /**
     * Shared by both adapters. It dismisses first, then forwards the tap if an outer listener was
     * given; that listener may be null.
     */
    private RecordAdapter.OnIndexClickListener onBaseIndexClickListener = new RecordAdapter.OnIndexClickListener() {
        @Override
        public void onIndexClick(int index, int adapterPos) {
            dismiss();
            if (onIndexClickListener != null) {
                onIndexClickListener.onIndexClick(index, adapterPos);
            }
        }
    };

    public UighurRecordPopupWindow(Activity context,
                                  RecordAdapter.OnIndexClickListener onIndexClickListener) {
        super(context);
        this.onIndexClickListener = onIndexClickListener;
        View contentView = View.inflate(context, R.layout.student__popup_uighur_question_record, null);
        setContentView(contentView);
        initViews(contentView);
        setAnimationStyle(R.style.PopupAnim_translate);
        // A tap anywhere on the content that no child consumes closes the popup.
        contentView.setOnClickListener(dismissClickListener);
    }

    private void initViews(View contentView) {
        // rv indexes
        rv_indexes = (RecyclerView) contentView.findViewById(R.id.rv_indexes);
        recordAdapter = new RecordAdapter(onBaseIndexClickListener);
        singleGroupAdapter = new RecordIndexesAdapter(onBaseIndexClickListener);
        //---- RecordNumberViewsHelper.
        recordViewsHelper = new RecordNumberViewsHelper(
                (TextView) contentView.findViewById(R.id.tv_rignt_number),
                (TextView) contentView.findViewById(R.id.tv_wrong_number),
                (TextView) contentView.findViewById(R.id.tv_answered_number),
                (TextView) contentView.findViewById(R.id.tv_total_number));
        lay_clear = (ViewGroup) contentView.findViewById(R.id.lay_clear);
        contentView.findViewById(R.id.lay_record).setOnClickListener(dismissClickListener);
    }

    /**
     * Exactly one group uses the grid, and zero or two or more groups use the list, so an empty
     * list leaves the list adapter cleared and shown.
     */
    private void setGroups(List<RecordGroup> groups) {
        if (groups.size() == 1) {
            setSingleGroup(groups.get(0));
        } else {
            setMultiGroups(groups);
        }
    }

    private void setMultiGroups(List<RecordGroup> groups) {
        recordAdapter.clear();
        recordAdapter.addAll(groups);
        // The adapter and layout manager are attached whenever the list adapter is not already
        // attached, so the popup switches between grid and list as the data requires.
        if (rv_indexes.getAdapter() != recordAdapter) {
            // A new layout manager is set only on a switch, so refilling the same adapter keeps
            // the current layout manager.
            rv_indexes.setLayoutManager(new LinearLayoutManager(activity));
            rv_indexes.setAdapter(recordAdapter);
        }
    }

    private void setSingleGroup(RecordGroup group) {
        singleGroupAdapter.clear();
        singleGroupAdapter.setRecordGroup(group);
        // This is the same attachment rule as in the multi-group case.
        if (rv_indexes.getAdapter() != singleGroupAdapter) {
            // The grid spans COLUMN (6) cells per row.
            rv_indexes.setLayoutManager(new GridLayoutManager(rv_indexes.getContext(), COLUMN));
            rv_indexes.setAdapter(singleGroupAdapter);
        }
    }

    @Override
    public void showAtLocation(View parent) {
        super.showAtLocation(parent);
    }

    /**
     * 根据 position 定位位置
     *
     * @param parent
     * @param position
     * @see RecyclerView#scrollToPosition(int)
     */
    public void showAtLocation(View parent, int position) {
        // Scrolls before showing, so the popup opens already at the target item.
        rv_indexes.scrollToPosition(realPosition(position));
        super.showAtLocation(parent);
    }

    /**
     * In grid mode the position is used as is. Otherwise it is mapped to the row of its group, for
     * example position 80 / 36 = row 2.
     */
    private int realPosition(int position) {
        return rv_indexes.getAdapter() instanceof RecordIndexesAdapter ? position : position / NUM_PER_PAGE;
    }

    @Override
    protected void playBackgroundAnimate(float start, float end) {
        super.playBackgroundAnimate(start, end);
    }

    public RecordNumberViewsHelper getRecordViewsHelper() {
        return recordViewsHelper;
    }

    public void setQuestions(List<Question> questions, boolean showChapter) {
        this.showChapter = showChapter;
        List<RecordGroup> groups = new ArrayList<>();
        // The groups list is filled in place by convertToGroups, and the returned count decides
        // about headers below.
        int groupNum = RecordHelper.convertToGroups(questions, showChapter, NUM_PER_PAGE, groups);
        setGroups(groups);
        // Headers are added only when chapters are requested and more than one group comes back;
        // otherwise any earlier decoration is removed.
        if (showChapter && groupNum > 1) {
            setupHeader();
        } else {
            removeHeader();
        }
    }

    public void setRecordGroups(ArrayList<RecordGroup> recordGroups, boolean showChapter) {
        this.showChapter = showChapter;
        // This path never adds header decorations. Whatever setQuestions left in place is removed
        // when chapters are not shown.
        setGroups(recordGroups);
        if (!showChapter) {
            removeHeader();
        }
    }

    /**
     * Does nothing when no decoration is attached, so it can be called unconditionally.
     */
    private void removeHeader() {
        if (stickyDecor != null) {
            rv_indexes.removeItemDecoration(stickyDecor);
            if (decorObserver != null) {
                recordAdapter.unregisterAdapterDataObserver(decorObserver);
                decorObserver = null;
            }
            stickyDecor = null;
        }
    }

    private void setupHeader() {
        // Clearing first keeps repeated calls from stacking several decorations and observers on
        // the same view and adapter.
        removeHeader();
        stickyDecor = new StickyRecyclerHeadersDecoration(recordAdapter);
        rv_indexes.addItemDecoration(stickyDecor);
        decorObserver = new StickyAdapterDataObserver(stickyDecor);
        // The observer lets a full data change on the list adapter drop the cached header views.
        recordAdapter.registerAdapterDataObserver(decorObserver);
    }

    public void setOnClickClearListener(View.OnClickListener onClickListener) {
        if (lay_clear != null) {
            lay_clear.setOnClickListener(onClickListener);
        }
    }

    public void setEnableClear(boolean enable) {
        if (lay_clear != null) {
            // INVISIBLE rather than GONE keeps the clear button's space, so the layout does not
            // shift.
            lay_clear.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private class StickyAdapterDataObserver extends RecyclerView.AdapterDataObserver {
        StickyRecyclerHeadersDecoration stickyDecor = null;

        StickyAdapterDataObserver(StickyRecyclerHeadersDecoration stickyDecor) {
            this.stickyDecor = stickyDecor;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // Only whole-data changes are handled here; range notifications do not invalidate the
            // headers.
            stickyDecor.invalidateHeaders();
        }
    }
}
