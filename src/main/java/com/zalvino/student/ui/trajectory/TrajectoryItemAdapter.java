/*
 * Creates list rows by inflating student__item_trajectory_sbj2 into TrajectoryViewHolder;
 * selection handling comes from SingleSelectableAdapter, built here with false.
 */
package com.zalvino.student.ui.trajectory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xw.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.R;

public class TrajectoryItemAdapter extends SingleSelectableAdapter<Object, TrajectoryViewHolder> {

    public TrajectoryItemAdapter() {
        super(false);
    }

    @Override
    public TrajectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrajectoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_trajectory_sbj2, parent, false));
    }
}
