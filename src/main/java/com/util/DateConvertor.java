package com.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期字符串与时间的转换
 */
public class DateConvertor {

    /**
     * "yyyy-M-d" 形式的日期转成 java.sql.Date；格式不对时为 null
     */
    public static java.sql.Date getSqlDate(String date) {
        try {
            return new java.sql.Date(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 形式的时间转成毫秒；格式不对时为 0
     */
    public static long getTimeFromString(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
