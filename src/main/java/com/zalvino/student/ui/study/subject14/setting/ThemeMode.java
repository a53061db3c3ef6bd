/*
 * Theme choices, stored in QuestionPrefs by constant name.
 */
package com.zalvino.student.ui.study.subject14.setting;

public enum ThemeMode {

    DAY, NIGHT, EYE
}
