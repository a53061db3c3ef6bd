/*
 * Wraps a Dialog built from my_custom_dialog that shows a message with a left and a right button.
 * The buttons never close it themselves: each click hands this wrapper to the listener, which
 * calls dismiss or cancel when the dialog should go. Back presses are ignored as well, so a
 * listener that does neither leaves the dialog on screen. Without a listener, the buttons do
 * nothing.
 */
package com.xw.dsp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * A prompt with a message and two buttons; each button hands the dialog to the listener, which
 * decides whether it closes.
 */
public class MyPromptDialog {

    private Dialog mDialog;
    private Button leftButton, rightButton;
    private TextView tevMessage;
    private OnMyButtonListener buttonListener;

    public MyPromptDialog(Context context) {
        mDialog = new Dialog(context, R.style.dialog);
        // Inflated with a null parent, so the root's XML layout params are dropped and the dialog
        // window decides the size.
        View view = LayoutInflater.from(context).inflate(R.layout.my_custom_dialog, null);

        tevMessage = (TextView) view.findViewById(R.id.tv_dialog_message);

        leftButton = (Button) view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onLeftListener(MyPromptDialog.this);
                }
            }
        });
        rightButton = (Button) view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onRightListener(MyPromptDialog.this);
                }
            }
        });

        // Only the buttons close it.
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
    }

    public void setText(String text) {
        tevMessage.setText(text);
    }

    /**
     * Hides the left button for a one-button prompt; nothing here shows it again.
     */
    public void setLeftButtonGone() {
        leftButton.setVisibility(View.GONE);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setButtonListener(OnMyButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void cancel() {
        // Unlike dismiss, cancel also fires any cancel listener on the underlying Dialog, though
        // none is set here.
        mDialog.cancel();
    }

    public interface OnMyButtonListener {
        void onLeftListener(MyPromptDialog myPromptDialog);

        void onRightListener(MyPromptDialog myPromptDialog);
    }
}
