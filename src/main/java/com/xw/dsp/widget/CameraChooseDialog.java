/*
 * Wraps a non-cancelable Dialog holding a message, a default-photo check box and two buttons, and
 * reports choices through OnButtonListener. The left button only dismisses. The right button calls
 * takePhoto with the current check box state and leaves closing to the listener, which receives
 * the dialog. Every check box change is stored in isCheck and also reported at once through
 * setDefault. setButtonListener must be called before the user toggles the box or taps the right
 * button, because both handlers call the listener without a null check.
 */
package com.xw.dsp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvino.student.R;

public class CameraChooseDialog {

    private Dialog mDialog;
    private Button leftButton, rightButton;
    private TextView tevMmessage;
    private CheckBox noWarn;
    /**
     * Last checked state from the check box listener; it starts false, so a right-button tap
     * without any toggle reports false.
     */
    private boolean isCheck;
    private OnButtonListener buttonListener;

    public CameraChooseDialog(Context context) {
        mDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.camera_choose_dialog, null);

        tevMmessage = (TextView) view.findViewById(R.id.tv_dialog_message);

        noWarn = (CheckBox) view.findViewById(R.id.default_photo);
        noWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
                buttonListener.setDefault(isChecked);
            }
        });

        leftButton = (Button) view.findViewById(com.xw.common.R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton = (Button) view.findViewById(com.xw.common.R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonListener.takePhoto(CameraChooseDialog.this, isCheck);
            }
        });


        // Not cancelable, so back press cannot close it; only the left button or dismiss and
        // cancel calls do.
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
    }

    public void setText(String text) {
        tevMmessage.setText(text);
    }

    public void setText(int textID) {
        tevMmessage.setText(textID);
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
        public void takePhoto(CameraChooseDialog dialog, boolean CheckOfTakePhoto);

        public void setDefault(boolean CheckOfTakePhoto);
    }


}
