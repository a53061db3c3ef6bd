/*
 * Shows download progress in a horizontal ProgressDialog and can move the same download to a
 * notification part-way through. The base class sends every download event to baseDownListener.
 * That listener routes each event to the dialog listener, or to a NotificationProgressAction once
 * the user taps the background button. Final events are then also forwarded to the option's result
 * callback. isBackground is the shared switch: it only ever goes from false to true, and setting
 * it also informs a DownloadProcessResultImpl callback.
 */
package com.xw.lib.download;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.xw.lib.update.NewVersionInfo;

public class DialogProgressAction extends DownloadAction {

    private ProgressDialog progressDialog;
    // true once the user moves the download to the background notification
    private boolean isBackground = false;
    /**
     * Its options carry no result callback, which leaves baseDownListener as the one place that
     * reports results to the original callback.
     */
    private NotificationProgressAction notificationProgressAction;

    public DialogProgressAction(DownLoadOption option) {

        super(option);
        // copyFrom makes a shallow clone, so context and paths are shared with option while the
        // null callback stays on the copy.
        notificationProgressAction =
                new NotificationProgressAction(DownLoadOption.copyFrom(option).setDownloadResultCallback(null));
    }

    /**
     * Empty: nothing is shown or started by this action unless onConfirm runs.
     */
    @Override
    public void onCancel(NewVersionInfo newVersionInfo) {
    }


    /**
     * Each event goes to exactly one of the two progress listeners, chosen by isBackground when
     * the event arrives. A switch during a download sends later events to the notification without
     * restarting anything.
     */
    private DownloadManager.DownloadListener baseDownListener = new DownloadManager.DownloadListener() {
        @Override
        public void onStart() {
            if (isBackground) {
                notificationProgressAction.getDownloadListener().onStart();
            } else {
                dialogProgressListener.onStart();
            }
        }

        @Override
        public void onCompleted(String path) {
            if (isBackground) {
                notificationProgressAction.getDownloadListener().onCompleted(path);
            } else {
                dialogProgressListener.onCompleted(path);
            }
            // Reported whichever listener handled the event; onStart and onProgress never reach
            // the result callback.
            if (option.getDownloadResultCallback() != null) {
                option.getDownloadResultCallback().onCompleted(path);
            }
        }

        @Override
        public void onProgress(long progress, long total) {
            if (isBackground) {
                notificationProgressAction.getDownloadListener().onProgress(progress, total);
            } else {
                dialogProgressListener.onProgress(progress, total);
            }
        }

        @Override
        public void onFailed(Throwable t) {
            if (isBackground) {
                notificationProgressAction.getDownloadListener().onFailed(t);
            } else {
                dialogProgressListener.onFailed(t);
            }
            if (option.getDownloadResultCallback() != null) {
                // A null throwable is replaced by a fixed failure message. Otherwise the
                // throwable's own message is passed, which may itself be null.
                option.getDownloadResultCallback().onFailed(t == null ? "下载失败" : t.getMessage());
            }
        }

        @Override
        public void onCanceled() {
            if (isBackground) {
                notificationProgressAction.getDownloadListener().onCanceled();
            } else {
                dialogProgressListener.onCanceled();
            }
            if (option.getDownloadResultCallback() != null) {
                option.getDownloadResultCallback().onCanceled();
            }
        }
    };


    /**
     * Drives the dialog for foreground downloads: completion and failure close it, and a cancel
     * event cancels the running task.
     */
    private DownloadManager.DownloadListener dialogProgressListener = new DownloadManager.DownloadListener() {

        @Override
        public void onStart() {

            showProgressDialog();
        }

        @Override
        public void onCompleted(String path) {
            dismissProgressDialog();
        }

        @Override
        public void onProgress(long progress, long total) {
            updateProgress(progress, total);
        }

        @Override
        public void onFailed(Throwable t) {
            dismissProgressDialog();
        }

        @Override
        public void onCanceled() {

            cancelDownload();
        }
    };


    /**
     * Creates the dialog lazily on the first start. A later start while it is showing does
     * nothing, and one after a dismiss shows the same dialog again.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            initProgressDialog();
        } else {
            if (progressDialog.isShowing()) {
                return;
            }
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Both modes get a negative button that cancels the download. The positive background button
     * is added only when background download is enabled.
     */
    private void initProgressDialog() {
        progressDialog = createProgressDialog();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);

        if (option.isCancelable()) {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelDownload();
                }
            });
            // The back key may close the dialog here; that only dismisses it and does not cancel
            // the task.
            progressDialog.setCancelable(true);
        } else {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelDownload();
                    // Non-cancelable mode, which onConfirm forces for mandatory updates, ends the
                    // whole process after cancelling.
                    System.exit(0);
                }
            });
            progressDialog.setCancelable(false);
        }
        if (option.isEnableBackground()) {
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "后台下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is set before the dismiss so that later events already go to the
                    // notification; the result callback is told after that.
                    isBackground = true;
                    dismissProgressDialog();
                    onBackgroundChanged();
                }
            });
        }
    }

    /**
     * Only a DownloadProcessResultImpl callback learns about background mode; other
     * DownCompletedImpl subclasses are not told.
     */
    private void onBackgroundChanged() {

        if (option.getDownloadResultCallback() instanceof DownloadProcessResultImpl) {
            ((DownloadProcessResultImpl) option.getDownloadResultCallback()).setBackground(isBackground);
        }
    }

    /**
     * Skipped while the dialog is missing or hidden. Totals that fit in an int are passed through
     * unchanged.
     */
    private void updateProgress(long progress, long total) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // ProgressDialog takes ints, so larger totals are rescaled to
                // 0..Integer.MAX_VALUE. E.g. total 4294967294 with progress 2147483647 gives a
                // ratio of 0.5, and 1073741823 after truncation. Equal progress and total maps
                // straight to the maximum.
                if (total > Integer.MAX_VALUE) {
                    progressDialog.setMax(Integer.MAX_VALUE);
                    if (progress == total) {
                        progressDialog.setProgress(Integer.MAX_VALUE);
                    } else {
                        progressDialog.setProgress((int) (Integer.MAX_VALUE * ((double) progress / total)));
                    }
                } else {
                    progressDialog.setMax((int) total);
                    progressDialog.setProgress((int) progress);
                }
            }
        }
    }

    /**
     * Subclasses may override this to style the dialog; initProgressDialog still sets the style,
     * buttons and cancelability afterwards. A null number format hides the numeric count under the
     * bar.
     */
    protected ProgressDialog createProgressDialog() {

        ProgressDialog progressDialog = new ProgressDialog(option.getContext());
        progressDialog.setProgressNumberFormat(null);
        return progressDialog;
    }

    /**
     * The base class sends every download event here, so each one passes through the background
     * switch.
     */
    @Override
    protected DownloadManager.DownloadListener getDownloadListener() {

        return baseDownListener;
    }
}
