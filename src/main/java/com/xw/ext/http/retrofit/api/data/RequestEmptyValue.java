package com.xw.ext.http.retrofit.api.data;

/**
 * 无参数请求的空请求体，序列化为 {}
 */
public class RequestEmptyValue {
}
