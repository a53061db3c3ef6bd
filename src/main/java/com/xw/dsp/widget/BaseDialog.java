/*
 * Builds dialogs on the dialog_base layout. The Builder collects the title, the message or a
 * custom view, colours and up to two buttons, and create() applies them to the views of a new
 * BaseDialog. Each setting is applied only when it was given, so anything left unset keeps the
 * layout's own look. A button without text is hidden; a shown button first dismisses the dialog,
 * then calls its listener with BUTTON_POSITIVE or BUTTON_NEGATIVE. create() doesn't show the
 * dialog; the caller calls show().
 */
package com.xw.dsp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * A dialog with a coloured title band holding an image and a title, a message or a view of the
 * caller's in the middle, and up to two buttons, made by its Builder.
 */
public class BaseDialog extends Dialog {

    /**
     * The content view is set here, so create() can find the child views as soon as the dialog
     * exists.
     */
    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_base);
    }

    public static class Builder {

        private final Context context;
        /**
         * Resource ids of 0 mean unset, as create() checks for 0 before applying them.
         */
        private int titleImageResId;
        private int titleImageBackgroundResId;
        /**
         * Integer, not int, so null can mean that no colour was given, since 0 is itself a colour.
         */
        private Integer titleBackgroundColor;
        private String title;
        private String message;
        private Integer messageColor;
        private View centerView;
        /**
         * Cancelable by default, so the back key closes the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleImageResId(int resId) {
            this.titleImageResId = resId;
            return this;
        }

        public Builder setTitleImageBackgroundResId(int resId) {
            this.titleImageBackgroundResId = resId;
            return this;
        }

        public Builder setTitleBackgroundColor(int color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        /**
         * Shows view in place of the message.
         */
        public Builder setCenterView(View view) {
            this.centerView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public BaseDialog create() {
            // Each call makes a new dialog, but a centre view can join only one of them, because
            // addView throws when the view already has a parent.
            final BaseDialog dialog = new BaseDialog(context);

            if (titleBackgroundColor != null) {
                dialog.findViewById(R.id.lay_title).setBackgroundColor(titleBackgroundColor);
            }
            ImageView ivTitle = (ImageView) dialog.findViewById(R.id.iv_title);
            if (titleImageResId != 0) {
                ivTitle.setImageResource(titleImageResId);
            }
            if (titleImageBackgroundResId != 0) {
                ivTitle.setBackgroundResource(titleImageBackgroundResId);
            }
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            // A null or empty title hides the text, leaving the band with just the image.
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

            TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
            FrameLayout layCenter = (FrameLayout) dialog.findViewById(R.id.lay_center);
            // A centre view takes precedence over the message: the message text and its colour are
            // then ignored.
            if (centerView != null) {
                layCenter.addView(centerView);
                tvMessage.setVisibility(View.GONE);
            } else {
                // With no centre view, the empty frame is hidden so it takes no space.
                layCenter.setVisibility(View.GONE);
                tvMessage.setText(message);
                if (messageColor != null) {
                    tvMessage.setTextColor(messageColor);
                }
            }

            bindButton(dialog, (TextView) dialog.findViewById(R.id.btn_positive), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) dialog.findViewById(R.id.btn_negative), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);

            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * A button with no text is hidden; a click closes the dialog, then calls the listener.
         */
        private void bindButton(final BaseDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so a listener that opens
                    // another dialog or finishes the activity finds this one already closed.
                    dialog.dismiss();
                    if (listener != null) {
                        // which tells BUTTON_POSITIVE from BUTTON_NEGATIVE, so one listener can
                        // serve both buttons.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
