/*
 * Cancelable dialog built from dialog_exam_tip that shows up to four text lines and one button.
 * The button dismisses the dialog first and then calls the optional buttonListener with the
 * clicked view. Both setText overloads fill lines from the last given index down to the first
 * through a switch whose cases fall through.
 */
package com.xw.dsp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvino.student.R;

public class ExamTipDialog {

    private Dialog mDialog;
    private ViewGroup mContent;
    private TextView mText1, mText2, mText3, mText4;
    private Button mBtn;
    /**
     * May stay null; the click handler checks before calling it.
     */
    private View.OnClickListener buttonListener;

    public ExamTipDialog(Context context) {
        mDialog = new Dialog(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exam_tip, null);
        mContent = (ViewGroup) view.findViewById(R.id.content);
        mText1 = (TextView) view.findViewById(R.id.text1);
        mText2 = (TextView) view.findViewById(com.wang.avi.R.id.text2);
        mText3 = (TextView) view.findViewById(R.id.text3);
        mText4 = (TextView) view.findViewById(R.id.text4);

        mBtn = (Button) view.findViewById(R.id.btn);
        mBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onClick(v);
                }
            }
        });


        // Unlike the other dialogs here, back press can close it, and that path skips
        // buttonListener.
        mDialog.setCancelable(true);
        mDialog.setContentView(view);
    }

    public void setText(String... text) {
        int len = text.length;
        // Arguments beyond four are ignored, since only four lines exist.
        if (len > 4) {
            len = 4;
        }
        // There is no break until case 1, so each case also runs every lower one: three strings
        // set text3, text2 and text1 and leave text4 unchanged, and zero strings change nothing.
        switch (len) {
            case 4:
                mText4.setText(text[3]);
            case 3:
                mText3.setText(text[2]);
            case 2:
                mText2.setText(text[1]);
            case 1:
                mText1.setText(text[0]);
                break;
            default:
                break;
        }
    }

    public void setText(int... textID) {
        int len = textID.length;
        // Same clamp and fall-through as the String overload, but each value is a string resource
        // id.
        if (len > 4) {
            len = 4;
        }
        switch (len) {
            case 4:
                mText4.setText(textID[3]);
            case 3:
                mText3.setText(textID[2]);
            case 2:
                mText2.setText(textID[1]);
            case 1:
                mText1.setText(textID[0]);
                break;
            default:
                break;
        }

    }

    public void setButtonText(String button) {
        mBtn.setText(button);
    }

    public void setButtonText(int buttonID) {
        mBtn.setText(buttonID);
    }

    public void show() {
        mDialog.show();
    }

    public void cancel() {
        mDialog.cancel();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public View.OnClickListener getButtonListener() {
        return buttonListener;
    }

    public void setButtonListener(View.OnClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }


}
