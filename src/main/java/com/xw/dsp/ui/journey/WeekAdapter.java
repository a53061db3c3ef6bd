/*
 * Builds fifteen consecutive days, starting from a given calendar, as entries for a
 * single-selection list whose rows are WeekViewHolder instances. Each WeekDay wraps its own
 * Calendar, and the row reads the weekday and day of month from it.
 */
package com.xw.dsp.ui.journey;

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

    /**
     * Works on a clone so the caller's startCal keeps its time, and zeroing the time fields puts
     * every entry at midnight. Adding to DAY_OF_MONTH rolls across months, so a start of 30
     * January gives 30 January through 13 February.
     */
    private void initWeek() {
        Calendar firstDay = (Calendar) startCal.clone();
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 15; i++) {
            // The copy is needed because firstDay keeps advancing; storing it directly would leave
            // all entries sharing one Calendar.
            add(WeekDay.copyCalendar(firstDay));
            firstDay.add(Calendar.DAY_OF_MONTH, 1);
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
