/*
 * Request body with a single int field sent under the key region.
 */
package com.zalvino.student.api.data;

/**
 * 科目3，视频参数：region：1：大纲， 2：项目
 */
public class RequestPart3ExamVideo {
    public int region;
}
