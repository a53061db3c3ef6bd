package com.xw.ext.http.retrofit.api.data;

/**
 * 服务端统一返回格式：code 为 200 时 data 有效，否则 message 说明错误
 */
public class ApiResponse<T> {
    public boolean success;
    public int code;
    public String message;
    public T data;
}
