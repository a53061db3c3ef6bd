package com.xw.common.util;

/**
 * Text shortening.
 */
public class Texts {

    /**
     * Keeps the first len characters and adds "..." when the text was longer; null stays null.
     */
    public static String ellipsizedAfterLen(String text, int len) {
        if (text == null || text.length() <= len) {
            return text;
        }
        return text.substring(0, len) + "...";
    }
}
