/*
 * Builds a BaseDialog with one single-line input under the message, inside the scroll area, and
 * cancel and OK buttons. The input is prefilled after setContentView, and setButtonListener is
 * overridden so each button gets its own listener.
 */
package com.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.util.App;

/**
 * 带一个输入框的确定、取消对话框，输入框先填入 input
 */
public class SingleInputOkCancelDialog extends BaseDialog {

    Button cancelButton;
    /**
     * Package-private, so classes in com.dialog can read the entered text.
     */
    EditText editText;

    public SingleInputOkCancelDialog(Context context, String title, String msg, String input, String okMsg, String cancleMsg) {
        super(context);
        RelativeLayout root = new RelativeLayout(context);
        LinearLayout panel = newPanel(context, root);
        panel.addView(newTitleLayout(context));
        editText = new EditText(context);
        editText.setSingleLine(true);
        // The input goes in as the extra view, so it scrolls together with a long message.
        panel.addView(newMessage(context, editText));
        cancelButton = newButton(context, cancleSelector());
        oKButton = newButton(context, okSelector());
        panel.addView(newButtonLayout(context, cancelButton, oKButton));
        setContentView(root);
        textViewTitle.setText(title);
        textViewMessage.setText(msg);
        editText.setText(input);
        oKButton.setText(okMsg);
        cancelButton.setText(cancleMsg);
        setImageBitmap(App.getAppIcon(context));
    }

    /**
     * Wires both buttons; the base version would ignore the cancel listener.
     */
    @Override
    public SingleInputOkCancelDialog setButtonListener(View.OnClickListener okOnClickListener, View.OnClickListener cancelOnClickListener) {
        oKButton.setOnClickListener(okOnClickListener);
        cancelButton.setOnClickListener(cancelOnClickListener);
        return this;
    }
}
