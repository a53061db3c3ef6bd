/*
 * Small display and formatting helpers: converting dp and sp to pixels for the current display,
 * reading the screen size and height-to-width ratio, and writing an integer in Chinese numerals.
 * The numeral routine walks the digits right to left, builds the text backwards and then reverses
 * it.
 */
package com.zalvino.student.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Returns a fractional pixel value; callers round it if they need whole pixels.
     */
    public static float dp2px(Context context, int dpVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, int spVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        Log.i(TAG, "Screen---Width = " + w_screen + " Height = " + h_screen + " densityDpi = " + dm.densityDpi);
        return new Point(w_screen, h_screen);
    }

    /**
     * Height over width, e.g. 1920x1080 gives about 1.78; a zero width gives Infinity rather than
     * an exception.
     */
    public static float getScreenRate(Context context) {
        Point pointAboutScreen = getScreenMetrics(context);
        float H = pointAboutScreen.y;
        float W = pointAboutScreen.x;
        return (H / W);
    }

    private static final char[] CHINESE_NUMBERS = new char[]{'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    /**
     * U1 holds the units within a four-digit group, and U2 holds the group units for the 10^4 and
     * 10^8 places.
     */
    private static final String[] U1 = new String[]{"", "十", "百", "千"};
    private static final String[] U2 = new String[]{"", "万", "亿"};

    /**
     * Example 10200: it reads 0,0 (nothing), 2 (百二), 0 (零) and 1 (万一), and the reversed text is
     * 一万零二百; 10 gives 一十 and 0 gives 零.
     */
    public static String integer2ChineseNumber(int integer) {
        String integerString = String.valueOf(integer);
        if (integerString.isEmpty()) {
            return "";
        }

        StringBuilder buffer = new StringBuilder();
        int j = 0;
        for (int i = integerString.length() - 1; i >= 0; i--, j++) {
            char n = integerString.charAt(i);
            if (n == '0') {
                // 避免连续的0，如 10200
                if (integerString.length() == 1 || (i < integerString.length() - 1 && integerString.charAt(i + 1) != '0')) {
                    buffer.append(CHINESE_NUMBERS[0]);
                }

                // 处理万/亿
                if (j % 4 == 0
                        && ((i > 0 && integerString.charAt(i - 1) != '0')
                        || (i > 1 && integerString.charAt(i - 2) != '0')
                        || (i > 2 && integerString.charAt(i - 3) != '0'))) {
                    buffer.append(U2[j / 4]);
                }
            } else {
                // 每四位加单位 万，亿
                if (j % 4 == 0) {
                    buffer.append(U2[j / 4]);
                }
                // For a non-zero digit, the group unit is appended before its place unit and
                // digit, so after the reversal it reads digit, place unit, group unit.
                buffer.append(U1[j % 4]);
                buffer.append(CHINESE_NUMBERS[integerString.charAt(i) - '0']);
            }
        }
        return buffer.reverse().toString();
    }
}
