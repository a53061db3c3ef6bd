/*
 * Checks that AESCipherUtil turns a login-header JSON text into a ciphertext that decrypts back to
 * it and differs on each call. It also checks that DateTimeUtils formats a moment into fixed date
 * and time patterns, finds the first and last millisecond of its day, and counts calendar days
 * inclusively. Moments are built with the local calendar, so the expected values hold in whatever
 * time zone the tests run.
 */
package com.xw.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/**
 * The rules the stored login header (AES) and the date texts of the order, log and record
 * screens rest on.
 */
public class CommonUtilRulesTest {

    @Test
    public void aesRoundTripsAndDoesNotRepeatItself() throws Exception {
        String header = "{\"token\":\"abc-123\",\"version\":\"4.0.6\",\"name\":\"学员\"}";
        String once = AESCipherUtil.encrypt(header);
        String twice = AESCipherUtil.encrypt(header);
        assertNotEquals(header, once);
        // Encrypting one text twice must not give the same ciphertext, yet each ciphertext must
        // still decrypt on its own to the header.
        assertNotEquals(once, twice);
        assertEquals(header, AESCipherUtil.decrypt(once));
        assertEquals(header, AESCipherUtil.decrypt(twice));
    }

    private static long at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time's fields, milliseconds included, so the result is exactly
        // the given second and the equality checks below can hold.
        c.clear();
        // Calendar months count from zero, so month 3 is passed as 2, which is March.
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    @Test
    public void dateTextsHaveTheirFormats() {
        long t = at(2019, 3, 5, 8, 7, 9);
        assertEquals("2019-03-05", DateTimeUtils.formatDate(t));
        assertEquals("2019-03-05 08:07:09", DateTimeUtils.parseDatetime(t));
        assertEquals("2019-03-05 08:07", DateTimeUtils.parseDatetimeStr(t));
        assertEquals("08:07", DateTimeUtils.parseHourMinute(t));
        // Only the shape of today's date is checked, eight digits, because its value changes every
        // day.
        assertTrue(DateTimeUtils.getCurrentDate1().matches("\\d{8}"));
    }

    @Test
    public void dayBoundsAndInclusiveDayCount() {
        long t = at(2019, 12, 31, 15, 30, 0);
        assertEquals(at(2019, 12, 31, 0, 0, 0), DateTimeUtils.getDayBeginTimeMS(t));
        // A day ends one millisecond before the next midnight; on 31 December that midnight falls
        // in the next year, so the year rollover is covered.
        assertEquals(at(2020, 1, 1, 0, 0, 0) - 1, DateTimeUtils.getDayEndTimeMS(t));

        Calendar login = Calendar.getInstance();
        login.setTimeInMillis(at(2019, 12, 30, 23, 59, 0));
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(at(2020, 1, 1, 0, 1, 0));
        // From 23:59 on 30 December to 00:01 on 1 January only two minutes pass, but three
        // calendar days are touched and both ends count; one moment against itself counts as one
        // day.
        assertEquals(3, DateTimeUtils.countDays(login, now));
        assertEquals(1, DateTimeUtils.countDays(now, now));
    }
}
