package com.xw.lib.custom.view.text;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filters for EditText.
 */
public class InputFilterExt {

    /** At most max characters. */
    public static class LengthFilter extends InputFilter.LengthFilter {
        public LengthFilter(int max) {
            super(max);
        }
    }

    /**
     * Keeps only the typed or pasted characters that each match regex (e.g. "[0-9]").
     */
    public static class RegexInputFilter implements InputFilter {
        private final Pattern pattern;

        public RegexInputFilter(String regex) {
            pattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            boolean allMatch = true;
            SpannableStringBuilder kept = new SpannableStringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (pattern.matcher(String.valueOf(c)).matches()) {
                    kept.append(c);
                } else {
                    allMatch = false;
                }
            }
            return allMatch ? null : kept;
        }
    }
}
