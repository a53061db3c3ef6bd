/*
 * Decides whether a coach schedule can still be booked: it needs free seats and a start time that
 * has not passed. The start time combines the trainDay date with the "hour:minute" beginTime.
 */
package com.zalvino.student.ui.journey;

import com.zalvino.student.entity.CoachScheduling;

import java.util.Calendar;

public class ReserveHelper {

    public static boolean isEnableReserve(CoachScheduling scheduling) {
        return isNumValid(scheduling) && isTimeValid(scheduling);
    }

    public static boolean isTimeValid(CoachScheduling coachScheduling) {
        return System.currentTimeMillis() < getBeginTimeMillis(coachScheduling);
    }

    public static boolean isNumValid(CoachScheduling coachScheduling) {
        // A full schedule fails, e.g. enroll 5 with quota 5.
        return coachScheduling.enroll < coachScheduling.quota;
    }

    public static long getBeginTimeMillis(CoachScheduling coachScheduling) {
        Calendar calendar = Calendar.getInstance();
        // Uses the device's default time zone; seconds and milliseconds come from trainDay.
        calendar.setTimeInMillis(coachScheduling.trainDay);
        try {
            // E.g. "08:30" sets hour 8 and minute 30; if parsing fails, the exception is printed
            // and fields set so far are kept, so a null beginTime returns trainDay unchanged.
            String[] ts = coachScheduling.beginTime.split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(ts[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }
}
