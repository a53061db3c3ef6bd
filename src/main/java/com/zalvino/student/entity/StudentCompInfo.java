/*
 * Collects per-subject study time, limits, assessment results and exam results for subjects one to
 * four; nested data classes hold each result, and their enums decode the JSON codes and each carry
 * a Chinese label read through getDesc.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 学员测评，考试相关信息
 */
public class StudentCompInfo {
    /**
     * 科目一学习时间
     */
    public float part1_data;
    /**
     * 科目一的学习限制时间，未0代表不限制
     */
    public float part1_limit;
    /**
     * 科目一测评结果
     */
    public TestResultData part1_test;


    /**
     * 科目二学习时间
     */
    public float part2_data;
    /**
     * 科目二的学习限制时间，未0代表不限制
     */
    public float part2_limit;
    /**
     * 科目二测评结果
     */
    public TestResultData part2_test;
    /**
     * 科目三学习时间
     */
    public float part3_data;
    /**
     * 科目三的学习限制时间，未0代表不限制
     */
    public float part3_limit;
    /**
     * 科目三测评结果
     */
    public TestResultData part3_test;


    /**
     * 科目四学习时间
     */
    public float part4_data;
    /**
     * 科目四的学习限制时间，未0代表不限制
     */
    public float part4_limit;
    /**
     * 科目四测评结果
     */
    public TestResultData part4_test;


    /**
     * 科目一考试结果
     */
    public ExamResultData part1_exam;
    /**
     * 科目二考试结果
     */
    public ExamResultData part2_exam;
    /**
     * 科目三考试结果
     */
    public ExamResultData part3_exam;
    /**
     * 科目四考试结果
     */
    public ExamResultData part4_exam;


    /**
     * One subject's exam outcome: date, result and booking status, read from the JSON keys
     * exam_date, exam_result and appm_status.
     */
    public static class ExamResultData  implements Serializable {

        /**
         * 考试时间
         */
        @SerializedName("exam_date")
        public long exam_date;
        /**
         * 考试结果
         */
        @SerializedName("exam_result")
        public ExamResult examResult;
        /**
         * 预约考试状态
         */
        @SerializedName("appm_status")
        public AppmStatus appmStatus;
        /**
         * 补考次数
         */
        public int makeup; // 各科补考次数
    }

    /**
     * One subject's assessment outcome, read from test_time and test_status.
     */
    public static class TestResultData implements Serializable {

        /**
         * 测评时间
         */
        @SerializedName("test_time")
        public long testTime;
        /**
         * 测评结果
         */
        @SerializedName("test_status")
        public TestResult testStatus;
    }

    //考试结果对象
    public enum ExamResult {

        /**
         * NotExam comes only from an explicit "0"; a missing exam_result key leaves examResult
         * null instead.
         */
        @SerializedName("0")
        NotExam("未考试"),
        @SerializedName("1")
        Pass("通过"),
        @SerializedName("2")
        Failed("不通过"),//考试失败
        ;

        /**
         * Label shown for the result, fixed per constant.
         */
        private String desc;


        ExamResult(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    //测评结果
    public enum TestResult {
       /**
        * Same 0/1/2 scheme as ExamResult, with labels for not assessed, qualified and unqualified.
        */
       @SerializedName("0")
       NotTest("未测评"),
        @SerializedName("1")
        Pass("合格"),
        @SerializedName("2")
        Failed("不合格"),
        ;
       private String desc;

        TestResult(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    //预约对象
    public enum AppmStatus {

        /**
         * Booking status codes 0 to 2; any other code decodes to null.
         */
        @SerializedName("0")
        No("待约考"),
        @SerializedName("1")
        Success("预约成功"),
        @SerializedName("2")
        Failed("预约失败"),
        ;

        private String desc;


        AppmStatus(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }


}
