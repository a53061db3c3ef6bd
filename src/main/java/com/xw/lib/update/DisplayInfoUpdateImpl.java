/*
 * Shows the outcome of an update check with dialogs and toasts by implementing the update
 * manager's callback. If an OnCheckListener is set, it receives the start, completion and
 * no-new-version events. If it is null, a reused progress dialog and a short toast are shown
 * instead. When a new version is found, an alert is built from its name, update time and HTML
 * content, and its buttons pass the user's choice to OnClickAction. A forced update gets a dialog
 * that cannot be cancelled, and its second button ends the process.
 */
package com.xw.lib.update;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Default dialog implementation.
 */
public class DisplayInfoUpdateImpl implements XWUpdateManager.CheckUpdateCallback {

    private final Context context;
    /**
     * Created on the first check that has no listener and reused for every later check.
     */
    private ProgressDialog checkDialog;
    /**
     * Keeps the latest update dialog so that a newer result can replace one still on screen.
     */
    private Dialog displayDialog;

    private OnCheckListener onCheckListener;
    /**
     * May be null; then the buttons only dismiss the dialog, and the forced-update cancel still
     * exits.
     */
    private OnClickAction onClickAction;

    public DisplayInfoUpdateImpl(Context context, OnClickAction onClickAction) {
        this(context, null, onClickAction);
    }

    /**
     * The listener can also be set or replaced later through setOnCheckListener.
     */
    public DisplayInfoUpdateImpl(Context context, OnCheckListener onCheckListener, OnClickAction onClickAction) {
        this.onCheckListener = onCheckListener;
        this.onClickAction = onClickAction;
        this.context = context;
    }

    public interface OnClickAction {

        void onConfirm(NewVersionInfo versionInfo);

        void onCancel(NewVersionInfo versionInfo);
    }

    public interface OnCheckListener {

        void onCheckStarted();

        void onCheckCompleted();

        void onNoNewVersion(int code, String errMsg);
    }

    @Override
    public void onStart() {
        onCheckStarted();
    }

    /**
     * An error is reported like the no-new-version case, keeping its code and message.
     */
    @Override
    public void onError(int code, String errMsg) {
        onNoNewVersion(code, errMsg);
    }

    /**
     * The empty-string prefix turns a null message into the text "null" before it reaches
     * makeText.
     */
    public void onNoNewVersion(int code, String errMsg) {
        if (onCheckListener == null) {
            Toast.makeText(context, "" + errMsg, Toast.LENGTH_SHORT).show();
        } else {
            onCheckListener.onNoNewVersion(code, errMsg);
        }
    }

    @Override
    public void onCompleted() {
        onCheckCompleted();
    }

    @Override
    public void onNewVersion(final NewVersionInfo newVersionInfo) {
        showDialog(newVersionInfo);
    }

    /**
     * A dialog still showing from an earlier result is dismissed first, so two update prompts
     * never stack.
     */
    private void showDialog(final NewVersionInfo newVersionInfo) {
        if(displayDialog != null && displayDialog.isShowing()) {
            displayDialog.dismiss();
            displayDialog = null;
        }
        displayDialog = createDialog(newVersionInfo);
        displayDialog.show();
    }

    /**
     * The positive button always dismisses and then forwards to onConfirm; what the negative
     * button does depends on the force flag.
     */
    private Dialog createDialog(final NewVersionInfo newVersionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("有新版本:" + newVersionInfo.getVersionName())
                .setMessage(getDisplayText(newVersionInfo))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onClickAction != null) {
                            onClickAction.onConfirm(newVersionInfo);
                        }
                    }
                });

        // For a forced update, back press and outside touches cannot close the dialog, and the
        // negative button calls System.exit(0) instead of onCancel.
        final boolean isForce = newVersionInfo.isForceUpdate();

        if(!isForce){
            builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (onClickAction != null) {
                        onClickAction.onCancel(newVersionInfo);
                    }
                }
            });
        }else{
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    /**
     * Builds the update time line, then the content label, a newline and the content; appending
     * the Spanned from Html.fromHtml keeps only its text, so the tags are dropped.
     */
    private String getDisplayText(NewVersionInfo newVersionInfo) {
        StringBuffer sb = new StringBuffer();
        sb.append("更新时间：").append(getTimeFormat(newVersionInfo.getUpdateTime())).append("\n");
        sb.append("更新内容：").append("\n").append(Html.fromHtml(newVersionInfo.getUpdateContent()));
        return sb.toString();
    }

    /**
     * Reads updateTime as milliseconds since the epoch and formats it as year, month and day in
     * the default time zone.
     */
    private String getTimeFormat(long updateTime) {
        String str = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(updateTime));
        return str;
    }

    /**
     * With no listener the built-in progress dialog appears; with one, the listener handles it and
     * no dialog is shown.
     */
    public void onCheckStarted() {
        if (onCheckListener == null) {
            showCheckDialog();
        } else {
            onCheckListener.onCheckStarted();
        }
    }

    /**
     * Mirrors onCheckStarted, so the dialog is dismissed only in the case where it was shown.
     */
    public void onCheckCompleted() {
        if (onCheckListener == null) {
            dismissCheckDialog();
        } else {
            onCheckListener.onCheckCompleted();
        }
    }

    /**
     * A repeated call during a running check leaves the single dialog showing instead of opening a
     * second one.
     */
    private void showCheckDialog() {
        if (checkDialog == null) {
            checkDialog = createProgressDialog();
            checkDialog.setMessage("检查新版本...");
        }
        if (!checkDialog.isShowing()) {
            checkDialog.show();
        }
    }

    private void dismissCheckDialog() {
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
    }

    /**
     * Subclasses can override this to return a styled dialog; showCheckDialog sets the message
     * afterwards.
     */
    protected ProgressDialog createProgressDialog() {
        return new ProgressDialog(context);
    }

    public OnCheckListener getOnCheckListener() {
        return onCheckListener;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DisplayInfoUpdateImpl setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
        return this;
    }

}
