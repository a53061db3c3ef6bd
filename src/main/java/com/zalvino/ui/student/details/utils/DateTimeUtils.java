package com.zalvino.ui.student.details.utils;

import java.util.Calendar;

/**
 * Day bounds in the device's time zone.
 */
public class DateTimeUtils {

    /**
     * The first millisecond (00:00:00.000) of the day that holds timeMS.
     */
    public static long getDayBeginTimeMS(long timeMS) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMS);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The last millisecond (23:59:59.999) of the day that holds timeMS.
     */
    public static long getDayEndTimeMS(long timeMS) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayBeginTimeMS(timeMS));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }
}
