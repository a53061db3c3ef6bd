/*
 * Static setup shared by both WebView fragments. It turns on JavaScript and, from API 16 on, turns
 * off cross access from file URLs. It sets the default cache mode, enables DOM storage, database
 * and app cache with their paths under a "webcache" folder in the app's cache directory, and turns
 * on wide viewport.
 */
package com.zalvino.student.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zalvino.student.App;

import java.io.File;

public class WebViewSettings {

    /**
     * Private constructor; the class holds only static methods.
     */
    private WebViewSettings() { }

    public static void config(WebSettings settings) {
        configJavaScript(settings);
        configWebCache(settings);
        settings.setUseWideViewPort(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configJavaScript(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Both file-URL setters exist only from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    private static void configWebCache(WebSettings settings) {
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        String cacheDirPath = getDiskCacheDir();
        // When no cache directory is found, no paths are set, yet the storage flags below are
        // still turned on.
        if (!TextUtils.isEmpty(cacheDirPath)) {
            cacheDirPath += "/webcache";
            settings.setDatabasePath(cacheDirPath);
            settings.setAppCachePath(cacheDirPath);
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
    }

    private static String getDiskCacheDir() {

        File cacheDir;

        // The external cache is used when storage is mounted or cannot be removed;
        // getExternalCacheDir can still return null, and then the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cacheDir = App.getInstance().getExternalCacheDir();

            if (cacheDir == null) {
                cacheDir = App.getInstance().getCacheDir();
            }
        } else {
            cacheDir = App.getInstance().getCacheDir();
        }

        // Returns null only when both directories are null.
        return cacheDir != null ? cacheDir.getPath() : null;
    }
}
