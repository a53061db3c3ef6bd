/*
 * A ProgressDialog with an indeterminate spinner, which a touch outside it does not close.
 */
package com.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的转圈进度框，点外面不消失
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }
}
