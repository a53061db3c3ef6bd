/*
 * Routes a finished download by file suffix. A full package goes to the install process, a patch
 * goes to the patch process, and anything else fails. Failures and cancellations always go to the
 * current install process. The patch process wraps that install process. When a forced install
 * targets a system app, both are rebuilt around a system-app installer and the stored background
 * flag is applied again.
 */
package com.xw.lib.download;

import android.content.Context;
import android.text.TextUtils;

import com.xw.lib.DownCompletedImpl;
import com.xw.lib.ProcessResultCallback;
import com.xw.lib.install.ApkHelper;
import com.xw.lib.install.InstallProcessImpl;
import com.xw.lib.install.PatchProcessImpl;
import com.xw.lib.install.SysAppInstallProcessImpl;
import com.xw.lib.update.NewVersionInfo;

public class DownloadProcessResultImpl extends DownCompletedImpl {

    private Context context;

    private String packageName;

    private PatchProcessImpl patchProcess;

    private ProcessResultCallback installAction;

    /**
     * Boxed so that null means the flag was never set; setForceInstall reapplies it only when it
     * is set.
     */
    private Boolean background;

    public DownloadProcessResultImpl(Context context, String packageName) {

        this.context = context;
        // A null or empty name falls back to the running app's own package.
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
        } else {
            this.packageName = context.getPackageName();
        }
        installAction = new InstallProcessImpl(context);
        patchProcess = new PatchProcessImpl(context, packageName, installAction);
    }


    @Override
    public void onCompleted(String apk) {
        // The path is lower-cased before matching, and the TOTAL suffix is tested before PATCH.
        if (apk.toLowerCase().endsWith(NewVersionInfo.UpgradeType.TOTAL.suffix)) {
            installAction.onCompleted(apk);
        } else if (apk.toLowerCase().endsWith(NewVersionInfo.UpgradeType.PATCH.suffix)) {
            patchProcess.onCompleted(apk);
        } else {
            onFailed("更新包不符");
        }
    }


    @Override
    public void onFailed(String errer) {
        installAction.onFailed(errer);
    }

    @Override
    public void onCanceled() {
        installAction.onCanceled();
    }


    /**
     * Passed on to the patch process now and stored, so a patch process rebuilt later gets the
     * same value.
     */
    public void setBackground(boolean background) {
        this.background = background;
        patchProcess.setBackground(background);
    }

    @Override
    public void setForceInstall(boolean isForceInstall) {
        if (isForceInstall && ApkHelper.isSystemApp(context, packageName)) {
            this.installAction = new SysAppInstallProcessImpl(context);
            patchProcess = new PatchProcessImpl(context, packageName, installAction);
            if (background != null) {
                patchProcess.setBackground(background);
            }
        }
    }


}
