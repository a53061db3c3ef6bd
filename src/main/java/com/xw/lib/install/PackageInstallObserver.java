/*
 * Logs the outcome of a system package-manager install. onPackageInstalled passes the package name
 * and return code on to packageInstalled, which logs an info line for code 1 and an error with the
 * code for anything else.
 */
package com.xw.lib.install;

import android.content.Intent;
import android.content.pm.IPackageInstallObserver2;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * Receives the result of an install run by the system package manager.
 */
public class PackageInstallObserver extends IPackageInstallObserver2.Stub {

    private static final String TAG = "PackageInstallObserver";

    /**
     * The confirmation intent the installer supplies is not started here.
     */
    @Override
    public void onUserActionRequired(Intent intent) {
    }

    @Override
    public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) throws RemoteException {
        // The message and extras are dropped; only the return code decides what is logged.
        packageInstalled(basePackageName, returnCode);
    }

    /**
     * returnCode 1 means installed; anything else failed.
     */
    public void packageInstalled(String packageName, int returnCode) throws RemoteException {
        if (returnCode == 1) {
            Log.i(TAG, "安装成功：" + packageName);
        } else {
            Log.e(TAG, "安装失败：" + packageName + "，返回码：" + returnCode);
        }
    }
}
