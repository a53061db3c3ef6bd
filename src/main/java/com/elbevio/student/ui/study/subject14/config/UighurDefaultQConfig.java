/*
 * Gives exercise configs their defaults: start at question 0, restore no answered records (null)
 * and keep questions unsplit by chapter. Questions are recorded and study hours uploaded only when
 * TopicInfoPrefs reports that the current train type matches the user.
 */
package com.elbevio.student.ui.study.subject14.config;

import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;

import java.util.List;

/**
 * <pre>
 * @Description
 *      维吾尔文：练习题面板中默认的设置信息
 *
 * </pre>
 **/
public abstract class UighurDefaultQConfig extends UighurExerciseConfig {

    @Override
    public boolean needRecordQuestion() {
        return TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser();
    }

    @Override
    public boolean needUploadStudyHour() {
        return TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser();
    }

    @Override
    public int getStartPosition() {
        return 0;
    }

    @Override
    public List<RecordGroup> getRememberedRecord() {
        return null;
    }

    @Override
    public boolean splitChapter() {
        return false;
    }
}
