/*
 * Settings for a subject 1 mock exam, built from values passed in. Questions are fetched by train
 * type together with the judge, single-choice and multiple-choice counts. Each question scores 1
 * point, the time limit comes from examSecs, and the given pass score replaces the default of 90.
 * For example, 100 questions with a pass score of 90 allow (100 - 90) / 1 = 10 wrong answers.
 */
package com.zalvino.student.ui.study.subject14.config;

import android.content.Context;

import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.study.subject14.question.QuestionUtil;
import com.zalvino.ui.student.details.entity.LicenseType;

public class Subject1MockTestConfig extends MockTestConfig {

    private Subject subject;
    private LicenseType trainType;
    /**
     * Exam length in seconds. getTestMinute turns it into whole minutes by integer division, so
     * both 2700 and 2730 give 45.
     */
    private int examSecs;
    private int passScore;
    private int judgeCount;
    private int singleChoiceCount;
    private int multipleChoiceCount;

    public Subject1MockTestConfig(Subject subject, LicenseType trainType, int examSecs, int passScore, int judgeCount, int singleChoiceCount, int multipleChoiceCount) {
        this.subject = subject;
        this.trainType = trainType;
        this.examSecs = examSecs;
        this.passScore = passScore;
        this.judgeCount = judgeCount;
        this.singleChoiceCount = singleChoiceCount;
        this.multipleChoiceCount = multipleChoiceCount;
    }

    @Override
    public String getEntryId() {
        return "0";
    }

    @Override
    public Subject getSubject() {
        return subject;
    }

    @Override
    public void getQuestions(Context context, QuestionUtil.QueryQuestionCallback callback) {
        QuestionUtil.asyncGetMockTestQuestionsSubject1(context, trainType, judgeCount, singleChoiceCount, multipleChoiceCount, callback);
    }

    @Override
    public int getScorePerQuestion() {
        return 1;
    }

    @Override
    public int getTestMinute() {
        return examSecs / 60;
    }

    @Override
    public int getSingleQuestionNum() {
        return singleChoiceCount;
    }

    @Override
    public int getJudgeQuestionNum() {
        return judgeCount;
    }

    @Override
    public int getMultiQuestionNum() {
        return multipleChoiceCount;
    }

    @Override
    public int getPassScore() {
        return passScore;
    }
}
