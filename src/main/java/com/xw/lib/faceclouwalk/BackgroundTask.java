/*
 * Runs one callable on an AsyncTask worker thread and hands its result to a callback on the main
 * thread, treating a null result as failure.
 */
package com.xw.lib.faceclouwalk;

import android.os.AsyncTask;

public class BackgroundTask<P, R> extends AsyncTask<P, Void, R> {

    private Callable<P, R> callable;

    private OnResultCallback<R> callback;

    public BackgroundTask(Callable<P, R> callable, OnResultCallback<R> callback) {
        this.callable = callable;
        this.callback = callback;
    }

    @Override
    protected R doInBackground(P[] params) {
        // Only the first parameter is used; with no callable or no parameters the task yields
        // null, which onPostExecute reports as failure.
        return callable != null && params != null && params.length > 0 ? callable.call(params[0]) : null;
    }

    @Override
    protected void onPostExecute(R result) {
        if (callback != null) {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                // A null result carries no error text, so callers receive a null message.
                callback.onFailed(null);
            }
        }
    }

    public interface Callable<P, R> {
        R call(P param);
    }
}
