/*
 * Splits a minute count into hours and remaining minutes, for example 125 gives 2小时5分.
 */
package com.xw.dsp.utils;

public class FormatUtil {

	public static String getFormatHour(int minutes) {
		int hour = minutes / 60;
		int min = minutes % 60;
		return hour + "小时" + min + "分";
	}
}
