/*
 * Callback that ProgressDialogHandler invokes when the user cancels its dialog.
 */
package com.xw.ext.http.retrofit.api;

/**
 * 进度框被取消时的回调
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
