/*
 * Activity base that applies the saved question theme before the window is built and lets
 * subclasses switch between day and night locally. The night setting belongs to this activity's
 * delegate, and the status bar style is switched along with it.
 */
package com.zalvino.student.ui.study.subject14;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;

import com.xw.lib.statusbar.StatusBarHelper;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.study.subject14.setting.QuestionPrefs;
import com.zalvino.student.ui.study.subject14.setting.ThemeMode;

/**
 * 一个可以主题切换的activity
 */
public class ThemeChangeableActivity extends BaseActivity {
    private ThemeMode currentThemeMode = ThemeMode.DAY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The saved mode and theme id are read before super.onCreate, since a theme set later
        // would not apply to the window being created.
        currentThemeMode = QuestionPrefs.getInstance(this).getThemeMode();
        setTheme(QuestionPrefs.getInstance(this).getThemeId());
        super.onCreate(savedInstanceState);
    }

    /**
     * Only NIGHT turns on night mode with a dark status bar; DAY, any other value or null falls
     * back to day mode with a light status bar.
     */
    protected void changeThemeMode(ThemeMode themeMode) {
        if (ThemeMode.NIGHT.equals(themeMode)) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            StatusBarHelper.statusBarDarkMode(this);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            StatusBarHelper.statusBarLightMode(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Resets to a light status bar when the activity is destroyed; local night mode belongs to
        // this activity's delegate and is left as it is.
        StatusBarHelper.statusBarLightMode(this);
        super.onDestroy();
    }
}
