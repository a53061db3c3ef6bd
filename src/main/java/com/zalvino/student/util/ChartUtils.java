/*
 * Turns score records into chart entries holding one average score per day over the last seven
 * days. Each method copies and sorts the records by creation time, then walks them through a
 * one-day window that starts six days back and moves forward. When a record falls past the window,
 * the window's average is emitted and the window jumps ahead by whole days, so days with no
 * records produce no entry. The x value is a day count from the epoch, shifted by the default time
 * zone's raw offset. The second method does the same for TestRecord and clamps a negative total to
 * zero for the last day only.
 */
package com.zalvino.student.util;

import com.github.mikephil.charting.data.Entry;
import com.zalvino.student.entity.MockExamRecord;
import com.zalvino.student.ui.mine.test.entity.TestRecord;
import com.zalvino.ui.student.details.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

public class ChartUtils {
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    public static final int MS_IN_ONE_DAY = 24 * 60 * 60 * 1000;

    public static List<Entry> getLast7DaysData(List<MockExamRecord> dataList) {
        // Works on a copy so the caller's list keeps its order; the ascending sort lets one
        // forward pass fill the days in order.
        List<MockExamRecord> dataListCpoy = new ArrayList<>();
        dataListCpoy.addAll(dataList);
        Collections.sort(dataListCpoy, new Comparator<MockExamRecord>() {
            @Override
            public int compare(MockExamRecord o1, MockExamRecord o2) {
                float d  = o1.createtime - o2.createtime;
                return d > 0 ? 1 : (d < 0 ? -1 : 0);
            }
        });

        List<Entry> last7DaysData = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // Stepping back six days from now, so the range spans today and the six days before it.
        calendar.setTimeInMillis(System.currentTimeMillis() - 6 * MS_IN_ONE_DAY);

        long beginTime = DateTimeUtils.getDayBeginTimeMS(calendar.getTimeInMillis());
        // The window is inclusive at both ends: [beginTime, beginTime + one day - 1].
        long endTime = beginTime + MS_IN_ONE_DAY - 1;
        long totalScoreInOneDay = 0;
        long count = 0;

        for (MockExamRecord record : dataListCpoy) {
            //在最近七天内的
            if (record.createtime >= beginTime) {

                // A record past the window closes the current day: its average is emitted only if
                // it had records, and then the window moves forward until it holds this record.
                if (record.createtime > endTime) {
                    if (count > 0) {
                        // When beginTime is a local midnight, adding the raw offset turns it into
                        // a UTC midnight, so x is a whole day number; e.g. with +8h, a local
                        // midnight of 16:00 UTC plus 8h lands on 00:00 UTC.
                        double xValue = (beginTime + TimeZone.getDefault().getRawOffset()) /
                                (MS_IN_ONE_DAY + 0.0D);
                        last7DaysData.add(new Entry((float)xValue,
                                (float)totalScoreInOneDay / (count + 0.0f)));
                    }

                    totalScoreInOneDay = 0;
                    count = 0;

                    while (record.createtime > endTime) {
                        beginTime = beginTime + MS_IN_ONE_DAY;
                        endTime = endTime + MS_IN_ONE_DAY;
                    }
                }

                // Any fractional part of the score is dropped before it is summed, so the average
                // comes from truncated scores.
                totalScoreInOneDay += (long) record.score;
                ++count;
            }
        }

        // Flushes the window that was still open when the records ran out.
        if (count > 0) {
            double xValue = (beginTime + TimeZone.getDefault().getRawOffset()) /
                    (MS_IN_ONE_DAY + 0.0D);
            last7DaysData.add(new Entry((float)xValue, (float)totalScoreInOneDay / (count + 0.0f)));
        }

        return last7DaysData;
    }

    /**
     * Same day-bucketing as getLast7DaysData, but it reads TestRecord.createTime.
     */
    public static List<Entry> getLast7DaysData2(List<TestRecord> dataList) {
        List<TestRecord> dataListCpoy = new ArrayList<>();
        dataListCpoy.addAll(dataList);
        Collections.sort(dataListCpoy, new Comparator<TestRecord>() {
            @Override
            public int compare(TestRecord o1, TestRecord o2) {
                float d  = o1.createTime - o2.createTime;
                return d > 0 ? 1 : (d < 0 ? -1 : 0);
            }
        });

        List<Entry> last7DaysData = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() - 6 * MS_IN_ONE_DAY);

        long beginTime = DateTimeUtils.getDayBeginTimeMS(calendar.getTimeInMillis());
        long endTime = beginTime + MS_IN_ONE_DAY - 1;
        long totalScoreInOneDay = 0;
        long count = 0;

        for (TestRecord record : dataListCpoy) {
            //在最近七天内的
            if (record.createTime >= beginTime) {

                if (record.createTime > endTime) {
                    if (count > 0) {
                        double xValue = (beginTime + TimeZone.getDefault().getRawOffset()) /
                                (MS_IN_ONE_DAY + 0.0D);
                        last7DaysData.add(new Entry((float)xValue,
                                (float)totalScoreInOneDay / (count + 0.0f)));
                    }

                    totalScoreInOneDay = 0;
                    count = 0;

                    while (record.createTime > endTime) {
                        beginTime = beginTime + MS_IN_ONE_DAY;
                        endTime = endTime + MS_IN_ONE_DAY;
                    }
                }

                totalScoreInOneDay += (long) record.score;
                ++count;
            }
        }

        if (count > 0) {
            double xValue = (beginTime + TimeZone.getDefault().getRawOffset()) /
                    (MS_IN_ONE_DAY + 0.0D);
            // A negative sum for this final day is shown as zero; days emitted inside the loop are
            // not clamped.
            if (totalScoreInOneDay < 0) {
                totalScoreInOneDay = 0;
            }
            last7DaysData.add(new Entry((float)xValue, (float)totalScoreInOneDay / (count + 0.0f)));
        }

        return last7DaysData;
    }
}
