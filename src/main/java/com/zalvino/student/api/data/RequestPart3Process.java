/*
 * Request body with a single int field sent under the key mode.
 */
package com.zalvino.student.api.data;

/**
 * 科目3文章模拟流程参数：1：全程模拟 2：单项模拟
 */
public class RequestPart3Process {
    public int mode;
}
