/*
 * Builds a BaseDialog with a title row, a scrolling message and two equal buttons, cancel on the
 * left and OK on the right. Texts are set only after the views exist, and setButtonListener is
 * overridden to wire the cancel button too.
 */
package com.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.util.App;

/**
 * 确定、取消两个按钮的提示框（取消在左）
 */
public class OkCancleDialog extends BaseDialog {

    Button cancelButton;

    public OkCancleDialog(Context context, String title, String msg, String okMsg, String cancleMsg) {
        super(context);
        RelativeLayout root = new RelativeLayout(context);
        LinearLayout panel = newPanel(context, root);
        panel.addView(newTitleLayout(context));
        panel.addView(newMessage(context, null));
        cancelButton = newButton(context, cancleSelector());
        oKButton = newButton(context, okSelector());
        // Argument order sets the on-screen order: cancel left, OK right.
        panel.addView(newButtonLayout(context, cancelButton, oKButton));
        setContentView(root);
        textViewTitle.setText(title);
        textViewMessage.setText(msg);
        oKButton.setText(okMsg);
        cancelButton.setText(cancleMsg);
        setImageBitmap(App.getAppIcon(context));
    }

    /**
     * Unlike the base class, this also wires the cancel listener.
     */
    @Override
    public OkCancleDialog setButtonListener(View.OnClickListener okOnClickListener, View.OnClickListener cancelOnClickListener) {
        oKButton.setOnClickListener(okOnClickListener);
        cancelButton.setOnClickListener(cancelOnClickListener);
        return this;
    }
}
