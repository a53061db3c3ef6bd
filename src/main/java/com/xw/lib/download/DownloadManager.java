package com.xw.lib.download;

import android.os.AsyncTask;

import com.xw.lib.api.FileProgressAsyncTask;

/**
 * Runs one APK download at a time.
 */
public class DownloadManager {

    public interface DownloadListener {

        void onStart();

        void onCompleted(String path);

        void onProgress(long progress, long total);

        void onFailed(Throwable t);

        void onCanceled();
    }

    private static FileProgressAsyncTask currentTask;

    /**
     * Starts downloading url into path, or returns null while another download is running.
     */
    public static synchronized FileProgressAsyncTask downloadApk(String url, String path, boolean breakMode,
                                                                 DownloadListener listener) {
        if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED
                && !currentTask.isCancelled()) {
            return null;
        }
        currentTask = new FileProgressAsyncTask(url, path, breakMode, listener);
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return currentTask;
    }
}
