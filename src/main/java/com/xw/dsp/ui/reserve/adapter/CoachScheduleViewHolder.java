/*
 * Renders one schedule slot as its time range and training description, and greys it out when
 * ReserveHelper says it cannot be reserved. Selection state is pushed to the row and both text
 * views.
 */
package com.xw.dsp.ui.reserve.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.adapter.SelectableAdapter;
import com.xw.dsp.ui.reserve.CoachSchedule;
import com.xw.dsp.ui.reserve.ReserveHelper;
import com.zalvino.student.R;

import java.util.Locale;

class CoachScheduleViewHolder extends SelectableAdapter.SelectableViewHolder<CoachSchedule> {

  TextView tv_time;
  TextView tv_description;

  public CoachScheduleViewHolder(ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_coach_schedule, parent, false));
    tv_time = (TextView) itemView.findViewById(R.id.tv_time);
    tv_description = (TextView) itemView.findViewById(R.id.tv_description);
  }

  @Override
  public void setData(CoachSchedule data) {
    // The range is shown only when both ends are non-empty, as "beginTime - endTime"; otherwise
    // the placeholder text appears.
    if (!TextUtils.isEmpty(data.beginTime) && !TextUtils.isEmpty(data.endTime)) {
      tv_time.setText(String.format(Locale.CHINA, "%s - %s", data.beginTime, data.endTime));
    } else {
      tv_time.setText("暂无");
    }

    if (data.trainType != null) {
      tv_description.setText(data.trainType.desc);
    } else {
      tv_description.setText("暂无");
    }

    // Uses the same check as ScheduleCoachActivity.updateDisplay, so a row drawn disabled can
    // never enable the reserve button.
    boolean enableReserve = ReserveHelper.isEnableReserve(data);
    itemView.setEnabled(enableReserve);
    tv_time.setEnabled(enableReserve);
    tv_description.setEnabled(enableReserve);
  }

  /**
   * Sets the state on the children too so each view's own selected styling changes along with the
   * row.
   */
  @Override
  public void setSelected(boolean isSelected) {
    itemView.setSelected(isSelected);
    tv_time.setSelected(isSelected);
    tv_description.setSelected(isSelected);
  }
}
