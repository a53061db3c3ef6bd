/*
 * Draws one cell of the week strip as a weekday character above a two-digit day of the month, and
 * marks only the day number when the cell is selected.
 */
package com.xw.dsp.ui.reserve.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.adapter.SelectableAdapter;
import com.zalvino.student.R;

class WeekViewHolder extends SelectableAdapter.SelectableViewHolder<WeekAdapter.WeekDay> {
  /**
   * Indexed by DAY_OF_WEEK minus 1, since Calendar numbers Sunday as 1 and Saturday as 7.
   */
  private static final String[] weekStr = {
      "日", "一", "二", "三", "四", "五", "六"
  };
  TextView tv_week;
  TextView tv_day;

  public WeekViewHolder(ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_schedule_week, parent, false));
    tv_week = (TextView) itemView.findViewById(R.id.tv_week);
    tv_day = (TextView) itemView.findViewById(R.id.tv_day);
  }

  @Override public void setData(WeekAdapter.WeekDay data) {
    tv_week.setText(weekStr[data.getDayOfWeek() - 1]);
    // Pads to two digits, so the 5th shows as "05".
    tv_day.setText(String.format("%02d", data.getDayOfMonth()));
  }

  @Override public void setSelected(boolean isSelected) {
    tv_day.setSelected(isSelected);
  }
}
