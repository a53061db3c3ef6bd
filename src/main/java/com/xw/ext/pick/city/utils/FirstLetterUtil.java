package com.xw.ext.pick.city.utils;

import java.util.Locale;

/**
 * The index letter of a name: the upper-case first letter of its pinyin ("广州" gives "G", "abc"
 * gives "A"), or "#" when it doesn't start with a letter or a Chinese character.
 */
public class FirstLetterUtil {

    public static String getFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        String pinyin = Trans2PinYinUtil.trans2PinYin(text.substring(0, text.offsetByCodePoints(0, 1)));
        if (pinyin.isEmpty()) {
            return "#";
        }
        char first = pinyin.charAt(0);
        if (first >= 'a' && first <= 'z') {
            return String.valueOf(first).toUpperCase(Locale.ROOT);
        }
        return "#";
    }
}
