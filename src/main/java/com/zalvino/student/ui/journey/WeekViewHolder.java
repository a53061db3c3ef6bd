/*
 * Row view for one WeekDay: a weekday label and a two-digit day of month, with the day text marked
 * selected when the adapter selects the row.
 */
package com.zalvino.student.ui.journey;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.adapter.SelectableAdapter;
import com.zalvino.student.R;

import java.util.Locale;

class WeekViewHolder extends SelectableAdapter.SelectableViewHolder<WeekAdapter.WeekDay> {

    /**
     * Indexed by DAY_OF_WEEK - 1. Calendar numbers SUNDAY as 1 through SATURDAY as 7, so Sunday
     * comes first here.
     */
    private static final String[] weekStr = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    TextView tv_week;
    TextView tv_day;

    public WeekViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__list_item_reservation_date, parent, false));
        tv_week = (TextView) itemView.findViewById(R.id.tv_week);
        tv_day = (TextView) itemView.findViewById(R.id.tv_day);
    }

    @Override
    public void setData(WeekAdapter.WeekDay data) {
        tv_week.setText(weekStr[data.getDayOfWeek() - 1]);
        // Zero-padded to two digits, so the 5th shows as 05 and the 12th as 12.
        tv_day.setText(String.format(Locale.CHINA, "%02d", data.getDayOfMonth()));
    }

    @Override
    public void setSelected(boolean isSelected) {
        tv_day.setSelected(isSelected);
    }
}
