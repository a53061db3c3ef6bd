/*
 * Saves one Student as a Gson JSON string under a single key in a private SharedPreferences file,
 * and reads it back. A single instance is created lazily under the class lock, and the shared Gson
 * is created in the same step. clear stores an empty string, which is also the default when
 * nothing was ever saved, so getStudent handles both cases the same way.
 */
package com.xw.dsp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.xw.dsp.entity.Student;

public class StudentInfoPrefs {
    private static final String PREFERENCE_NAME = "student__user_info_prefs";

    private static final String PERSONAL_INFO   = "student__user_info";

    private final SharedPreferences prefs;

    private static StudentInfoPrefs instance    = null;

    /**
     * Static and set only in getInstance; the private constructor means every instance is obtained
     * there, so gson is ready before any save or read.
     */
    private static Gson gson;

    public static synchronized StudentInfoPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new StudentInfoPrefs(context);
            gson = new Gson();
        }
        return instance;
    }

    private StudentInfoPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void saveStudent(Student user) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // getStudent right after sees the new value.
        prefs.edit().putString(PERSONAL_INFO, gson.toJson(user)).apply();
    }

    public Student getStudent() {
        String json = prefs.getString(PERSONAL_INFO, "");
        return gson.fromJson(json, Student.class);
    }

    public void clear() {
        prefs.edit().putString(PERSONAL_INFO, "").apply();
    }

}
