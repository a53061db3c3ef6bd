/*
 * Binds one RecordGroup into a row whose nested RecyclerView shows its indexes in a six-column
 * grid. Each setData builds a new RecordIndexesAdapter from the group and from the click listener
 * given at construction, so a recycled row drops its previous adapter entirely.
 */
package com.zalvino.student.ui.study.subject14.record;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xw.common.adapter.BaseAdapter;
import com.zalvino.student.R;

class RecordViewHolder extends BaseAdapter.BaseViewHolder<RecordGroup> {

    RecyclerView rvRecord;
    RecordIndexesAdapter indexesAdapter;

    private RecordAdapter.OnIndexClickListener onIndexClickListener;

    public RecordViewHolder(ViewGroup parent, RecordAdapter.OnIndexClickListener onIndexClickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_question_record, parent, false));
        rvRecord = (RecyclerView) itemView.findViewById(R.id.rv_record);
        // The grid layout is set once here, and rebinding only swaps the adapter.
        rvRecord.setLayoutManager(new GridLayoutManager(itemView.getContext(), 6));
        this.onIndexClickListener = onIndexClickListener;

    }

    @Override
    protected void setData(RecordGroup data) {
        indexesAdapter = new RecordIndexesAdapter(data, onIndexClickListener);
        rvRecord.setAdapter(indexesAdapter);
    }
}
