/*
 * Stores app configuration in one private SharedPreferences file through a lazily created
 * singleton. Gson converts the complaint/evaluation config and the per-licence, per-subject mock
 * exam config to and from JSON strings, and a plain boolean records whether student scores may be
 * uploaded. Reading the mock exam config falls back to string-array resources for subjects 1 and 4
 * when nothing has been saved for that pair. Each write goes through apply(), so it lands in
 * memory at once and on disk asynchronously.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseComplaintEvaluateConfig;
import com.zalvino.student.api.data.ResponseMockExamTopicResultantConfig;
import com.zalvino.student.entity.Subject;
import com.zalvino.ui.student.details.entity.LicenseType;

public class ConfigPrefs {

    private Context context;

    private static final String PREFERENCE_NAME = "student__config_prefs";
    private SharedPreferences prefs;

    //投诉、投诉当事人、驾校各评价配置
    private static final String KEY_SCHOOL_COMPLAINT_EVALUATE_CONFIG = "schoolEvaluateComplaintConfig";

    private static final String KEY_MOCK_EXAM_TOPIC_RESULTANT_CONFIG = "key_mock_exam_topic_resultant_config";

    /**是否允许上传学员的成绩*/
    private static final String KEY_IS_ALLOW_UPLOAD_STU_SCORE_CONFIG = "key_is_allow_upload_stu_score_config";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile ConfigPrefs instance = null;
    private static Gson gson;

    public static ConfigPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigPrefs.class) {
                if (instance == null) {
                    // The shared Gson is assigned before instance, so any thread that sees a
                    // non-null instance also sees gson set.
                    gson = new Gson();
                    instance = new ConfigPrefs(context);
                }
            }

        }
        return instance;
    }

    private ConfigPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void saveSchoolComplaintEvaluateConfig(ResponseComplaintEvaluateConfig config) {
        prefs.edit().putString(KEY_SCHOOL_COMPLAINT_EVALUATE_CONFIG, gson.toJson(config)).apply();
    }

    /**
     * Returns null when nothing has been saved under the key.
     */
    public ResponseComplaintEvaluateConfig getSchoolComplaintEvaluateConfig() {
        String gsonStr = prefs.getString(KEY_SCHOOL_COMPLAINT_EVALUATE_CONFIG, null);
        if (gsonStr != null) {
            return gson.fromJson(gsonStr, ResponseComplaintEvaluateConfig.class);
        } else {
            return null;
        }
    }

    /**
     * The key joins the licence desc, the subject value and the constant with no separator, so
     * every licence/subject pair gets its own entry; getMockExamTopicResultantConfig must build
     * the same string.
     */
    public void saveMockExamTopicResultantConfig(LicenseType infoLicenseType, Subject subject, ResponseMockExamTopicResultantConfig config) {
        prefs.edit().putString(infoLicenseType.desc + subject.value() + KEY_MOCK_EXAM_TOPIC_RESULTANT_CONFIG, gson.toJson(config)).apply();
    }

    /**
     * The saved JSON wins; without it, subjects 1 and 4 are parsed from the matching resource
     * arrays.
     */
    public ResponseMockExamTopicResultantConfig getMockExamTopicResultantConfig(LicenseType infoLicenseType, Subject subject) {
        String gsonString = prefs.getString(infoLicenseType.desc + subject.value() + KEY_MOCK_EXAM_TOPIC_RESULTANT_CONFIG, null);
        if (gsonString == null) {
            if (Subject.SUBJECT_1.equals(subject)) {
                // Entries are colon-separated; fields 2 to 6 hold judge count, single-choice
                // count, multiple-choice count, duration in minutes and passing mark.
                String[] asubject_1s = context.getResources().getStringArray(R.array.topic_resultant_default_subject_1);
                for (String infoType : asubject_1s) {
                    // Matches by substring, so the first entry in array order whose text contains
                    // desc anywhere is used.
                    if (infoType.contains(infoLicenseType.desc)) {
                        ResponseMockExamTopicResultantConfig config = new ResponseMockExamTopicResultantConfig();
                        String[] resultStr = infoType.split(":");
                        config.judgeCount = Integer.parseInt(resultStr[2]);
                        config.singleChoiceCount = Integer.parseInt(resultStr[3]);
                        config.multipleChoiceCount = Integer.parseInt(resultStr[4]);
                        // Minutes become seconds here, e.g. a field of 45 gives a duration of
                        // 2700.
                        config.duration = Integer.parseInt(resultStr[5]) * 60;//分钟改成秒
                        config.passingMark = Integer.parseInt(resultStr[6]);
                        return config;
                    }
                }
            } else if (Subject.SUBJECT_4.equals(subject)) {
                String[] asubject_4s = context.getResources().getStringArray(R.array.topic_resultant_default_subject_4);
                for (String infoType : asubject_4s) {
                    if (infoType.contains(infoLicenseType.desc)) {
                        ResponseMockExamTopicResultantConfig config = new ResponseMockExamTopicResultantConfig();
                        String[] resultStr = infoType.split(":");
                        config.judgeCount = Integer.parseInt(resultStr[2]);
                        config.singleChoiceCount = Integer.parseInt(resultStr[3]);
                        config.multipleChoiceCount = Integer.parseInt(resultStr[4]);
                        config.duration = Integer.parseInt(resultStr[5]) * 60;//分钟改成秒
                        config.passingMark = Integer.parseInt(resultStr[6]);
                        return config;
                    }
                }
            }
        }
        // Reached when JSON was stored, when the subject is neither 1 nor 4, or when no resource
        // entry matched; in the last two cases gsonString is null and Gson returns null.
        ResponseMockExamTopicResultantConfig config = gson.fromJson(gsonString, ResponseMockExamTopicResultantConfig.class);
        return config;
    }

    public void saveIsAllowUploadStuScore(boolean isAllowUploadStuScore) {
        prefs.edit().putBoolean(KEY_IS_ALLOW_UPLOAD_STU_SCORE_CONFIG, isAllowUploadStuScore).apply();
    }

    public boolean isAllowUpdoadStuScore() {
        // Defaults to false until saveIsAllowUploadStuScore has been called.
        return prefs.getBoolean(KEY_IS_ALLOW_UPLOAD_STU_SCORE_CONFIG, false);
    }
}
