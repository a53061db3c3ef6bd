/*
 * Base for exercise-panel configs: it answers true for recording questions and for uploading study
 * hours. Subclasses decide where to resume, which answered records to restore and whether to split
 * questions by chapter.
 */
package com.elbevio.student.ui.study.subject14.config;

import com.zalvino.student.ui.study.subject14.record.RecordGroup;

import java.util.List;

/**
 * <pre>
 * @Description
 *      考试题面板中需要的相关设置信息
 *      如：
 *          1. 设置开始位置：还原至上次答题到的题目(needRecordQuestion=true)
 *          2. 设置上次答题记录：从本地恢复上次答题的情况（因为离开的时候需要存储到本地的）
 *          3. 需要拆分章节:比如收藏 界面，一开始接受的是一个question的集合，checkChapter的时候要重新依据具体的
 *              章节进行拆分
 *
 * </pre>
 **/
public abstract class UighurExerciseConfig implements UighurQuestionConfig {

    @Override
    public boolean needRecordQuestion() {
        return true;
    }

    @Override
    public boolean needUploadStudyHour() {
        return true;
    }

    public abstract int getStartPosition();

    public abstract List<RecordGroup> getRememberedRecord();

    public abstract boolean splitChapter();
}
