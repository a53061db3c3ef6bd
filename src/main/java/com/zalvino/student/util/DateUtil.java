package com.zalvino.student.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public class DateUtil {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Whole days from today to the given date ("yyyy-MM-dd", a time after the date is ignored),
     * counted by calendar day: the date itself gives 0, tomorrow 1, yesterday -1. A missing or
     * unreadable date counts as ended (-1).
     */
    public static int getFreeDays(String expirationDate) {
        if (expirationDate == null || expirationDate.trim().length() < 10) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        Date end;
        try {
            end = format.parse(expirationDate.trim().substring(0, 10));
        } catch (ParseException e) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar endDay = Calendar.getInstance();
        endDay.setTime(end);
        // Both are local midnights; the rounding absorbs a daylight-saving hour.
        return (int) Math.round((endDay.getTimeInMillis() - today.getTimeInMillis()) / (double) DAY_MILLIS);
    }
}
