/*
 * Base for timed mock exams. It derives the question count, total score and number of allowed
 * wrong answers from the per-type counts and per-question score that subclasses give. Answers are
 * never recorded, and study hours upload only when the current train type matches the user.
 */
package com.zalvino.student.ui.study.subject14.config;

import com.zalvino.student.prefs.TopicInfoPrefs;

public abstract class MockTestConfig implements QuestionConfig {
    @Override
    public boolean needRecordQuestion() {
        return false;
    }

    @Override
    public boolean needUploadStudyHour() {
        return TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser();
    }

    public abstract int getScorePerQuestion();

    public abstract int getSingleQuestionNum();

    public abstract int getJudgeQuestionNum();

    public abstract int getMultiQuestionNum();

    public abstract int getTestMinute();

    public int getQuestionNum() {
        return getSingleQuestionNum() + getJudgeQuestionNum() + getMultiQuestionNum();
    }

    public int getTotalScore() {
        return getQuestionNum() * getScorePerQuestion();
    }

    public int getPassScore() {
        return 90;
    }

    /**
     * Uses integer division to find how many wrong answers still pass: 100 questions at 1 point
     * with a pass score of 90 gives (100 - 90) / 1 = 10.
     */
    public int getUnPassLimitNum() {
        return (getTotalScore() - getPassScore()) / getScorePerQuestion();
    }
}
