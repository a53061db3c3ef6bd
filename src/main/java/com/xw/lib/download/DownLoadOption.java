/*
 * Holds the mutable settings for DownloadAction and its subclasses. It carries the break mode flag
 * passed to DownloadManager, whether the user may cancel, the target directory and an optional
 * file name, whether background download is offered, the context and the result callback. Setters
 * return this for chaining. copyFrom makes a shallow clone, so a derived action can change fields
 * such as the callback without touching the original.
 */
package com.xw.lib.download;

import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.xw.lib.DownCompletedImpl;

public class DownLoadOption implements Cloneable {

    private boolean isBreakMode = false;

    /**
     * DownloadAction.onConfirm sets this and enableBackground to false for forced updates,
     * changing this object in place.
     */
    private boolean cancelable = true;

    /**
     * A directory: DownloadAction appends a separator and the file name.
     */
    private String apkPath = null;

    /**
     * When null, DownloadAction builds the file name from the version info.
     */
    private String apkName = null;

    private boolean enableBackground = true;

    private Context context = null;

    private DownCompletedImpl downloadResultCallback = null;


    /**
     * apkDownloadFile becomes apkPath, the download directory; the annotation marks it as
     * requiring storage permission.
     */
    public DownLoadOption(Context context, @RequiresPermission("android.permission-group.STORAGE") String apkDownloadFile) {
        this.context = context;
        apkPath = apkDownloadFile;

    }

    public boolean isBreakMode() {
        return isBreakMode;
    }

    public DownLoadOption setBreakMode(boolean breakMode) {
        isBreakMode = breakMode;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public DownLoadOption setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }


    public String getApkPath() {
        return apkPath;
    }

    public DownLoadOption setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public boolean isEnableBackground() {
        return enableBackground;
    }

    public DownLoadOption setEnableBackground(boolean enableBackground) {
        this.enableBackground = enableBackground;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public DownLoadOption setContext(Context context) {
        this.context = context;
        return this;
    }

    public DownCompletedImpl getDownloadResultCallback() {
        return downloadResultCallback;
    }

    public DownLoadOption setDownloadResultCallback(DownCompletedImpl downloadResultCallback) {
        this.downloadResultCallback = downloadResultCallback;
        return this;
    }

    public String getApkName() {
        return apkName;
    }

    public DownLoadOption setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }


    /**
     * Returns null only if cloning throws, which cannot happen because the class implements
     * Cloneable. The copy shares the original's context and callback references.
     */
    public static DownLoadOption copyFrom(DownLoadOption option) {

        DownLoadOption clone = null;
        try {
            clone = (DownLoadOption) option.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clone;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {

        return super.clone();
    }
}
