/*
 * Holds the logged-in Student as JSON in a private preferences file, along with per-phone
 * first-login flags. Other prefs classes call getStudent to build per-student key prefixes, so
 * clearing the student here changes the keys they use.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalvino.student.entity.Student;

public class StudentInfoPrefs {

    private static final String PREFERENCE_NAME = "student__user_info_prefs";
    private Context context;
    private final SharedPreferences prefs;
    private static StudentInfoPrefs instance = null;
    private static Gson gson;

    public static synchronized StudentInfoPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new StudentInfoPrefs(context);
            gson = new Gson();
        }
        return instance;
    }

    private StudentInfoPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    //已登录学生
    private static final String PERSONAL_INFO = "student__user_info";
    //首次登录成功标志的key前缀
    private static final String FIRST_LOGIN_SUCCESS_PREFIX = "student__first_login_success_prefix";

    public void saveStudent(Student user) {
        prefs.edit().putString(PERSONAL_INFO, gson.toJson(user)).apply();
    }

    /**
     * Gson returns null for an empty string, so this gives null both before any save and after
     * clear().
     */
    public Student getStudent() {
        String json = prefs.getString(PERSONAL_INFO, "");
        Student student = gson.fromJson(json, Student.class);
        return student;
    }

    /**
     * Needs a saved student, because the field is set on whatever getStudent returns; the whole
     * object is then saved back.
     */
    public void setUserTopicRegion(String topicRegion) {
        Student student = getStudent();
        student.topicRegion = topicRegion;
        saveStudent(student);
    }

    public void clear() {
        // Writes an empty string rather than removing the key, which getStudent reads back as
        // null.
        prefs.edit().putString(PERSONAL_INFO, "").apply();
    }

    /**
     * 判断当前用户是否首次登录成功
     */
    public boolean isFirstLoginSuccessForUser() {
        Student student = getStudent();
        if (student != null) {
            // The flag key is the prefix plus the student's phone, so each phone number has its
            // own flag; 0 (absent) means the first login has not been recorded yet. Returns false
            // when no student is saved.
            int value = prefs.getInt(FIRST_LOGIN_SUCCESS_PREFIX + student.phone, 0);
            if (value == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 保存当前用户首次登录成功的标志
     */
    public void saveUserFirstLoginSuccess() {
        Student student = getStudent();
        if (student != null) {
            // Stores 1 so isFirstLoginSuccessForUser returns false from then on for this phone.
            prefs.edit().putInt(FIRST_LOGIN_SUCCESS_PREFIX + student.phone, 1).apply();
        }
    }

    /**
     * return 学员是否已经被激活
     */
    public boolean isStudentActivate() {
        Student student = getStudent();
        // False when no student is saved, even though the status is not consulted then.
        if (student != null && student.activateStatus == Student.StudentActivateStatus.ACTIVATED) {
            return true;
        }

        return false;
    }
}
