/*
 * Holds one shared OkHttp client, Gson and main-thread Handler for every update check. The
 * one-argument convenience path builds a default DownLoadOption, which installs a finished
 * download, and a dialog callback with notification progress, then delegates to the option-based
 * check. That check reads the installed version, sends it as query parameters, and parses the
 * answer on OkHttp's worker thread. Every outcome is posted to the main thread through
 * mainHandler.
 */
package com.xw.lib.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.xw.ext.http.retrofit.api.LocalServerInterceptor;
import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.lib.DownCompletedImpl;
import com.xw.lib.download.DownLoadOption;
import com.xw.lib.download.NotificationProgressAction;
import com.xw.lib.install.InstallProcessImpl;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the update server for the newest release of this app (the answer envelope of the maker's
 * servers, the release as its data) and reports it to a
 * CheckUpdateCallback on the main thread: onStart, then onCompleted, then onNewVersion when the
 * release is newer than the installed version code, else onError(installed version code,
 * installed version name); a failed request gives onError(-1, message).
 */
public class XWUpdateManager {

    /**
     * Base address; checkUpdate appends the package and installed version as query parameters.
     */
    private static final String UPDATE_SERVER_URL = "http://update.api.example/app/version/latest";
    /**
     * Subfolder created under the chosen download directory.
     */
    private static final String DOWNLOAD_DIR = "update";

    /**
     * onStart runs on the thread that calls checkUpdate; the other methods run on the main thread.
     */
    public interface CheckUpdateCallback {

        void onStart();

        void onError(int code, String errMsg);

        void onCompleted();

        void onNewVersion(NewVersionInfo newVersionInfo);
    }

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static XWUpdateManager instance = new XWUpdateManager();

    /**
     * One client serves every check, and each request passes through LocalServerInterceptor.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new LocalServerInterceptor())
            .build();
    /**
     * Bound to the main looper, so results posted from OkHttp's worker threads reach the callback
     * on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static XWUpdateManager getInstance() {
        return instance;
    }

    private XWUpdateManager() {
    }

    /**
     * Downloads go to the app's own download folder (no storage permission needed), and a whole
     * package downloaded is handed to the system installer.
     */
    public static DownLoadOption getDefaultOption(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so internal files
        // storage is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // One installer per option; the anonymous callback forwards each of the three download
        // outcomes to it.
        final InstallProcessImpl installer = new InstallProcessImpl(context);
        return new DownLoadOption(context, new File(dir, DOWNLOAD_DIR).getAbsolutePath())
                .setDownloadResultCallback(new DownCompletedImpl() {
                    @Override
                    public void onCompleted(String path) {
                        installer.onCompleted(path);
                    }

                    @Override
                    public void onFailed(String msg) {
                        installer.onFailed(msg);
                    }

                    @Override
                    public void onCanceled() {
                        installer.onCanceled();
                    }
                });
    }

    /**
     * Checks with the default dialog: a new release is shown and, on confirm, downloaded with its
     * progress in a notification.
     */
    public void checkUpdate(Context context, DisplayInfoUpdateImpl.OnCheckListener checkListener) {
        DownLoadOption option = getDefaultOption(context);
        // The same option drives the download and the notification progress, so the notification
        // follows that download.
        checkUpdate(option, new DisplayInfoUpdateImpl(context, checkListener, new NotificationProgressAction(option)));
    }

    public void checkUpdate(DownLoadOption option, final CheckUpdateCallback callback) {
        Context context = option.getContext();
        final int versionCode;
        final String versionName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found, so this is rethrown unchecked rather
            // than reported through the callback.
            throw new IllegalStateException(e);
        }
        HttpUrl url = HttpUrl.parse(UPDATE_SERVER_URL).newBuilder()
                .addQueryParameter("package", context.getPackageName())
                .addQueryParameter("versionCode", String.valueOf(versionCode))
                .addQueryParameter("versionName", versionName)
                .build();
        // Called synchronously before the request is queued.
        callback.onStart();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, "检查更新失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final NewVersionInfo newest;
                try {
                    // A non-2xx status is a failure; the finally block still closes the response
                    // after the early return.
                    if (!response.isSuccessful()) {
                        postError(callback, "检查更新失败：HTTP " + response.code());
                        return;
                    }
                    // The TypeToken keeps the generic type, so the envelope's data is parsed as
                    // NewVersionInfo.
                    ApiResponse<NewVersionInfo> answer = gson.fromJson(response.body().string(),
                            new TypeToken<ApiResponse<NewVersionInfo>>() {
                            }.getType());
                    // Gson returns null for an empty body; an envelope code other than 200, e.g.
                    // 500, gives onError(-1, prefix plus the server message).
                    if (answer == null || answer.code != 200) {
                        postError(callback, "检查更新失败：" + (answer == null ? "" : answer.message));
                        return;
                    }
                    // data can be null; the posted runnable then treats it as no new version.
                    newest = answer.data;
                } catch (IOException | JsonParseException e) {
                    postError(callback, "检查更新失败：" + e.getMessage());
                    return;
                } finally {
                    // Runs on every path, including the early returns above.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted();
                        // Only a strictly higher code counts: installed 12 and offered 12 gives
                        // onError(12, installed name).
                        if (newest != null && newest.getVersionCode() > versionCode) {
                            callback.onNewVersion(newest);
                        } else {
                            callback.onError(versionCode, versionName);
                        }
                    }
                });
            }
        });
    }

    /**
     * Keeps the order of the success path, onCompleted then onError; code -1 marks a failed
     * request, unlike the installed version code passed when nothing newer exists.
     */
    private void postError(final CheckUpdateCallback callback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted();
                callback.onError(-1, message);
            }
        });
    }
}
