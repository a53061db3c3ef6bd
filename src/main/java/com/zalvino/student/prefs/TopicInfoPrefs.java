/*
 * Stores per-student question-bank metadata in a private SharedPreferences file. It holds three
 * things: a Gson-serialized ImageTextTopicVersionInfo with a train type and a version, a flag
 * recording whether the train-type mismatch warning has been shown, and per-subject voice topic
 * versions. Every accessor first reads the current Student from StudentInfoPrefs and appends one
 * of that student's fields to the key, so each logged-in student gets separate entries. Image-text
 * info alone falls back to an unsuffixed key when no student is stored. The mismatch checks
 * compare the stored trainType against the student's traintype.desc.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.entity.ImageTextTopicVersionInfo;
import com.zalvino.student.entity.Student;

public class TopicInfoPrefs {
    private final SharedPreferences prefs;
    private static final String PREFERENCE_NAME = "student__topic_version_prefs";
    private static final String IMAGE_TEXT_VERSION = "student__image_text_version";
    private static final String VOICE_TOPIC_VERSION = "student__voice_topic_version";
    private static final String HAS_WARN_TRAIN_TYPE_MISMATCH = "student__has_warn_train_type_mismatch";
    /**
     * Static and assigned only inside instance(), the same time the singleton is built, so every
     * method relies on instance() having created it.
     */
    private static Gson gson;
    private static TopicInfoPrefs instance = null;

    /**
     * Lazily builds the singleton on first call with the application context from AppModel; there
     * is no synchronization, so calls are expected on one thread.
     */
    public static TopicInfoPrefs instance() {
        if (instance == null) {
            instance = new TopicInfoPrefs(AppModel.app());
            gson = new Gson();
        }
        return instance;
    }

    private TopicInfoPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The key is IMAGE_TEXT_VERSION plus student.phone, e.g. phone "p1" gives
     * "student__image_text_version" + "p1"; apply() writes asynchronously, replacing any earlier
     * record for that key.
     */
    private void saveImageTextInfo(ImageTextTopicVersionInfo imageTextTopicVersionInfo) {
        Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
        if (student != null) {
            prefs.edit().putString(IMAGE_TEXT_VERSION + student.phone, gson.toJson(imageTextTopicVersionInfo)).apply();
        } else {
            prefs.edit().putString(IMAGE_TEXT_VERSION, gson.toJson(imageTextTopicVersionInfo)).apply();
        }
    }

    /**
     * Replaces the whole stored record, so both trainType and version are overwritten.
     */
    public void saveImageTextTopicInfo(String trainType, String version) {
        ImageTextTopicVersionInfo imageTextTopicVersionInfo = new ImageTextTopicVersionInfo();
        imageTextTopicVersionInfo.trainType = trainType;
        imageTextTopicVersionInfo.version = version;
        saveImageTextInfo(imageTextTopicVersionInfo);
    }

    /**
     * Changes only the version and keeps the stored trainType; when nothing is stored yet for the
     * current key it does nothing, so saveImageTextTopicInfo has to run first.
     */
    public void saveImageTextTopicVersion(String version) {
        ImageTextTopicVersionInfo imageTextTopicVersionInfo = getImageTextTopicInfo();
        if (imageTextTopicVersionInfo != null) {
            imageTextTopicVersionInfo.version = version;
            saveImageTextInfo(imageTextTopicVersionInfo);
        }
    }

    /**
     * Reads the same key saveImageTextInfo writes; a missing or empty entry yields null rather
     * than an empty object.
     */
    public ImageTextTopicVersionInfo getImageTextTopicInfo() {
        Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
        String topicInfo;
        if (student != null) {
            topicInfo = prefs.getString(IMAGE_TEXT_VERSION + student.phone, "");
        } else {
            topicInfo = prefs.getString(IMAGE_TEXT_VERSION, "");
        }
        return TextUtils.isEmpty(topicInfo) ? null : gson.fromJson(topicInfo, ImageTextTopicVersionInfo.class);
    }

    /**
     * The flag is stored as int 1 or absent, so a missing key reads 0 and gives false; with no
     * student it returns true, which makes shouldWarnTrainTypeMismatch return false.
     */
    public boolean hasWarnTrainTypeMismatch() {
        Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
        if (student != null) {
            int hasPrompt = prefs.getInt(HAS_WARN_TRAIN_TYPE_MISMATCH + student.phone, 0);
            return hasPrompt != 0;
        }
        return true;
    }

    /**
     * Removing the key makes hasWarnTrainTypeMismatch read 0 again, so the warning can be raised
     * once more.
     */
    public void resetHasWarnTrainTypeMismatch() {
        Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
        if (student != null) {
            prefs.edit().remove(HAS_WARN_TRAIN_TYPE_MISMATCH + student.phone).apply();
        }
    }

    public void saveHasWarnTrainTypeMismatch() {
        Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
        if (student != null) {
            prefs.edit().putInt(HAS_WARN_TRAIN_TYPE_MISMATCH + student.phone, 1).apply();
        }
    }

    /**
     * 需要提醒培训类型被修改过
     */
    public boolean shouldWarnTrainTypeMismatch() {
        // Warns only while the flag is unset: true when the stored trainType is empty or differs
        // from traintype.desc, e.g. stored "A" and desc "B" gives true.
        if (!hasWarnTrainTypeMismatch()) {
            Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
            if (student != null && student.traintype != null) {
                ImageTextTopicVersionInfo localInfo = getImageTextTopicInfo();
                if (localInfo == null || TextUtils.isEmpty(localInfo.trainType)) {
                    return true;
                } else {
                    return !localInfo.trainType.equals(student.traintype.desc);
                }
            }
        }
        return false;
    }

    /**
     * 本地题库培训类型是否与用户一致
     */
    public boolean isCurrentTrainTypeMatchesUser() {
        // Ignores the warned flag, and unlike shouldWarnTrainTypeMismatch an empty stored
        // trainType counts as not matching.
        Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
        if (student != null && student.traintype != null) {
            ImageTextTopicVersionInfo localInfo = getImageTextTopicInfo();
            return localInfo != null && !TextUtils.isEmpty(localInfo.trainType) && localInfo.trainType.equals(student.traintype.desc);
        }
        return false;
    }

    public String getTopicTrainType() {
        ImageTextTopicVersionInfo localInfo = getImageTextTopicInfo();
        return localInfo == null ? null : localInfo.trainType;
    }

    /**
     * The key joins student.id and subjectId with no separator, e.g. id 12 and subject 3 give
     * VOICE_TOPIC_VERSION + "123"; nothing is saved without a student.
     */
    public void saveVoiceTopicVersion(int subjectId, String version) {
        Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
        if (student != null) {
            prefs.edit().putString(VOICE_TOPIC_VERSION + student.id + subjectId, version).apply();
        }
    }

    /**
     * Returns "" both when no student is stored and when no version was saved.
     */
    public String getVoiceTopicVersion(int subjectId) {
        Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
        if (student != null) {
            return prefs.getString(VOICE_TOPIC_VERSION + student.id + subjectId, "");
        } else {
            return "";
        }
    }
}
