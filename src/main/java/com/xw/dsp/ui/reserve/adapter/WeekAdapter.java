/*
 * Builds seven consecutive days from a given date, each set to midnight, as the items of a
 * single-selection adapter drawn by WeekViewHolder. Each WeekDay holds its own Calendar, so items
 * do not share state.
 */
package com.xw.dsp.ui.reserve.adapter;

import android.view.ViewGroup;

import com.xw.common.adapter.SingleSelectableAdapter;

import java.util.Calendar;

public class WeekAdapter extends SingleSelectableAdapter<WeekAdapter.WeekDay, WeekViewHolder> {

  private Calendar startCal;

  public WeekAdapter(Calendar cal) {
    super(false);
    startCal = cal;
    initWeek();
  }

  /**
   * Works on a clone so startCal is left unchanged.
   */
  private void initWeek() {
    Calendar calendar = (Calendar) startCal.clone();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    // Calendar.add rolls across month ends, so starting on the 29th of a 30-day month gives 29,
    // 30, 1, 2, 3, 4, 5.
    for (int i = 0; i < 7; i++) {
      // Each day gets its own copy, because this calendar keeps being advanced.
      add(WeekDay.copyCalendar(calendar));
      calendar.add(Calendar.DAY_OF_MONTH, 1);
    }
  }

  @Override public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
