/*
 * Supplies ExercisesConfig defaults for configs that do not resume: practice starts at position 0,
 * no earlier answer records are given (null, which callers must handle) and chapters are not
 * split. Recording and study-hour upload follow whether the current train type matches the user.
 */
package com.zalvino.student.ui.study.subject14.config;

import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;

import java.util.List;

public abstract class DefaultQuestionConfig extends ExercisesConfig {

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
