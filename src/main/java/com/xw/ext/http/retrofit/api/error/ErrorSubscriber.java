package com.xw.ext.http.retrofit.api.error;

import rx.Subscriber;

/**
 * 统一错误处理的订阅者：任何异常都以 ApiException 交给 onError(ApiException)
 */
public abstract class ErrorSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        onError(ApiOnErrorFunc.handleException(e));
    }

    protected abstract void onError(ApiException ex);
}
