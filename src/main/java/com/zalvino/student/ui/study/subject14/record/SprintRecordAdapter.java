/*
 * Creates a SprintRecordViewHolder for every row and ignores viewType, so all rows share one
 * layout.
 */
package com.zalvino.student.ui.study.subject14.record;

import android.view.ViewGroup;

import com.xw.common.adapter.BaseAdapter;
import com.zalvino.student.entity.SprintTestRecord;

public class SprintRecordAdapter extends BaseAdapter<SprintTestRecord, SprintRecordViewHolder> {

    @Override
    public SprintRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SprintRecordViewHolder(parent);
    }
}
