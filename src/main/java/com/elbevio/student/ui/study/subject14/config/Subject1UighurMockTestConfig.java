/*
 * Configures a subject-one mock test whose question counts, pass score and time limit come from
 * the constructor, and whose questions are drawn from the bank by train type and by count per type
 * on each fetch. With one point per question, the base class's total score equals the question
 * count. The number of wrong answers allowed is that count minus the pass score: 40 judge, 60
 * single and 0 multi questions with a pass score of 90 give 100 points and 10 allowed misses.
 */
package com.elbevio.student.ui.study.subject14.config;

import android.content.Context;

import com.elbevio.student.ui.study.subject14.question.UighurQuestionUtil;
import com.zalvino.student.entity.Subject;
import com.zalvino.ui.student.details.entity.LicenseType;

/**
 * <pre>
 * @Description
 *      科目一默认的模拟驾考：即永远从题库中抽取相应题目的模拟考
 * </pre>
 **/
public class Subject1UighurMockTestConfig extends UighurMockTestConfig {

    private Subject subject;
    private LicenseType trainType;
    private int examSecs;
    private int passScore;
    private int judgeCount;
    private int singleChoiceCount;
    private int multipleChoiceCount;


    public Subject1UighurMockTestConfig(Subject subject, LicenseType trainType, int examSecs, int passScore,
                                        int judgeCount, int singleChoiceCount, int multipleChoiceCount) {
        this.subject = subject;
        this.trainType = trainType;
        this.examSecs = examSecs;
        this.passScore = passScore;
        this.judgeCount = judgeCount;
        this.singleChoiceCount = singleChoiceCount;
        this.multipleChoiceCount = multipleChoiceCount;
    }

    @Override
    public int getTestMinute() {
        // Integer division truncates: 2700 seconds gives 45 minutes, and 2730 seconds also gives
        // 45.
        return examSecs / 60;
    }

    @Override
    public String getEntryId() {
        return "0";
    }

    @Override
    public int getScorePerQuestion() {
        return 1;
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
        return this.passScore;
    }

    @Override
    public Subject getSubject() {
        return subject;
    }

    @Override
    public void getQuestions(Context context, UighurQuestionUtil.QueryQuestionCallback callback) {
        UighurQuestionUtil.asyncGetMockTestQuestionsSubject1(context, trainType, judgeCount, singleChoiceCount, multipleChoiceCount, callback);
    }


}
