/*
 * Shows a loading dialog in the common style whose text can be changed at any time. A touch
 * outside the dialog does not close it.
 */
package com.xw.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.xw.common.R;

/**
 * A spinner with a line of text.
 */
public class LoadingDialog extends Dialog {

    private final TextView tvLoadingText;

    public LoadingDialog(Context context) {
        super(context, R.style.commonDialog);
        setContentView(R.layout.xw_dialog_loading);
        tvLoadingText = (TextView) findViewById(R.id.tv_loading_text);
        setCanceledOnTouchOutside(false);
    }

    public void setLoadingText(String text) {
        tvLoadingText.setText(text);
    }
}
