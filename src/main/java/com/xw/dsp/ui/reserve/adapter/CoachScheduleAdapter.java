/*
 * Single-selection adapter for a coach's schedule slots, creating a CoachScheduleViewHolder for
 * every row and relying on the base class for data and selection.
 */
package com.xw.dsp.ui.reserve.adapter;

import android.view.ViewGroup;

import com.xw.common.adapter.SingleSelectableAdapter;
import com.xw.dsp.ui.reserve.CoachSchedule;

public class CoachScheduleAdapter extends
    SingleSelectableAdapter<CoachSchedule, CoachScheduleViewHolder> {

  public CoachScheduleAdapter() {
    super(false);
  }

  @Override public CoachScheduleViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    return new CoachScheduleViewHolder(parent);
  }
}
