/*
 * Base for practice modes. Answer recording and study-hour upload both depend on TopicInfoPrefs
 * reporting that the current train type matches the user. Subclasses supply the scroll position,
 * any remembered answer records and whether to split by chapter.
 */
package com.zalvino.student.ui.study.subject14.config;

import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;

import java.util.List;

public abstract class ExercisesConfig implements QuestionConfig {
    @Override
    public boolean needRecordQuestion() {
        return TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser();
    }

    @Override
    public boolean needUploadStudyHour() {
        return TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser();
    }

    public abstract int getStartPosition();   // 要滚动到的位置

    public abstract List<RecordGroup> getRememberedRecord();  // 获得用户历次答题记录

    public abstract boolean splitChapter();   // 是否需要分章节
}
