/*
 * Keeps at most one study dialog, begin or end, on screen through a single static field. Each show
 * method dismisses the current dialog, creates the new one and installs a dismiss listener that
 * clears the field only if it still points at that dialog. All reads and writes of the field
 * happen under the class lock.
 */
package com.zalvino.student.ui.study.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zalvino.student.ui.study.BeginStudyDialog;
import com.zalvino.student.ui.study.EndStudyDialog;

public class StudyDialogHelper {

    private static Dialog instance = null;

    /**
     * 弹起进入学习窗口
     */
    public static void showBeginStudyDialog(Context context)
    {
        synchronized (StudyDialogHelper.class)
        {
            if(instance != null)
            {
                instance.dismiss();
            }

            instance = new BeginStudyDialog(context);
            instance.setOnDismissListener(new Dialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    synchronized (StudyDialogHelper.class){
                        // Compared by identity: if the dialog dismissed above reports its
                        // dismissal after the new one is stored, the new one stays in place.
                        if(instance == dialog){
                            instance = null;
                        }
                    }
                }
            });
            instance.show();
        }
    }

    public static void showEndStudyDialog(Context context)
    {
        showEndStudyDialog(context, null, null);
    }

    /**
     * 弹起结束学习提示
     */
    public static void showEndStudyDialog(Context context, View.OnClickListener onOkClickListener, View.OnClickListener onCloseClickListener)
    {
        synchronized (StudyDialogHelper.class) {
            if (instance != null) {
                instance.dismiss();
            }

            EndStudyDialog dlg = new EndStudyDialog(context);
            dlg.setOnOkClickListener(onOkClickListener);
            dlg.setOnCloseClickListener(onCloseClickListener);
            dlg.setOnDismissListener(new Dialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    synchronized (StudyDialogHelper.class) {
                        if (instance == dialog) {
                            instance = null;
                        }
                    }
                }
            });
            // Stored only after its listeners are set, then shown while the lock is still held.
            instance = dlg;
            instance.show();
        }
    }
}
