/*
 * Checks DateUtil.getFreeDays against dates relative to the current day, so no fixed clock is
 * needed. A trailing time of day must not change the count, past dates give negative counts, and
 * null or unparseable input gives -1.
 */
package com.zalvino.student.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The free days of remote education are counted by calendar day up to the expiration date.
 */
public class DateUtilTest {

    private static String dayFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year ends: 30 days after 15 March gives 14
        // April.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    @Test
    public void freeDaysCountCalendarDaysToTheDate() {
        assertEquals(0, DateUtil.getFreeDays(dayFromToday(0)));
        assertEquals(1, DateUtil.getFreeDays(dayFromToday(1)));
        assertEquals(30, DateUtil.getFreeDays(dayFromToday(30) + " 08:00:00"));
        assertEquals(-2, DateUtil.getFreeDays(dayFromToday(-2)));
    }

    @Test
    public void missingOrUnreadableDateHasEnded() {
        assertEquals(-1, DateUtil.getFreeDays(null));
        assertEquals(-1, DateUtil.getFreeDays("soon"));
    }
}
