package com.zalvino.student.api.data;

/**
 * 描述: 上报考试结果
 */
public class ResponseReportExamResult {
}
