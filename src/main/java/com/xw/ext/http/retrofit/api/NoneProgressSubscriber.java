package com.xw.ext.http.retrofit.api;

import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;

/**
 * 不显示进度框的订阅者
 */
public abstract class NoneProgressSubscriber<T> extends ErrorSubscriber<T> {
}
