/*
 * Builds a fixed run of 15 consecutive days, starting at the given calendar's date, as WeekDay
 * items for a single-selection list whose rows are WeekViewHolder.
 */
package com.zalvino.student.ui.journey;

import android.view.ViewGroup;

import com.xw.common.adapter.SingleSelectableAdapter;

import java.util.Calendar;

public class WeekAdapter extends SingleSelectableAdapter<WeekAdapter.WeekDay, WeekViewHolder> {

    private Calendar startCal;

    public WeekAdapter(Calendar startCal) {
        super(false);
        this.startCal = startCal;
        initWeek();
    }

    private void initWeek() {
        // Works on a clone so the caller's calendar is left unchanged. The time is set to midnight
        // so every day starts at 00:00.
        Calendar calendar = (Calendar) startCal.clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // copyCalendar clones before each add, so each WeekDay keeps its own date while this
        // calendar moves on by a day. For example, starting on the 30th of a 31-day month, the
        // third entry is the 1st of the next month, because add rolls the month over.
        for (int i = 0; i < 15; i++) {
            add(WeekDay.copyCalendar(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(parent);
    }

    public static class WeekDay {

        private Calendar calendar;

        public WeekDay() {
            this(Calendar.getInstance());
        }

        public WeekDay(Calendar calendar) {
            this.calendar = calendar;
        }

        public static WeekDay copyCalendar(Calendar calendar) {
            return new WeekDay((Calendar) calendar.clone());
        }

        public Calendar getCalendar() {
            return calendar;
        }

        public int getDayOfWeek() {
            return calendar.get(Calendar.DAY_OF_WEEK);
        }

        public int getDayOfMonth() {
            return calendar.get(Calendar.DAY_OF_MONTH);
        }
    }
}
