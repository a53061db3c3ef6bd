/*
 * Holds one user's mock exam totals through plain accessors, with no checks that passes stay
 * within the attempt count.
 */
package com.zalvino.student.api.data;

/**
 * 描述：个人模拟考试统计
 */
public class MockExamStatistics {

    /**
     * 考试次数
     */
    private int count;
    /**
     * 及格次数
     */
    private int pass;
    /**
     * 平均用时（秒）
     */
    private int avltime;
    /**
     * 平均分
     */
    private float avlscore;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public int getAvltime() {
        return avltime;
    }

    public void setAvltime(int avltime) {
        this.avltime = avltime;
    }

    /**
     * The average score is a float so it can keep fractions, such as 85.5, while the average time
     * is a whole number of seconds.
     */
    public float getAvlscore() {
        return avlscore;
    }

    public void setAvlscore(float avlscore) {
        this.avlscore = avlscore;
    }
}
