/*
 * Keeps at most one study dialog on screen through a single static reference that both show
 * methods share. Each call dismisses the current dialog, creates the begin or end dialog,
 * registers a dismiss listener that clears the reference, and shows the new dialog. Every read and
 * write of the reference is synchronized on the class.
 */
package com.elbevio.student.ui.study;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalvino.student.ui.study.EndStudyDialog;

public class StudyDialogHelper {
    /**
     * Shared by the begin and end dialogs, so opening either one replaces the other.
     */
    private static Dialog instance = null;

    public static void showBeginStudyDialog(Context context) {
        synchronized (StudyDialogHelper.class) {
            if (instance != null) {
                instance.dismiss();
            }
            instance = new BeginStudyDialog(context);
            instance.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    synchronized (StudyDialogHelper.class) {
                        // The identity check keeps a late dismiss callback from the replaced
                        // dialog from clearing the reference to the dialog that replaced it.
                        if (instance == dialog) {
                            instance = null;
                        }
                    }
                }
            });
            instance.show();
        }

    }

    public static void showEndStudyDialog(Context context) {
        synchronized (StudyDialogHelper.class) {
            if (instance != null) {
                instance.dismiss();
            }
            instance = new EndStudyDialog(context);
            instance.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    synchronized (StudyDialogHelper.class) {
                        if (instance == dialog) {
                            instance = null;
                        }
                    }
                }
            });
            instance.show();
        }
    }
}
