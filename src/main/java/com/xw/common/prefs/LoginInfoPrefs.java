package com.xw.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user name and password of the last login, kept for the next automatic login.
 */
public class LoginInfoPrefs {

    private static final String PREFS_NAME = "xw_login_info";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";

    private static LoginInfoPrefs instance;

    private final SharedPreferences prefs;

    private LoginInfoPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LoginInfoPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new LoginInfoPrefs(context);
        }
        return instance;
    }

    public void saveLoginInfo(String userName, String password) {
        prefs.edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).apply();
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, null);
    }

    public String getPassword() {
        return prefs.getString(KEY_PASSWORD, null);
    }

    /**
     * Forgets the password only, so the login screen still shows the user name.
     */
    public void clearPassword() {
        prefs.edit().remove(KEY_PASSWORD).apply();
    }
}
