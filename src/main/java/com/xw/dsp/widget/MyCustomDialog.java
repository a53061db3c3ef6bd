/*
 * Non-cancelable confirm dialog built from my_custom_dialog with a message and two buttons. The
 * left button cancels it, and the right button calls finishCa with the dialog and leaves closing
 * to the listener. setGone hides the left button to leave a single choice. A listener must be set
 * before the right button is tapped, because its handler calls it without a null check.
 */
package com.xw.dsp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvino.student.R;

public class MyCustomDialog {

    private Dialog mDialog;
    private Button leftButton, rightButton;
    private TextView tevMessage;
    private OnButtonListener buttonListener;

    public MyCustomDialog(Context context) {
        mDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.my_custom_dialog, null);

        tevMessage = (TextView) view.findViewById(R.id.tv_dialog_message);

        leftButton = (Button) view.findViewById(com.xw.common.R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        rightButton = (Button) view.findViewById(com.xw.common.R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonListener.finishCa(MyCustomDialog.this);
            }
        });


        // Back press and outside touches cannot close it, so the buttons or the cancel and dismiss
        // calls are the only ways out.
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
    }

    public void setGone() {
        leftButton.setVisibility(View.GONE);
    }

    public void setText(String text) {
        tevMessage.setText(text);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void cancel() {
        mDialog.cancel();
    }

    public OnButtonListener getButtonListener() {
        return buttonListener;
    }

    public void setButtonListener(OnButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public interface OnButtonListener {
        public void finishCa(MyCustomDialog dialog);
    }


}
