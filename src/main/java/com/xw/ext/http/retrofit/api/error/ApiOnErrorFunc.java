/*
 * Converts any Throwable from a request into an ApiException, either as an Rx error stream through
 * call or directly through handleException, which ErrorSubscriber also uses.
 */
package com.xw.ext.http.retrofit.api.error;

import com.google.gson.JsonParseException;
import com.xw.ext.http.retrofit.api.ApiModel;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import rx.Observable;
import rx.functions.Func1;

/**
 * 把请求过程中的任何异常转换为 ApiException，用于 onErrorResumeNext
 */
public class ApiOnErrorFunc<T> implements Func1<Throwable, Observable<T>> {

    @Override
    public Observable<T> call(Throwable throwable) {
        return Observable.error(handleException(throwable));
    }

    /**
     * 异常转换：ApiException 原样返回，其余按类型给出错误码与提示
     */
    public static ApiException handleException(Throwable e) {
        // An ApiException already carries its final text, so it skips the handle below.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        int code;
        String message;
        // HTTP failures keep their status as the code, e.g. 404 gives 网络错误(404). The timeout and
        // connection checks must stay ahead of the IOException branch, since those exceptions are
        // IOExceptions too and would otherwise all get the generic network message.
        if (e instanceof HttpException) {
            code = ((HttpException) e).code();
            message = "网络错误(" + code + ")";
        } else if (e instanceof SocketTimeoutException) {
            code = ApiException.TIMEOUT_ERROR;
            message = "网络连接超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            code = ApiException.NETWORK_ERROR;
            message = "网络连接失败，请检查网络";
        } else if (e instanceof JsonParseException) {
            code = ApiException.PARSE_ERROR;
            message = "数据解析错误";
        } else if (e instanceof IOException) {
            code = ApiException.NETWORK_ERROR;
            message = "网络异常，请稍后重试";
        } else {
            code = ApiException.UNKNOWN;
            message = "未知错误";
        }
        ApiModel.ServerApiErrorMessageHandle handle = ApiModel.getServerApiErrorMessageHandle();
        if (handle != null) {
            message = handle.getErrorText(code, message);
        }
        return new ApiException(e, code, message);
    }
}
