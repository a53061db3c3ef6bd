/*
 * Subscriber base that routes every error through ApiOnErrorFunc.handleException so subclasses
 * receive one ApiException type with a code and display text.
 */
package com.xw.ext.http.retrofit.api.error;

import rx.Subscriber;
import timber.log.Timber;

/**
 * 统一错误处理的订阅者：任何异常都以 ApiException 交给 onError(ApiException)
 */
public abstract class ErrorSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        onError(ApiOnErrorFunc.handleException(e));
    }

    /**
     * 默认只记录错误；子类在 super.onError 之外给出自己的提示
     */
    protected void onError(ApiException ex) {
        Timber.w(ex, "api error %d: %s", ex.code, ex.getMessage());
    }
}
