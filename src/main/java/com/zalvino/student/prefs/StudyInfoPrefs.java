/*
 * Keeps study progress in one preferences file per login user name, chosen in the constructor and
 * switchable through resetSharedPreferences. Inside that file most keys also carry the current
 * student's id plus "_", looked up from StudentInfoPrefs on every call, so one file can hold data
 * for several students. It stores the last item id per subject, the last position and answered
 * record per subject/item/train type, guide flags, and the last played resource per lesson. Timing
 * and capture flags are stored without the student prefix. Writes use apply().
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xw.common.prefs.LoginInfoPrefs;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 该类依附于StudentInfoPrefs
 * 保存各个科目最后一题topic_id及练习中答题记录
 */
public class StudyInfoPrefs {

    private Context context;
    private static final String PREFERENCE_NAME = "student__study_info_prefs";
    private SharedPreferences prefs;
    private static StudyInfoPrefs instance = null;

    /**
     * The singleton keeps the file picked when it was first built, so a later login needs
     * resetSharedPreferences to change files.
     */
    public static synchronized StudyInfoPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new StudyInfoPrefs(context, new Gson());
        }
        return instance;
    }

    /******************** 各个科目最后一题topic_id ********************/

    private static final String SUBJECT1_LAST_STUDY_ITEM_ID = "student__subject1_last_study_item_id";
    private static final String SUBJECT2_LAST_STUDY_ITEM_ID = "student__subject2_last_study_item_id";
    private static final String SUBJECT3_LAST_STUDY_ITEM_ID = "student__subject3_last_study_item_id";
    private static final String SUBJECT4_LAST_STUDY_ITEM_ID = "student__subject4_last_study_item_id";

    /**
     * 是否需要展示“如何练习试题”导览
     */
    private static final String EXERCISES_SHOW_GUIDE = "student__exercises_show_guide";
    /**
     * 是否需要展示“模拟考试”导览
     */
    private static final String MOCK_TEST_SHOW_GUIDE = "student__mock_test_show_guide";
    /**
     * 切换到指定用户的存储文件
     */
    public void resetSharedPreferences(String userName) {
        // All later reads and writes, prefixed or not, go to the newly selected file.
        prefs = context.getSharedPreferences(PREFERENCE_NAME + "-" + userName, Context.MODE_PRIVATE);
    }

    public void saveSubject1LastStudyItemID(String id) {
        prefs.edit().putString(getUserKeyPrefix() + SUBJECT1_LAST_STUDY_ITEM_ID, id).apply();
    }

    public String getSubject1LastStudyItemID() {
        // "0" is returned when nothing has been saved for the current student.
        return prefs.getString(getUserKeyPrefix() + SUBJECT1_LAST_STUDY_ITEM_ID, "0");
    }

    public void saveSubject2LastStudyItemID(String id) {
        prefs.edit().putString(getUserKeyPrefix() + SUBJECT2_LAST_STUDY_ITEM_ID, id).apply();
    }

    public String getSubject2LastStudyItemID() {
        return prefs.getString(getUserKeyPrefix() + SUBJECT2_LAST_STUDY_ITEM_ID, "0");
    }

    public void saveSubject3LastStudyItemID(String id) {
        prefs.edit().putString(getUserKeyPrefix() + SUBJECT3_LAST_STUDY_ITEM_ID, id).apply();
    }

    public String getSubject3LastStudyItemID() {
        return prefs.getString(getUserKeyPrefix() + SUBJECT3_LAST_STUDY_ITEM_ID, "0");
    }

    public void saveSubject4LastStudyItemID(String id) {
        prefs.edit().putString(getUserKeyPrefix() + SUBJECT4_LAST_STUDY_ITEM_ID, id).apply();
    }

    public String getSubject4LastStudyItemID() {
        return prefs.getString(getUserKeyPrefix() + SUBJECT4_LAST_STUDY_ITEM_ID, "0");
    }


    public void saveLastStudyItemIdBySubject(int subject, String idStr) {
        saveLastStudyItemIdBySubject(Subject.valueOf(subject), idStr);
    }

    /**
     * A null subject is ignored, and so are subjects other than the four listed.
     */
    public void saveLastStudyItemIdBySubject(Subject subject, String idStr) {
        if (subject == null) {
            return;
        }
        switch (subject) {
            case SUBJECT_1:
                saveSubject1LastStudyItemID(idStr);
                break;
            case SUBJECT_2:
                saveSubject2LastStudyItemID(idStr);
                break;
            case SUBJECT_3:
                saveSubject3LastStudyItemID(idStr);
                break;
            case SUBJECT_4:
                saveSubject4LastStudyItemID(idStr);
                break;
            default:
                break;
        }
    }

    public String getLastStudyItemIDBySubject(int subject) {
        return getLastStudyItemIDBySubject(Subject.valueOf(subject));
    }

    /**
     * A null subject gives "", while an unlisted subject takes the default branch and gives "0".
     */
    public String getLastStudyItemIDBySubject(Subject subject) {
        String itemId;
        if (subject == null) {
            itemId = "";
        } else {
            switch (subject) {
                case SUBJECT_1:
                    itemId = getSubject1LastStudyItemID();
                    break;
                case SUBJECT_2:
                    itemId = getSubject2LastStudyItemID();
                    break;
                case SUBJECT_3:
                    itemId = getSubject3LastStudyItemID();
                    break;
                case SUBJECT_4:
                    itemId = getSubject4LastStudyItemID();
                    break;
                default:
                    itemId = "0";
                    break;
            }
        }
        return itemId;
    }

    //************上次做题位置及作答记录********
    private String getLastPositionKey(Subject subject, String itemId, String trainType) {
        // Example: student id "12", SUBJECT_1, item "5", train type "T" gives
        // "12_SUBJECT_1_POSITION_5_T".
        return getUserKeyPrefix() + subject.name() + "_" + "POSITION" + "_" + itemId + "_" + trainType;
    }

    private String getAnsweredRecordKey(Subject subject, String itemId, String trainType) {
        return getUserKeyPrefix() + subject.name() + "_" + "ANSWERED_RECORD" + "_" + itemId + "_" + trainType;
    }

    public void saveLastPosition(Subject subject, String itemId, String trainType, int position) {
        prefs.edit().putInt(getLastPositionKey(subject, itemId, trainType), position).apply();
    }

    public int getLastPosition(Subject subject, String itemId, String trainType) {
        // Returns 0 when no position has been saved for this combination.
        return prefs.getInt(getLastPositionKey(subject, itemId, trainType), 0);
    }

    public void saveAnsweredRecord(Subject subject, String itemId, String trainType, ArrayList<RecordGroup> list) {
        prefs.edit().putString(getAnsweredRecordKey(subject, itemId, trainType), gson.toJson(list)).apply();
    }

    /**
     * Returns null when nothing is stored, and also when parsing throws, after printing the stack
     * trace.
     */
    public ArrayList<RecordGroup> getAnswredRecord(Subject subject, String itemId, String trainType) {
        String gsonStr = prefs.getString(getAnsweredRecordKey(subject, itemId, trainType), null);
        if (gsonStr != null) {
            try {
                Type type = new TypeToken<ArrayList<RecordGroup>>() {
                }.getType();
                return gson.fromJson(gsonStr, type);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    // 是否计时
    private static final String HAVE_TIMING = "student__have_timing";
    //摄像头状态
    private static final String SHOULD_CAPTURE = "student__should_capture";
    // 视频最后一次播放的 TopicRes ID
    private static final String LAST_VOICE_TOPIC_RES_ID = "student__last_voice_topic_res_id";

    private Gson gson;

    public StudyInfoPrefs(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
        // The user name from LoginInfoPrefs selects the file, e.g. "student__study_info_prefs-"
        // followed by that name.
        String userName = LoginInfoPrefs.getInstance(context).getUserName();
        prefs = context.getSharedPreferences(PREFERENCE_NAME + "-" + userName, Context.MODE_PRIVATE);
    }

    /**
     * return 是否需要展示练习模块导览
     */
    public boolean needShowExercisesGuide() {
        // True until dismissShowExercisesGuide writes false for the current student.
        return prefs.getBoolean(getUserKeyPrefix() + EXERCISES_SHOW_GUIDE, true);
    }

    /**
     * return 是否需要展示模拟考场模块导览
     */
    public boolean needShowMockTestGuide() {
        return prefs.getBoolean(getUserKeyPrefix() + MOCK_TEST_SHOW_GUIDE, true);
    }

    public String getUserKeyPrefix() {
        Student student = StudentInfoPrefs.getInstance(context).getStudent();
        String key = "";
        if (null != student) {
            // With no saved student the prefix is empty, so keys fall back to their bare names.
            key = student.id + "_";
        }
        return key;
    }

    /**
     * 取消练习模块导览的显示
     */
    public void dismissShowExercisesGuide() {
        prefs.edit().putBoolean(getUserKeyPrefix() + EXERCISES_SHOW_GUIDE, false).apply();
    }

    /**
     * 取消模拟考场模块导览的显示
     */
    public void dismissShowMockTestGuide() {
        prefs.edit().putBoolean(getUserKeyPrefix() + MOCK_TEST_SHOW_GUIDE, false).apply();
    }

    /**
     * 设置摄像头状态
     */
    public void setShouldCapture(boolean isOn) {
        // Unprefixed, so every student sharing this file shares the capture setting.
        prefs.edit().putBoolean(SHOULD_CAPTURE, isOn).apply();
    }
    /**
     * 获取摄像头状态
     *
     * @return
     */
    public boolean getShouldCapture(){
        return prefs.getBoolean(SHOULD_CAPTURE, false);
    }

    /**
     * 删除各科目最后一题及导览相关的key
     */
    public void clear() {
        // Removes only the four last-item ids and the two guide flags; positions, records, timing,
        // capture and lesson resource ids remain. Because the prefix is read from the saved
        // student, calling this after StudentInfoPrefs.clear() would target the unprefixed keys
        // instead.
        prefs.edit().remove(getUserKeyPrefix() + SUBJECT1_LAST_STUDY_ITEM_ID).apply();
        prefs.edit().remove(getUserKeyPrefix() + SUBJECT2_LAST_STUDY_ITEM_ID).apply();
        prefs.edit().remove(getUserKeyPrefix() + SUBJECT3_LAST_STUDY_ITEM_ID).apply();
        prefs.edit().remove(getUserKeyPrefix() + SUBJECT4_LAST_STUDY_ITEM_ID).apply();
        prefs.edit().remove(getUserKeyPrefix() + EXERCISES_SHOW_GUIDE).apply();
        prefs.edit().remove(getUserKeyPrefix() + MOCK_TEST_SHOW_GUIDE).apply();
    }

    public void clearAnsweredRecord(Subject subject, String itemId, String trainType) {
        prefs.edit().remove(getAnsweredRecordKey(subject, itemId, trainType)).apply();
    }

    /**
     * 保存是否计时
     */
    public void saveHaveTiming(boolean haveTiming) {
        prefs.edit().putBoolean(HAVE_TIMING, haveTiming).apply();
    }

    public boolean haveTiming() {
        // Timing is on by default when never saved.
        return prefs.getBoolean(HAVE_TIMING, true);
    }

    /**
     * 保存指定课程上一次播放的视频对应的ResID
     *
     * @param lessonID 课程ID
     * @param resID    对应lessonID存储的resID
     */
    public void saveLastVoiceTopicResId(String lessonID, String resID) {
        // The key is the student prefix, lesson id, "_" and the constant, so each student keeps
        // one resource id per lesson.
        prefs.edit().putString(getUserKeyPrefix() + lessonID + "_" + LAST_VOICE_TOPIC_RES_ID, resID).apply();
    }

    public String getLastVoiceTopicResId(String lessonID) {
        // Returns "" when no resource has been saved for the lesson.
        return prefs.getString(getUserKeyPrefix() + lessonID + "_" + LAST_VOICE_TOPIC_RES_ID, "");
    }

}
