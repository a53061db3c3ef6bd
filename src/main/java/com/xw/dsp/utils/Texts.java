/*
 * Text helpers that accept null: null has length 0 and trims to an empty string, so isEmpty also
 * treats text made only of whitespace as empty.
 */
package com.xw.dsp.utils;

import android.text.TextUtils;

public class Texts {

    private Texts() {
    }

    public static int length(CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    public static String trim(CharSequence cs) {
        return cs == null ? "" : cs.toString().trim();
    }

    public static boolean isEmpty(CharSequence cs) {
        return TextUtils.isEmpty(trim(cs));
    }
}
