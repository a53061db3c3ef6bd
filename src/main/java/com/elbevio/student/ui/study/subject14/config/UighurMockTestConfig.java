package com.elbevio.student.ui.study.subject14.config;

/**
 * <pre>
 * @Description
 *      模拟驾考面板 的 question panel的配置文件
 *
 * </pre>
 **/
public abstract class UighurMockTestConfig implements UighurQuestionConfig {


    /**
     * @return false
     */
    @Override
    public boolean needRecordQuestion() {
        return false;
    }

    /**
     * @return true
     */
    @Override
    public boolean needUploadStudyHour() {
        return true;
    }


    /**
     * 获得测试时间 分钟
     *
     * @return
     */
    public abstract int getTestMinute();

    /**
     * @return 每道题分数
     */
    public abstract int getScorePerQuestion();

    /**
     * @return 判断题数量
     */
    public abstract int getJudgeQuestionNum();

    /**
     * @return 单选题数量
     */
    public abstract int getSingleQuestionNum();

    /**
     * @return 多选题数量
     */
    public abstract int getMultiQuestionNum();

    /**
     * @return 总共题目数量
     */
    public int getQuestionNum() {
        return getSingleQuestionNum() + getJudgeQuestionNum() + getMultiQuestionNum();
    }

    /**
     * @return 全部分数
     */
    public int getTotalScore() {
        return getQuestionNum() * getScorePerQuestion();
    }

    /**
     * @return 通过成绩
     */
    public int getPassScore() {
        return 90;
    }

    /**
     * @return   不及格的错题限制
     */
    public int getUnPassLimitNum() {
        return (getTotalScore() - getPassScore()) / getScorePerQuestion();
    }


}
