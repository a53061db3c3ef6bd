/*
 * Wraps an AlertDialog built from a custom layout with a title, content text, confirm and cancel
 * buttons, and a row holding the cancel button. The constructor inflates the layout, looks up each
 * view and creates the dialog once, so the setters only change text and listeners on that one
 * dialog. Callers set texts and a confirm listener, optionally call btnCancle to reveal the cancel
 * row, and then call show.
 */
package com.xw.lib.custom.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TipAlertDialog {
    private Context mContext;
    private AlertDialog alertDialog;
    private TextView textViewTip;
    private TextView textViewContent;
    private Button btnConfirm;
    private Button btnCancel;
    private LinearLayout linearLayout;
    private AlertDialog.Builder builder;

    public TipAlertDialog(Context context) {
        mContext=context;
        builder = new AlertDialog.Builder(mContext);
        View vTip = View.inflate(mContext, R.layout.tip_alertdialog_tip_free_now, null);
        textViewTip = (TextView) vTip.findViewById(R.id.tv_tip_title);
        textViewContent = (TextView) vTip.findViewById(R.id.tv_tip_content);
        btnConfirm = (Button) vTip.findViewById(R.id.btn_confirm);
        btnCancel = (Button) vTip.findViewById(R.id.btn_cancel);
        linearLayout=(LinearLayout)vTip.findViewById(R.id.ll_cancel);
        builder.setView(vTip);
        alertDialog = builder.create();

    }

    /**
     * A null listener is ignored, and any earlier listener stays. The confirm button does not
     * dismiss the dialog unless the listener does.
     */
    public void setBtnOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            btnConfirm.setOnClickListener(listener);
        }
    }
    /**
     * Makes the cancel row visible and wires its button to dismiss. Without this call the row
     * keeps whatever visibility the layout gives it.
     */
    public void btnCancle(){
        linearLayout.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * The dialog was already created in the constructor, so changes made through this builder
     * afterwards do not reach it.
     */
    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public void show() {
        if (alertDialog != null)
            alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    public void setContentText(String text) {
        textViewContent.setText(text);
    }

    public void setTitleText(String text) {
        textViewTip.setText(text);
    }

    public void setBtnConfirmText(String text) {
        btnConfirm.setText(text);
    }

    public void setBtnCancelText(String text) {
        btnCancel.setText(text);
    }
}
