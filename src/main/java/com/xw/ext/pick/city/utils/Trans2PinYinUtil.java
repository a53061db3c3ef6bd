package com.xw.ext.pick.city.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Chinese text in pinyin through the platform's ICU transliterator: lower case, no tone marks,
 * no spaces, so "北京" gives "beijing". Characters that are not Chinese are kept.
 */
public class Trans2PinYinUtil {

    private static Transliterator transliterator;

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    public static String trans2PinYin(String text) {
        if (text == null) {
            return "";
        }
        return transliterator().transliterate(text).replace(" ", "").toLowerCase(Locale.ROOT);
    }
}
