package com.zalvino.student.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * A dialog that shows one text; with a show time set it closes itself after that many
 * milliseconds. Touching outside closes it at once.
 */
public class TextDialog extends Dialog {

    private final TextView tvText;
    private long showTime = 0;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public TextDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.text_dialog);
        tvText = (TextView) findViewById(R.id.text_dialog_text);
        setCanceledOnTouchOutside(true);
    }

    public void setText(CharSequence text) {
        tvText.setText(text);
    }

    /**
     * Size in sp.
     */
    public void setTextSize(float size) {
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextGravity(int gravity) {
        tvText.setGravity(gravity);
    }

    /**
     * 0 (the default) keeps the dialog open until the user closes it.
     */
    public void setShowTime(long millis) {
        showTime = millis;
    }

    @Override
    public void show() {
        super.show();
        tvText.removeCallbacks(dismissRunnable);
        if (showTime > 0) {
            tvText.postDelayed(dismissRunnable, showTime);
        }
    }

    @Override
    protected void onStop() {
        tvText.removeCallbacks(dismissRunnable);
        super.onStop();
    }
}
