/*
 * Declares no fields, so Gson ignores every key of a body parsed into it.
 */
package com.zalvino.student.api.data;

public class ResponseEmpty {
    // 不需要实体数据时使用的空响应
}
