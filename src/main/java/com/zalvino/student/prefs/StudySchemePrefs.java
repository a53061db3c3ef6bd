/*
 * Saves the student's study frame, lesson progress map and a deprecated per-part scheme list as
 * JSON in one private preferences file. Each method reads the current student from
 * StudentInfoPrefs, using the application context from AppModel, and puts the student id straight
 * in front of the key with no separator; with no student saved the prefix is empty. Reads return
 * an empty collection, or null for the frame, when nothing is stored.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.student.AppModel;
import com.zalvino.student.entity.LessonProgress;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.StudyFrame;
import com.zalvino.student.entity.StudyScheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudySchemePrefs {

    private static final String PREFERENCE_NAME = "student__study_scheme_prefs";
    private final SharedPreferences prefs;

    private static StudySchemePrefs instance = null;
    private static Gson gson;

    //保存个人所有科目目前的学习进度
    private static final String STUDY_LESSON_PROGRESS = "student__study_lesson_progress";

    //保存个人整个学习目标的数据
    private static final String STUDY_FRAME = "student__study_frame";

    public static synchronized StudySchemePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new StudySchemePrefs(context);
            gson = new Gson();
        }
        return instance;
    }

    private StudySchemePrefs(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Deprecated
    public void saveStudySchemeList(List<StudyScheme> studySchemeList, int part) {
        // The student lookup is repeated in every method so the key follows whoever is saved at
        // the time of the call.
        String studentId = "";
        Student student = StudentInfoPrefs.getInstance(AppModel.app()).getStudent();
        if (student != null) {
            studentId = student.id;
        }
        // Example: id "12" and part 1 give "12student__study_lesson_progress1", which is separate
        // from the progress-map key "12student__study_lesson_progress".
        prefs.edit().putString(studentId + STUDY_LESSON_PROGRESS + part, gson.toJson(studySchemeList)).apply();
    }

    @Deprecated
    public List<StudyScheme> getStudySchemeList(int part) {
        String studentId = "";
        Student student = StudentInfoPrefs.getInstance(AppModel.app()).getStudent();
        if (student != null) {
            studentId = student.id;
        }
        String json = prefs.getString(studentId + STUDY_LESSON_PROGRESS + part, "");
        // When nothing is saved for this student and part, a new empty list is returned.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        } else {
            return gson.fromJson(json, new TypeToken<List<StudyScheme>>() {
            }.getType());
        }
    }

    public void saveStudyFrame(StudyFrame studyFrame) {
        String studentId = "";
        Student student = StudentInfoPrefs.getInstance(AppModel.app()).getStudent();
        if (student != null) {
            studentId = student.id;
        }
        prefs.edit().putString(studentId + STUDY_FRAME, gson.toJson(studyFrame)).apply();
    }

    public StudyFrame getStudyFrame() {
        String studentId = "";
        Student student = StudentInfoPrefs.getInstance(AppModel.app()).getStudent();
        if (student != null) {
            studentId = student.id;
        }
        String json = prefs.getString(studentId + STUDY_FRAME, "");
        if (TextUtils.isEmpty(json)) {
            // Unlike the list and map readers, a missing frame gives null.
            return null;
        } else {
            return gson.fromJson(json, StudyFrame.class);
        }
    }

    public void saveStudyLessonProgress(Map<String, LessonProgress> stringLessonProgressMap) {
        String studentId = "";
        Student student = StudentInfoPrefs.getInstance(AppModel.app()).getStudent();
        if (student != null) {
            studentId = student.id;
        }
        // Uses the same base key as the deprecated list but without the part suffix, so the two
        // entries do not overwrite each other.
        prefs.edit().putString(studentId + STUDY_LESSON_PROGRESS, gson.toJson(stringLessonProgressMap)).apply();
    }

    public Map<String, LessonProgress> getStudyLessonProgress() {
        String studentId = "";
        Student student = StudentInfoPrefs.getInstance(AppModel.app()).getStudent();
        if (student != null) {
            studentId = student.id;
        }
        String json = prefs.getString(studentId + STUDY_LESSON_PROGRESS, "");
        if (TextUtils.isEmpty(json)) {
            // When nothing is saved, an empty HashMap is returned so callers can look up lesson
            // keys without a null check.
            return new HashMap<>();
        } else {
            return gson.fromJson(json, new TypeToken<Map<String, LessonProgress>>() {
            }.getType());
        }
    }


}
