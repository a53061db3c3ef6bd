/*
 * Builds the update prompt in code: a picture, a centred message and a row with cancel and update
 * buttons, all inside a white padded vertical layout. Clicks go to one OnButtonListener. Update
 * only notifies the listener, so dismissing is left to it. Cancel closes the dialog first and then
 * notifies. Callers can switch to a forced-update mode or a buttons-free progress display by
 * hiding views after construction.
 */
package com.xw.vehicle.mgr.version.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 更新提示框：图片、提示文字，更新和取消两个按钮（可隐藏取消或全部按钮）
 */
public class PromptDialog extends Dialog {

    /**
     * Both methods receive this dialog, so one listener can serve several dialogs.
     */
    public interface OnButtonListener {
        // 点了更新
        void onUpdate(PromptDialog dialog);

        // 点了取消（对话框已关闭）
        void onClearCache(PromptDialog dialog);
    }

    private final ImageView imageView;
    private final TextView textView;
    private final LinearLayout buttonLayout;
    private final Button updateButton;
    private final Button cancelButton;
    /**
     * May stay null; update clicks then do nothing, while cancel still closes the dialog.
     */
    private OnButtonListener onButtonListener;

    public PromptDialog(Context context, int theme) {
        super(context, theme);
        // Has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, e.g. density 2.0 gives 32 px, used for the outer padding and the text's
        // vertical padding.
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        imageView = new ImageView(context);
        root.addView(imageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#FF212121"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, padding, 0, padding);
        root.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        // Zero width with weight 1 on both buttons splits the row evenly; if one is hidden, the
        // other takes the whole row.
        buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        updateButton = new Button(context);
        updateButton.setText("立即更新");
        buttonLayout.addView(updateButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttonLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The dialog stays open after this click; the listener decides whether to dismiss it or
        // show progress.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonListener != null) {
                    onButtonListener.onUpdate(PromptDialog.this);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() also fires any OnCancelListener, and it runs before onClearCache, so
                // the dialog is already closed when the listener runs.
                cancel();
                if (onButtonListener != null) {
                    onButtonListener.onClearCache(PromptDialog.this);
                }
            }
        });
        setContentView(root);
    }

    public void setImageViewRes(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * 隐藏取消按钮（必须更新），也不能按返回键关闭
     */
    public void setCancelGone() {
        cancelButton.setVisibility(View.GONE);
        setCancelable(false);
    }

    /**
     * 隐藏全部按钮（只显示进度文字）
     */
    public void setBtnGone() {
        // Hides both buttons; back can still close the dialog unless setCancelGone was called.
        buttonLayout.setVisibility(View.GONE);
    }

    public void setButtonListener(OnButtonListener onButtonListener) {
        this.onButtonListener = onButtonListener;
    }
}
