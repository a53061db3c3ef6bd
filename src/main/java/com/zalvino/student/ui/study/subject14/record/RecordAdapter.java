/*
 * Lists several RecordGroup rows, each bound by a RecordViewHolder, and supplies the sticky-header
 * callbacks so that rows of one chapter sit under a shared header.
 */
package com.zalvino.student.ui.study.subject14.record;

import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.xw.common.adapter.BaseAdapter;

public class RecordAdapter extends BaseAdapter<RecordGroup, RecordViewHolder> implements StickyRecyclerHeadersAdapter<com.zalvino.student.ui.study.subject14.record.RecordHeaderViewHolder> {

    private OnIndexClickListener onIndexClickListener;

    public RecordAdapter(OnIndexClickListener onIndexClickListener) {
        this.onIndexClickListener = onIndexClickListener;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(parent, onIndexClickListener);
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same chapter return the same id and so share one header; a row with no
        // chapter uses its own position as its id, so it is treated as its own header group.
        return getItem(position).getChapter() != null ? getItem(position).getChapter().value : position;
    }

    @Override
    public RecordHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new RecordHeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecordHeaderViewHolder viewHolder, int position) {
    }

    public OnIndexClickListener getOnIndexClickListener() {
        return onIndexClickListener;
    }

    public interface OnIndexClickListener {
        /**
         * index is the 1-based question number; adapterPosition is the clicked cell's position in
         * the adapter that raised the click.
         */
        void onIndexClick(int index, int adapterPosition);

    }
}
