/*
 * Sits between a patch download and the install step. onCompleted works out the APK path and may
 * show a dialog that cannot be cancelled. A new thread then reads the installed APK and the patch,
 * applies BsPatch and writes the result. The outcome is posted to the main looper, where the
 * dialog is closed and installAction gets onCompleted with the APK path or onFailed with a
 * message. Download failures and cancels go straight to installAction. To keep the dialog hidden,
 * setBackground must be called before onCompleted.
 */
package com.xw.lib.install;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xw.lib.ProcessResultCallback;
import com.xw.lib.update.NewVersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a downloaded patch into the new whole APK: the patch (bsdiff) is applied to the installed
 * package's APK in the background, and the APK made next to the patch goes on to the install
 * step. Unless the download was sent to the background, a progress dialog shows meanwhile.
 */
public class PatchProcessImpl implements ProcessResultCallback {

    private final Context context;
    private final String packageName;
    private final ProcessResultCallback installAction;
    /**
     * Bound to the main looper so the dialog and installAction are handled on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean background = false;

    public PatchProcessImpl(Context context, String packageName, ProcessResultCallback installAction) {
        this.context = context;
        // A null or empty name means the app patches its own installed APK.
        this.packageName = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        this.installAction = installAction;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    @Override
    public void onCompleted(final String patchPath) {
        // The patch suffix is cut off and the whole suffix added, so "/d/app.patch" becomes
        // "/d/app" and then "/d/app.apk". The patch path must end with the patch suffix.
        final String apkPath = patchPath.substring(0, patchPath.length() - NewVersionInfo.UpgradeType.PATCH.suffix.length())
                + NewVersionInfo.UpgradeType.TOTAL.suffix;
        final ProgressDialog dialog;
        if (background) {
            dialog = null;
        } else {
            dialog = new ProgressDialog(context);
            dialog.setMessage("正在合并安装包...");
            dialog.setCancelable(false);
            dialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    // sourceDir is the installed base APK. If the package is not installed,
                    // NameNotFoundException is reported as a failure.
                    String oldApk = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
                    // The old APK, the patch and the result are all held in memory at once.
                    byte[] merged = BsPatch.apply(readFile(oldApk), readFile(patchPath));
                    writeFile(apkPath, merged);
                } catch (IOException | PackageManager.NameNotFoundException e) {
                    error = "合并安装包失败：" + e.getMessage();
                }
                // The anonymous Runnable below can capture only a final variable.
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed only if it exists and is still showing.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (failure == null) {
                            installAction.onCompleted(apkPath);
                        } else {
                            installAction.onFailed(failure);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onFailed(String msg) {
        installAction.onFailed(msg);
    }

    @Override
    public void onCanceled() {
        installAction.onCanceled();
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // The array is sized from the file length cast to int.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int done = 0;
            while (done < data.length) {
                // A read may return fewer bytes than asked for, so the loop runs until the array
                // is full.
                int read = in.read(data, done, data.length - done);
                if (read < 0) {
                    throw new IOException("file shorter than its length: " + path);
                }
                done += read;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private static void writeFile(String path, byte[] data) throws IOException {
        // Creates the file, or truncates it if a file is already at that path.
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
