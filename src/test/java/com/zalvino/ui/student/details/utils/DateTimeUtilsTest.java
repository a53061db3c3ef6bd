/*
 * Checks that DateTimeUtils maps a moment to the first and last millisecond of its day, with the
 * expected bounds built in the default time zone.
 */
package com.zalvino.ui.student.details.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/**
 * The record charts span one day on their time axis, from its first to its last millisecond.
 */
public class DateTimeUtilsTest {

    @Test
    public void dayBoundsHoldTheWholeDay() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set leaves the millisecond that getInstance took from the clock, so time
        // carries an arbitrary millisecond, and the bounds must not depend on it.
        calendar.set(2020, Calendar.MARCH, 10, 15, 42, 7);
        long time = calendar.getTimeInMillis();

        Calendar begin = Calendar.getInstance();
        begin.set(2020, Calendar.MARCH, 10, 0, 0, 0);
        begin.set(Calendar.MILLISECOND, 0);
        Calendar nextDay = Calendar.getInstance();
        nextDay.set(2020, Calendar.MARCH, 11, 0, 0, 0);
        nextDay.set(Calendar.MILLISECOND, 0);

        assertEquals(begin.getTimeInMillis(), DateTimeUtils.getDayBeginTimeMS(time));
        // The expected end is built from the next midnight minus 1 ms, not as begin plus 24 hours,
        // so a day of another length in the default zone is still checked correctly.
        assertEquals(nextDay.getTimeInMillis() - 1, DateTimeUtils.getDayEndTimeMS(time));
    }
}
