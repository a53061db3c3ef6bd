package com.xw.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of epoch-millisecond times in the device's time zone, and day bounds.
 */
public class DateTimeUtils {

    public static final long MS_IN_ONE_DAY = 24L * 60 * 60 * 1000;

    private static String format(String pattern, long timeMs) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMs));
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(long timeMs) {
        return format("yyyy-MM-dd", timeMs);
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String parseDatetime(long timeMs) {
        return format("yyyy-MM-dd HH:mm:ss", timeMs);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String parseDatetimeStr(long timeMs) {
        return format("yyyy-MM-dd HH:mm", timeMs);
    }

    /** "HH:mm". */
    public static String parseHourMinute(long timeMs) {
        return format("HH:mm", timeMs);
    }

    /** Today as "yyyyMMdd", used as a folder name. */
    public static String getCurrentDate1() {
        return format("yyyyMMdd", System.currentTimeMillis());
    }

    /** 00:00:00.000 of the day holding timeMs. */
    public static long getDayBeginTimeMS(long timeMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 23:59:59.999 of the day holding timeMs. */
    public static long getDayEndTimeMS(long timeMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayBeginTimeMS(timeMs));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * Calendar days from begin to end counting both: the same day gives 1, yesterday to today 2.
     */
    public static int countDays(Calendar begin, Calendar end) {
        Calendar from = (Calendar) begin.clone();
        from.setTimeInMillis(getDayBeginTimeMS(begin.getTimeInMillis()));
        Calendar to = (Calendar) end.clone();
        to.setTimeInMillis(getDayBeginTimeMS(end.getTimeInMillis()));
        int sign = 1;
        if (from.after(to)) {
            Calendar t = from;
            from = to;
            to = t;
            sign = -1;
        }
        int days = 0;
        while (from.before(to)) {
            from.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return sign * (days + 1);
    }
}
