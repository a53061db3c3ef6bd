/*
 * Grid adapter over a single RecordGroup. The item count is the group's num, and the item at each
 * position is that question's answer state, so the cells are driven by the group rather than by
 * BaseAdapter's own list.
 */
package com.zalvino.student.ui.study.subject14.record;

import android.view.ViewGroup;

import com.xw.common.adapter.BaseAdapter;

public class RecordIndexesAdapter extends BaseAdapter<Integer, IndexesViewHolder> {

    private RecordGroup recordGroup;
    private RecordAdapter.OnIndexClickListener onIndexClickListener;

    public RecordIndexesAdapter(RecordAdapter.OnIndexClickListener onIndexClickListener) {
        this.onIndexClickListener = onIndexClickListener;
    }

    public RecordIndexesAdapter(RecordGroup recordGroup, RecordAdapter.OnIndexClickListener onIndexClickListener) {
        this.recordGroup = recordGroup;
        this.onIndexClickListener = onIndexClickListener;
    }

    @Override
    public IndexesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The group's start index is read when each holder is created, and that holder keeps it as
        // its base number.
        return new IndexesViewHolder(recordGroup.getStartIndex(), parent, onIndexClickListener);
    }

    @Override
    public int getItemCount() {
        // A group must be set, by the constructor or by setRecordGroup, before the RecyclerView
        // asks for items.
        return recordGroup.getNum();
    }

    @Override
    public Integer getItem(int position) {
        return recordGroup.getPositionState(position);
    }

    public RecordGroup getRecordGroup() {
        return recordGroup;
    }

    public void setRecordGroup(RecordGroup recordGroup) {
        this.recordGroup = recordGroup;
    }
}
