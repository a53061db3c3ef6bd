/*
 * A ProgressDialog with a horizontal bar and a title, which a touch outside it does not close.
 */
package com.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度框：横向进度条，消息里显示文件大小
 */
public class DownLoadProgressDialog extends ProgressDialog {

    public DownLoadProgressDialog(Context context, String title) {
        super(context);
        setTitle(title);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 要下载的文件大小
     */
    public void setFileSize(String size) {
        // A null size leaves the current message as it is.
        if (size != null) {
            setMessage(size);
        }
    }
}
