/*
 * Supplies CoachScheduling rows to a single-selection list, creating a CoachScheduleViewHolder for
 * each row; binding and selected-state display happen in that holder.
 */
package com.zalvino.student.ui.journey;

import android.view.ViewGroup;

import com.xw.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.entity.CoachScheduling;

public class CoachScheduleAdapter extends SingleSelectableAdapter<CoachScheduling, CoachScheduleViewHolder> {
    public CoachScheduleAdapter() {
        super(true);
    }

    @Override
    public CoachScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoachScheduleViewHolder(parent);
    }
}
