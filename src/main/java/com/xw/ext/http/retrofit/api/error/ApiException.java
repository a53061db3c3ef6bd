/*
 * Carries an error code and display text through the Rx error path; codes 1000 to 1003 mark local
 * failures, while other codes come from the server reply or, for HTTP errors, the status code.
 */
package com.xw.ext.http.retrofit.api.error;

/**
 * 接口错误：服务端返回的错误码与提示，或网络、解析等本地错误
 */
public class ApiException extends RuntimeException {
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 数据解析错误
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 1002;
    /**
     * 连接超时
     */
    public static final int TIMEOUT_ERROR = 1003;

    public int code;
    public String message;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }
}
