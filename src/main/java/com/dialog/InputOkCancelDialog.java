/*
 * Builds a BaseDialog with two single-line inputs placed under the message, inside its scroll
 * area, and a row with cancel then OK buttons. All views are built and setContentView is called
 * before any text is set, since textViewTitle and textViewMessage exist only after the builders
 * have run. setButtonListener is overridden so that each button gets its own listener.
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
 * 带两个输入框的确定、取消对话框，两个输入框先分别填入 input1、input2
 */
public class InputOkCancelDialog extends BaseDialog {

    /**
     * Package-private, so other classes in com.dialog can reach these views directly.
     */
    Button cancelButton;
    EditText editText1;
    EditText editText2;

    public InputOkCancelDialog(Context context, String title, String msg, String input1, String input2, String okMsg, String cancleMsg) {
        super(context);
        RelativeLayout root = new RelativeLayout(context);
        LinearLayout panel = newPanel(context, root);
        panel.addView(newTitleLayout(context));
        LinearLayout inputs = new LinearLayout(context);
        inputs.setOrientation(LinearLayout.VERTICAL);
        editText1 = new EditText(context);
        editText1.setSingleLine(true);
        inputs.addView(editText1);
        editText2 = new EditText(context);
        editText2.setSingleLine(true);
        inputs.addView(editText2);
        // Passing the inputs as the extra view keeps them inside the height-capped scroll area,
        // below the message.
        panel.addView(newMessage(context, inputs));
        cancelButton = newButton(context, cancleSelector());
        oKButton = newButton(context, okSelector());
        // Cancel is passed first, so it sits on the left.
        panel.addView(newButtonLayout(context, cancelButton, oKButton));
        setContentView(root);
        textViewTitle.setText(title);
        textViewMessage.setText(msg);
        editText1.setText(input1);
        editText2.setText(input2);
        oKButton.setText(okMsg);
        cancelButton.setText(cancleMsg);
        // The icon is set last, after newTitleLayout has created imageView; earlier it would be
        // skipped.
        setImageBitmap(App.getAppIcon(context));
    }

    @Override
    public InputOkCancelDialog setButtonListener(View.OnClickListener okOnClickListener, View.OnClickListener cancelOnClickListener) {
        oKButton.setOnClickListener(okOnClickListener);
        cancelButton.setOnClickListener(cancelOnClickListener);
        return this;
    }
}
