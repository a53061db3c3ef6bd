/*
 * Static checks that decide whether a CoachSchedule can still be booked: it needs a free place and
 * a start time still in the future.
 */
package com.xw.dsp.ui.reserve;

import java.util.Calendar;

public class ReserveHelper {

    /**
     * 是否可预约
     */
    public static boolean isEnableReserve(CoachSchedule schedule) {
        return isNumValid(schedule) && isTimeValid(schedule);
    }

    /**
     * 时间是否有效
     */
    public static boolean isTimeValid(CoachSchedule schedule) {
        return System.currentTimeMillis() < getBeginTimeMillis(schedule);
    }

    /**
     * 数量是否有效
     */
    public static boolean isNumValid(CoachSchedule schedule) {
        // Full once enroll is at or above quota, so 10 of 10 is not bookable.
        return schedule.enroll < schedule.quota;
    }

    /**
     * 开始的毫秒数
     */
    public static long getBeginTimeMillis(CoachSchedule schedule) {
        // Takes the trainDay instant in the default time zone and replaces its hour and minute
        // with those of beginTime, so "09:30" gives 09:30 on that day. Seconds and milliseconds
        // stay as trainDay had them. If parsing fails, the original or partly changed trainDay
        // time is returned.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.trainDay);
        try {
            String[] begin = schedule.beginTime.split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(begin[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(begin[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }


}
