/*
 * Builds a BaseDialog with a title row, a scrolling message and a single OK button;
 * setButtonListener from the base class wires that button.
 */
package com.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.util.App;

/**
 * 只有一个确定按钮的提示框
 */
public class OkDialog extends BaseDialog {

    public OkDialog(Context context, String title, String msg, String okMsg) {
        super(context);
        RelativeLayout root = new RelativeLayout(context);
        LinearLayout panel = newPanel(context, root);
        panel.addView(newTitleLayout(context));
        panel.addView(newMessage(context, null));
        oKButton = newButton(context, okSelector());
        // As the only weighted child, the button spans the whole row.
        panel.addView(newButtonLayout(context, oKButton));
        setContentView(root);
        textViewTitle.setText(title);
        textViewMessage.setText(msg);
        oKButton.setText(okMsg);
        setImageBitmap(App.getAppIcon(context));
    }
}
