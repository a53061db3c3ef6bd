/*
 * Turns chart X values, read as whole days since the epoch, into date labels whose pattern depends
 * on how much of the chart is visible.
 */
package com.zalvino.student.ui.mine;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DayAxisValueFormatter implements IAxisValueFormatter
{
    public static final String FORMAT_DATE_MONTH_DAY = "MM-dd";
    public static final String FORMAT_DATE_YEAR_MONTH = "yyyy-MM";
    private BarLineChartBase<?> chart;
    public DayAxisValueFormatter(BarLineChartBase<?> chart)
    {
        this.chart = chart ;
    }
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // value is a day count since the epoch
        long tms = ((long)value) * 1000 * 60 * 60 * 24 ;
        DateFormat df ;
        // The range is read on every call, so labels switch between year-month and month-day as
        // the user zooms past 180.
        if ( chart.getVisibleXRange() > 180.0f ){
            df = new SimpleDateFormat(FORMAT_DATE_YEAR_MONTH , Locale.CHINA);
        }else {
            df = new SimpleDateFormat(FORMAT_DATE_MONTH_DAY, Locale.CHINA);
        }

        return df.format(new Date(tms));
    }
}
