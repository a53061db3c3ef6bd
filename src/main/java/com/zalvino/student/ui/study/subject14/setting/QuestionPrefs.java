/*
 * Keeps the question screen settings in one private SharedPreferences file behind a process-wide
 * instance: the auto-next flag, a text size offset and the theme mode. Each setter writes with
 * apply(), so the new value can be read from memory immediately while the disk write finishes
 * later. The theme is stored by its enum constant name and read back with valueOf, and getThemeId
 * turns the stored mode into a style resource.
 */
package com.zalvino.student.ui.study.subject14.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvino.student.R;

public class QuestionPrefs {

    private static final String SP_NAME = "student__question_settting";

    private static final String KEY_AUTO_NEXT = "antoNext";
    private static final boolean DEFAULT_AUTO_NEXT = true;

    private static final String KEY_TEXT_SIZE_OFFSET = "TVSizeOffset";

    /**
     * An offset of 0 leaves text at its initial sizes.
     */
    private static final float DEFAULT_TEXT_SIZE_OFFSET = 0;

    /**
     * 夜间、日间、护眼
     */
    private static final String KEY_THEME_MODE = "themeMode";

    private static final int MODE = Context.MODE_PRIVATE;

    private static final ThemeMode DEFAULT_THEME_MODE = ThemeMode.DAY;
    private static QuestionPrefs instance = null;

    private SharedPreferences sp;

    private QuestionPrefs(Context context) {
        sp = context.getSharedPreferences(SP_NAME, MODE);
    }

    /**
     * Only the first caller's context is used to open the preferences, and later contexts are
     * ignored.
     */
    public static QuestionPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (QuestionPrefs.class) {
                if (instance == null) {
                    instance = new QuestionPrefs(context);
                }
            }
        }
        return instance;
    }

    public void setAutoNext(boolean auto) {
        sp.edit().putBoolean(KEY_AUTO_NEXT, auto).apply();
    }

    public boolean getAutoNext() {
        return sp.getBoolean(KEY_AUTO_NEXT, DEFAULT_AUTO_NEXT);
    }

    public void setTextSizeOffset(float offset) {
        sp.edit().putFloat(KEY_TEXT_SIZE_OFFSET, offset).apply();
    }

    public float getTextSizeOffset() {
        return sp.getFloat(KEY_TEXT_SIZE_OFFSET, DEFAULT_TEXT_SIZE_OFFSET);
    }

    public void setThemeMode(ThemeMode mode) {
        sp.edit().putString(KEY_THEME_MODE, mode.name()).apply();
    }

    /**
     * valueOf throws IllegalArgumentException if the stored string is not a current ThemeMode
     * constant name.
     */
    public ThemeMode getThemeMode() {
        String name = sp.getString(KEY_THEME_MODE, DEFAULT_THEME_MODE.name());
        return ThemeMode.valueOf(name);
    }

    /**
     * Only EYE has its own style, and DAY and NIGHT both get QuestionTheme.
     */
    public int getThemeId() {
        int themeId = R.style.QuestionTheme;
        ThemeMode themeMode = getThemeMode();
        switch (themeMode) {
            case EYE:
                themeId = R.style.QuestionTheme_eye;
                break;
        }

        return themeId;
    }
}
