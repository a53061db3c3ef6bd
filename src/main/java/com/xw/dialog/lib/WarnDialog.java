/*
 * Builds confirmation and warning dialogs from one layout, with fluent setters that return this so
 * calls can be chained. The title, the message or a custom center view, and the two buttons are
 * each set independently, and each setter hides its view when given empty input. setButtons binds
 * both buttons first and then decides the divider from their final visibility. The factories only
 * choose strings and listeners for common cases and build through these same setters.
 */
package com.xw.dialog.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xw.common.R;

/**
 * A warning dialog: a title, a message or a custom view, and up to two buttons (negative on the
 * left, positive on the right). A button whose text is empty is hidden. Clicking a button
 * dismisses the dialog and then calls its listener with BUTTON_POSITIVE or BUTTON_NEGATIVE.
 * The factories return the dialog unshown.
 */
public class WarnDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final FrameLayout layCenter;
    private final TextView btnPositive;
    private final TextView btnNegative;
    private final View vButtonDivider;

    public WarnDialog(Context context) {
        super(context, R.style.commonDialog);
        // The views are looked up once here and reused by every setter.
        setContentView(R.layout.xw_dialog_warn);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        layCenter = (FrameLayout) findViewById(R.id.lay_center);
        btnPositive = (TextView) findViewById(R.id.btn_positive);
        btnNegative = (TextView) findViewById(R.id.btn_negative);
        vButtonDivider = findViewById(R.id.v_button_divider);
    }

    public WarnDialog setTitleText(CharSequence title) {
        tvTitle.setText(title);
        // Null or empty text hides the title with GONE, so it takes no space.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public WarnDialog setMessage(CharSequence message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Shows view in place of the message. */
    public WarnDialog setCenterView(View view) {
        // Clearing first makes a second call replace the old view instead of stacking it.
        layCenter.removeAllViews();
        if (view != null) {
            // A view that still has a parent cannot be added elsewhere, because addView throws
            // IllegalStateException. So the view is detached from its old parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            layCenter.addView(view);
            layCenter.setVisibility(View.VISIBLE);
            // The message is hidden here, but a later setMessage with text shows it again beside
            // the view. The factories call setCenterView without calling setMessage.
            tvMessage.setVisibility(View.GONE);
        } else {
            // A null view hides the center area and leaves the message visibility as it was.
            layCenter.setVisibility(View.GONE);
        }
        return this;
    }

    public WarnDialog setButtons(String positiveText, String negativeText,
                                 DialogInterface.OnClickListener positiveListener,
                                 DialogInterface.OnClickListener negativeListener) {
        bindButton(btnPositive, positiveText, positiveListener, BUTTON_POSITIVE);
        bindButton(btnNegative, negativeText, negativeListener, BUTTON_NEGATIVE);
        // This is read after both buttons are bound, so the divider shows only when this call gave
        // both buttons text.
        boolean both = btnPositive.getVisibility() == View.VISIBLE && btnNegative.getVisibility() == View.VISIBLE;
        vButtonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
        return this;
    }

    private void bindButton(TextView button, String text, final DialogInterface.OnClickListener listener,
                            final int which) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            // Clearing the listener keeps one set by an earlier call from staying on the hidden
            // button.
            button.setOnClickListener(null);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs. With a null listener, a click only
                // closes it.
                dismiss();
                if (listener != null) {
                    // The which value tells a listener shared by both buttons which one was
                    // pressed.
                    listener.onClick(WarnDialog.this, which);
                }
            }
        });
    }

    // ---------- factories ----------

    public static Dialog normal(Context context, String title, String message, String positiveText,
                                String negativeText, DialogInterface.OnClickListener positiveListener) {
        // There is no negative listener here, so the negative button, when its text is not empty,
        // just closes the dialog.
        return normal(context, title, message, positiveText, negativeText, positiveListener, null);
    }

    public static Dialog normal(Context context, String title, String message, String positiveText,
                                String negativeText, DialogInterface.OnClickListener positiveListener,
                                DialogInterface.OnClickListener negativeListener) {
        return new WarnDialog(context)
                .setTitleText(title)
                .setMessage(message)
                .setButtons(positiveText, negativeText, positiveListener, negativeListener);
    }

    public static Dialog withCustomCenterView(Context context, View centerView, String title, String positiveText,
                                              String negativeText, DialogInterface.OnClickListener positiveListener) {
        return withCustomCenterView(context, centerView, title, positiveText, negativeText, positiveListener, null);
    }

    public static Dialog withCustomCenterView(Context context, View centerView, String title, String positiveText,
                                              String negativeText, DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {
        // The message text is never set here, and a non-null centerView hides it.
        return new WarnDialog(context)
                .setTitleText(title)
                .setCenterView(centerView)
                .setButtons(positiveText, negativeText, positiveListener, negativeListener);
    }

    /** Asks to confirm an action: confirm runs listener, cancel only closes. */
    public static Dialog submitWarn(Context context, String message, DialogInterface.OnClickListener listener) {
        // Each of the string-resource helpers below builds through normal, so they all get the
        // same button binding and return an unshown dialog.
        return normal(context, context.getString(R.string.xw_submit_warn_title), message,
                context.getString(R.string.xw_ok), context.getString(R.string.xw_cancel), listener);
    }

    /** A request failed with message; the retry button runs listener. */
    public static Dialog networkError(Context context, String message, DialogInterface.OnClickListener listener) {
        return normal(context, context.getString(R.string.xw_network_error_title), message,
                context.getString(R.string.xw_retry), context.getString(R.string.xw_cancel), listener);
    }

    /** Asks to confirm logging out; confirm runs listener. */
    public static Dialog logout(Context context, DialogInterface.OnClickListener listener) {
        return normal(context, context.getString(R.string.xw_warn_title), context.getString(R.string.xw_logout_message),
                context.getString(R.string.xw_ok), context.getString(R.string.xw_cancel), listener);
    }

    /** Tells the user to log in first; the login button runs listener. */
    public static Dialog toLogin(Context context, DialogInterface.OnClickListener listener) {
        return normal(context, context.getString(R.string.xw_warn_title), context.getString(R.string.xw_to_login_message),
                context.getString(R.string.xw_to_login), context.getString(R.string.xw_cancel), listener);
    }

    /** A dead end: the only button closes the dialog and finishes the activity. */
    public static Dialog exitAction(final Context context, String message, String buttonText) {
        // A null negative text hides that button and the divider, leaving a single button. For a
        // context that is not an Activity, the click only dismisses the dialog.
        return normal(context, context.getString(R.string.xw_warn_title), message, buttonText, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
    }
}
