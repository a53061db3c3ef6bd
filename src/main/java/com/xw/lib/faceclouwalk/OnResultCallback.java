/*
 * Reports an async outcome as a result value or an error message, which may be null.
 */
package com.xw.lib.faceclouwalk;

public interface OnResultCallback<T> {
    void onSuccess(T t);

    void onFailed(String errorMsg);
}
