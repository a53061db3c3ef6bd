/*
 * Holds three NumberPicker wheels for year, month and day and shows them in an AlertDialog that is
 * built on the first show and reused, so picked values persist between shows. A change on the year
 * or month wheel calls updateDayRange, which caps the day wheel at that month's length; setRange
 * and setSelectedItem call it too. OK passes the current wheel values to the listener set at that
 * moment; Cancel only closes.
 */
package com.xw.lib.custom.view.datePicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.xw.common.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks one day with year, month and day wheels; the day wheel follows the month's length.
 * Confirming reports the date as "yyyy", "MM", "dd" strings (zero padded).
 */
public class SingleDayPicker {

    /** Mode value: year, month and day wheels. */
    public static final int YEAR_MONTH_DAY = 0;

    public interface OnYearMonthDayPickListener {
        void onDateTimePicked(String year, String month, String day);
    }

    private final Activity activity;
    private final int mode;
    private final NumberPicker npYear;
    private final NumberPicker npMonth;
    private final NumberPicker npDay;
    private AlertDialog dialog;
    private OnYearMonthDayPickListener listener;

    public SingleDayPicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        npYear = new NumberPicker(activity);
        npMonth = new NumberPicker(activity);
        npDay = new NumberPicker(activity);
        Calendar now = Calendar.getInstance();
        // By default the span runs from 50 years before the current year to 50 after, 101 years;
        // setRange narrows or moves it.
        npYear.setMinValue(now.get(Calendar.YEAR) - 50);
        npYear.setMaxValue(now.get(Calendar.YEAR) + 50);
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npDay.setMinValue(1);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Shows months and days with two digits, such as 03; the year wheel shows plain
                // numbers.
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        npMonth.setFormatter(twoDigits);
        npDay.setFormatter(twoDigits);
        NumberPicker.OnValueChangeListener updateDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        npYear.setOnValueChangedListener(updateDays);
        npMonth.setOnValueChangedListener(updateDays);
        // Starts on today, with Calendar's 0-based month turned into 1 to 12.
        setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        // clear() drops today's time fields, and day 1 avoids a rollover: a day of 31 set in
        // February would move the date into March.
        c.clear();
        c.set(npYear.getValue(), npMonth.getValue() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day is clamped before the maximum is lowered: 31 becomes 28 when February of a
        // common year is picked, or 29 in a leap year.
        if (npDay.getValue() > max) {
            npDay.setValue(max);
        }
        npDay.setMaxValue(max);
    }

    /** Years offered, both included. */
    public void setRange(int startYear, int endYear) {
        int value = npYear.getValue();
        npYear.setMinValue(startYear);
        npYear.setMaxValue(endYear);
        // Keeps the shown year if it is still in range, else moves to the nearer end: 1990 with a
        // range of 2000 to 2030 becomes 2000. The day range is redone because the year sets
        // February's length.
        npYear.setValue(Math.max(startYear, Math.min(endYear, value)));
        updateDayRange();
    }

    /** month: 1 to 12. */
    public void setSelectedItem(int year, int month, int day) {
        npYear.setValue(year);
        npMonth.setValue(month);
        // The day range is updated before the day is set, so day 31 with month 4 is capped to 30.
        updateDayRange();
        npDay.setValue(Math.min(day, npDay.getMaxValue()));
    }

    public void setOnDateTimePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog == null) {
            LinearLayout wheels = new LinearLayout(activity);
            wheels.setOrientation(LinearLayout.HORIZONTAL);
            wheels.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            wheels.addView(npYear, lp);
            // Each wheel gets its own copy of the weighted params, which gives the three wheels
            // equal widths.
            wheels.addView(npMonth, new LinearLayout.LayoutParams(lp));
            wheels.addView(npDay, new LinearLayout.LayoutParams(lp));
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.xw_pick_date)
                    .setView(wheels)
                    .setNegativeButton(R.string.xw_cancel, null)
                    .setPositiveButton(R.string.xw_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The listener is read at click time, so it may be set after show.
                            if (listener != null) {
                                listener.onDateTimePicked(
                                        String.valueOf(npYear.getValue()),
                                        String.format(Locale.CHINA, "%02d", npMonth.getValue()),
                                        String.format(Locale.CHINA, "%02d", npDay.getValue()));
                            }
                        }
                    })
                    .create();
        }
        dialog.show();
    }
}
