/*
 * Binds one WeekDay into a row that shows a weekday label and the day of month, and shows
 * selection only through the day text's selected state.
 */
package com.xw.dsp.ui.journey;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.adapter.SelectableAdapter;
import com.zalvino.student.R;

class WeekViewHolder extends SelectableAdapter.SelectableViewHolder<WeekAdapter.WeekDay> {

    TextView tv_week;
    TextView tv_day;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: SUNDAY is 1, so it maps to index 0, and SATURDAY
     * (7) maps to index 6.
     */
    private final static String[] weekStr = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reservation_date, parent, false));

        tv_week = (TextView) itemView.findViewById(R.id.tv_week);
        tv_day = (TextView) itemView.findViewById(R.id.tv_day);
    }

    @Override
    public void setData(WeekAdapter.WeekDay data) {
        tv_week.setText(weekStr[data.getDayOfWeek() - 1]);
        // Pads to two digits, so the 5th shows as "05".
        tv_day.setText(String.format("%02d", data.getDayOfMonth()));
    }

    @Override
    public void setSelected(boolean isSelected) {
        tv_day.setSelected(isSelected);
    }
}
