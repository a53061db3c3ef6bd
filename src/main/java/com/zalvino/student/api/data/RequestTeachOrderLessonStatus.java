package com.zalvino.student.api.data;

/**
 * 上课状态接口请求参数。
 */
public class RequestTeachOrderLessonStatus {
    /**
     * 课程ID
     */
    public String lesson;
}
