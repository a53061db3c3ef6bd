/*
 * Shows and hides one progress dialog from any thread by posting messages to a Handler on the main
 * looper, where handleMessage builds, updates or dismisses the dialog. Messages run in the order
 * they are sent, so a show followed by a dismiss ends with no dialog. The cancel listener is read
 * only when the dialog is cancelled, so it can be replaced after the dialog is shown.
 */
package com.xw.ext.http.retrofit.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xw.ext.http.retrofit.R;

/**
 * 在主线程显示、关闭请求进度框；框被取消时通知 ProgressCancelListener
 */
public class ProgressDialogHandler extends Handler implements ProgressSubscriber.ProgressDialogHandle {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private final Context context;
    private final String loadHint;
    private final boolean cancelable;
    private ProgressCancelListener progressCancelListener;
    private ProgressDialog progressDialog;

    public ProgressDialogHandler(Context context, String loadHint, ProgressCancelListener progressCancelListener, boolean cancelable) {
        // Bound to the main looper so dialog work always happens on the UI thread, whatever thread
        // calls the show and dismiss methods.
        super(Looper.getMainLooper());
        this.context = context;
        this.loadHint = loadHint;
        this.progressCancelListener = progressCancelListener;
        this.cancelable = cancelable;
    }

    @Override
    public void showProgressDialog(String msg) {
        obtainMessage(SHOW_PROGRESS_DIALOG, msg).sendToTarget();
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(loadHint);
    }

    @Override
    public void dismissProgressDialog() {
        obtainMessage(DISMISS_PROGRESS_DIALOG).sendToTarget();
    }

    @Override
    public void setProgressCancelListener(ProgressCancelListener progressCancelListener) {
        this.progressCancelListener = progressCancelListener;
    }

    /**
     * Reuses the open dialog and only changes its message, so repeated shows don't stack dialogs;
     * a null message falls back to the loading-hint string resource.
     */
    private void initProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (progressCancelListener != null) {
                        progressCancelListener.onCancelProgress();
                    }
                }
            });
        }
        progressDialog.setMessage(msg != null ? msg : context.getString(R.string.http__network_loading_hint));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Dropping the reference makes the next show build a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog((String) msg.obj);
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismiss();
                break;
        }
    }
}
