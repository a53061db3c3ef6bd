/*
 * Builds an update prompt on BaseDialog from an UpdateInfo. It shows the version, an optional size
 * and optional update notes in the scrolling message, with "later" and "update" buttons. Every
 * fixed text is picked by isZh. setButtonListener wires both buttons separately.
 */
package com.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.entity.UpdateInfo;
import com.util.App;

/**
 * 发现新版本的提示：版本、大小和更新内容，立即更新或以后再说，中英文随 isZh
 */
public class UpdateMessageDialog extends BaseDialog {

    Button cancelButton;

    public UpdateMessageDialog(Context context, UpdateInfo info, boolean isZh) {
        super(context);
        // 必须点按钮作出选择
        setCancelable(false);
        RelativeLayout root = new RelativeLayout(context);
        LinearLayout panel = newPanel(context, root);
        panel.addView(newTitleLayout(context));
        panel.addView(newMessage(context, null));
        cancelButton = newButton(context, cancleSelector());
        oKButton = newButton(context, okSelector());
        panel.addView(newButtonLayout(context, cancelButton, oKButton));
        setContentView(root);

        StringBuilder msg = new StringBuilder();
        // The version line is always present; the size and the notes are appended only when they
        // are not null.
        msg.append(isZh ? "版本：" : "Version: ").append(info.getVersionName()).append("\n");
        if (info.getSize() != null) {
            msg.append(isZh ? "大小：" : "Size: ").append(info.getSize()).append("\n");
        }
        if (info.getUpdateContent() != null) {
            // A blank line separates the notes from the header lines. With both the size and the
            // notes null, the message is just the version line.
            msg.append("\n").append(info.getUpdateContent());
        }
        textViewTitle.setText(isZh ? "发现新版本" : "New version");
        textViewMessage.setText(msg.toString());
        oKButton.setText(isZh ? "立即更新" : "Update");
        cancelButton.setText(isZh ? "以后再说" : "Later");
        setImageBitmap(App.getAppIcon(context));
    }

    @Override
    public UpdateMessageDialog setButtonListener(View.OnClickListener okOnClickListener, View.OnClickListener cancelOnClickListener) {
        // Both buttons need listeners, because the back key cannot close this dialog.
        oKButton.setOnClickListener(okOnClickListener);
        cancelButton.setOnClickListener(cancelOnClickListener);
        return this;
    }
}
