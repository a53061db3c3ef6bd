/*
 * Serves as the install step after an update download. onCompleted passes on only a path ending in
 * the whole-package suffix, and install opens it with a view intent of the package-archive type.
 * The file is given as a content Uri from Android 7.0 on and as a file Uri before that. Failures
 * and cancels each show a short toast.
 */
package com.xw.lib.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.xw.lib.ContextUtil;
import com.xw.lib.ProcessResultCallback;
import com.xw.lib.update.NewVersionInfo;

import java.io.File;

/**
 * Hands a downloaded whole APK to the system installer; failures and cancels are toasted.
 */
public class InstallProcessImpl implements ProcessResultCallback {

    private Context context;

    public InstallProcessImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted(String path) {
        // The suffix test ignores case, so "/d/App.APK" passes as "/d/app.apk"; a path ending in
        // ".patch" is skipped and nothing happens.
        if (path.toLowerCase().endsWith(NewVersionInfo.UpgradeType.TOTAL.suffix)) {
            install(path);
        }
    }

    private void install(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apk = new File(apkPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // from 7.0 on a file is handed over through the app's FileProvider
            intent.setDataAndType(ContextUtil.getUriFormFile(context, apk), "application/vnd.android.package-archive");
            // The installer can read the content Uri only through this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    @Override
    public void onFailed(String msg) {
        // Concatenating with an empty string turns a null message into the text "null".
        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCanceled() {
        Toast.makeText(context, "取消下载", Toast.LENGTH_SHORT).show();
    }
}
