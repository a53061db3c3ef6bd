/*
 * Maps a wrapped server reply to its data for Rx map, turning a non-200 code into an ApiException
 * that ends the stream.
 */
package com.xw.ext.http.retrofit.api;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.error.ApiException;

import rx.functions.Func1;

/**
 * 取出 ApiResponse 的 data；服务端返回错误码时抛出 ApiException
 */
public class ApiResponseFunc<T> implements Func1<ApiResponse<T>, T> {

    /**
     * 请求成功的返回码
     */
    public static final int CODE_SUCCESS = 200;

    @Override
    public T call(ApiResponse<T> response) {
        // Only code decides success; the error text is the server's message unless the global
        // handle rewrites it.
        if (response.code != CODE_SUCCESS) {
            String message = response.message;
            ApiModel.ServerApiErrorMessageHandle handle = ApiModel.getServerApiErrorMessageHandle();
            if (handle != null) {
                message = handle.getApiErrorText(response.code, response.message);
            }
            throw new ApiException(response.code, message);
        }
        return response.data;
    }
}
