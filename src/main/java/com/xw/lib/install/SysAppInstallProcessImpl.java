package com.xw.lib.install;

import android.content.Context;
import android.widget.Toast;

import com.xw.lib.ProcessResultCallback;
import com.xw.lib.update.NewVersionInfo;

/**
 * Download callback that passes a finished file to the reflective system install when its
 * lowercased path ends with the TOTAL upgrade suffix. On failure or cancel it shows a toast.
 */
public class SysAppInstallProcessImpl implements ProcessResultCallback {
    private Context context;

    public SysAppInstallProcessImpl(Context context){
        this.context=context;
    }
    @Override
    public void onCompleted(String path) {
        //成功回调并安装App
        if(path.toLowerCase().endsWith(NewVersionInfo.UpgradeType.TOTAL.suffix)){
            // Paths with any other suffix are dropped silently.
            install(path);
        }
    }
    private void install(String apkPath) {
        ApkHelper.installPackageBySystem(context,apkPath);
    }

    @Override
    public void onFailed(String msg) {
        // The "" + prefix turns a null msg into the text "null".
        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCanceled() {
        Toast.makeText(context, "取消下载", Toast.LENGTH_SHORT).show();
    }
}
