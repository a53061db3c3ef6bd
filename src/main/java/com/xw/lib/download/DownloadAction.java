/*
 * Drives an update download once the user confirms. It works out the target file, applies the
 * forced-update rules, and then either reuses a finished file or starts a download. A completed
 * download is checked by SHA-1 against the version's file key. Subclasses supply
 * getDownloadListener, which receives every event. A wrapping listener in between deletes the file
 * and reports a failure on a checksum mismatch. The running task is kept so cancelDownload can
 * stop it, and the last version info string, stored through SPDownload, decides whether a leftover
 * file belongs to this version.
 */
package com.xw.lib.download;

import com.xw.lib.api.FileProgressAsyncTask;
import com.xw.lib.install.SHA1Util;
import com.xw.lib.update.DisplayInfoUpdateImpl;
import com.xw.lib.update.NewVersionInfo;

import java.io.File;
import java.io.IOException;

public abstract class DownloadAction implements DisplayInfoUpdateImpl.OnClickAction {

    /**
     * Set each time a download starts. Null before that, or when DownloadManager declines to
     * start, in which case cancelDownload does nothing.
     */
    private FileProgressAsyncTask fileProgressAsyncTask;
    private String installPath;
    protected DownLoadOption option;

    protected DownloadAction(DownLoadOption option) {
        this.option = option;
    }


    @Override
    public void onConfirm(NewVersionInfo newVersionInfo) {


        // The path is always the option directory plus a separator plus either the given name or
        // one built by getDefaultFileName.
        if (option.getApkName() == null) {
            installPath = option.getApkPath() + File.separator + getDefaultFileName(newVersionInfo);
        } else {
            installPath = option.getApkPath() + File.separator + option.getApkName();
        }
        // Forced updates change the shared option before downloading, so subclasses that read it
        // later offer no cancel and no background mode. The callback is also told to force
        // install.
        if (newVersionInfo.isForceUpdate()) {
            option.setCancelable(false);
            option.setEnableBackground(false);
            if (option.getDownloadResultCallback() != null) {
                option.getDownloadResultCallback().setForceInstall(newVersionInfo.isForceUpdate());
            }
        }
        downloadApk(newVersionInfo);
    }


    protected abstract DownloadManager.DownloadListener getDownloadListener();


    private void downloadApk(NewVersionInfo newestVersion) {

        boolean isAlready = isAlready(installPath, newestVersion);
        if (isAlready) {
            // A file that is already complete is reported as completed straight away, without the
            // verifying wrapper, since isAlready has just compared its hash.
            getDownloadListener().onCompleted(installPath);
        } else {
            fileProgressAsyncTask = DownloadManager.downloadApk(
                    newestVersion.getUrl()
                    , installPath
                    , option.isBreakMode()
                    , verifyingListener(newestVersion));
            if (fileProgressAsyncTask == null) {
                // DownloadManager returned no task; this code reports that to the subclass
                // listener as a failure saying a download is already running.
                getDownloadListener().onFailed(new IllegalArgumentException("已经在下载了"));
            }
        }
    }


    private DownloadManager.DownloadListener verifyingListener(final NewVersionInfo newestVersion) {
        // The subclass listener is fetched once per download and reused for all of that download's
        // events.
        final DownloadManager.DownloadListener listener = getDownloadListener();
        return new DownloadManager.DownloadListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onCompleted(String path) {
                // A file whose SHA-1 differs from the file key is deleted and reported as an
                // IOException, so isAlready will not find it next time.
                if (matchesFileKey(path, newestVersion)) {
                    listener.onCompleted(path);
                } else {
                    new File(path).delete();
                    listener.onFailed(new IOException("文件校验失败"));
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                listener.onProgress(progress, total);
            }

            @Override
            public void onFailed(Throwable t) {
                listener.onFailed(t);
            }

            @Override
            public void onCanceled() {
                listener.onCanceled();
            }
        };
    }

    /**
     * The comparison ignores case, so upper- and lower-case hex keys both match; a read error
     * counts as a mismatch.
     */
    private boolean matchesFileKey(String path, NewVersionInfo newestVersionInfo) {
        try {
            return SHA1Util.sumFile(path).equalsIgnoreCase(newestVersionInfo.getFileKey());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when the file exists and its SHA-1 equals the key exactly, case included.
     * A mismatching file is deleted unless the stored info equals this version's toString. So a
     * partial file from version A is removed when version B is confirmed, but kept when A is
     * confirmed again.
     */
    private boolean isAlready(String apkPath, NewVersionInfo newestVersionInfo) {

        File apk = new File(apkPath);
        boolean isWhole = false;
        if (apk.exists()) {
            String saveInfo = SPDownload.getInfoString(option.getContext());
            try {

                String apkSHA1 = SHA1Util.sumFile(apkPath);
                isWhole = apkSHA1.equals(newestVersionInfo.getFileKey());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // an incomplete file left from a different version cannot be resumed
            if (!isWhole && !saveInfo.equals(newestVersionInfo.toString())) {
                apk.delete();
            }
        }
        // Saved on every call, so the next check compares against the version being downloaded
        // now.
        SPDownload.saveInfoString(option.getContext(), newestVersionInfo.toString());
        return isWhole;
    }



    protected void cancelDownload() {
        if (fileProgressAsyncTask != null) {
            // Cancels with interruption allowed.
            fileProgressAsyncTask.cancel(true);
        }
    }

    /**
     * Builds name-V<version>-<type><suffix>, with the name trimmed. "1.2" becomes "-V1.2-", while
     * "v1.2" stays "-v1.2-". The suffix is skipped when the lower-cased name already ends with it.
     */
    private String getDefaultFileName(NewVersionInfo newVersionInfo) {

        StringBuffer sb = new StringBuffer();

        String appName = newVersionInfo.getApkName();

        sb.append(appName.trim()).append("-");
        if (!newVersionInfo.getVersionName().toUpperCase().startsWith("V")) {
            sb.append("V");
        }
        sb.append(newVersionInfo.getVersionName()).append("-");
        sb.append(newVersionInfo.getType());
        if (!sb.toString().toLowerCase().endsWith(newVersionInfo.getUpgradeType().suffix)) {
            sb.append(newVersionInfo.getUpgradeType().suffix);
        }
        return sb.toString();
    }


}
