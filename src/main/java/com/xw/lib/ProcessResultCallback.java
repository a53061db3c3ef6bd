package com.xw.lib;

/**
 * Outcome of a download or install step.
 */
public interface ProcessResultCallback {

    /** path: the file the step produced. */
    void onCompleted(String path);

    void onFailed(String msg);

    void onCanceled();
}
