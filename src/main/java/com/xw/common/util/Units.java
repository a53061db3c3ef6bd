package com.xw.common.util;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Prices come in fen (1/100 yuan); these turn them into yuan text.
 */
public class Units {

    private static BigDecimal fenToYuan(double fen) {
        return new BigDecimal(fen).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** 1999 gives "19.99". */
    public static String wrapFenToYuan(double fen) {
        return fenToYuan(fen).toPlainString();
    }

    /** 1999 gives "¥19.99". */
    public static String formatPriceFenToRmb(Context context, double fen) {
        return "¥" + wrapFenToYuan(fen);
    }

    /** 1999 gives "19.99元". */
    public static String formatPriceFenToYuan(Context context, double fen) {
        return wrapFenToYuan(fen) + "元";
    }

    /** The lowest price of a product with several offers: 1999 gives "¥19.99起". */
    public static String formatPriceFenToRmbInterval(Context context, double fen) {
        return formatPriceFenToRmb(context, fen) + "起";
    }

    /** Seconds as minutes and seconds: 125 gives "2分5秒", 60 gives "1分0秒". */
    public static String formatToMinuteZh(int seconds) {
        return String.format(Locale.CHINA, "%d分%d秒", seconds / 60, seconds % 60);
    }
}
