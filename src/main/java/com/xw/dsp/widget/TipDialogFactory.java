/*
 * Builds modal tip dialogs through BaseDialog.Builder, each with a title image, a colored message
 * and the given buttons, and each builder is set not cancelable. The first three methods differ
 * only in image, message color, title and which buttons they add. createTimerTip instead puts a
 * custom content layout in the dialog, with its own button and a TimerTextView. It starts the
 * countdown when the dialog is shown, and if the countdown runs out it closes the dialog and posts
 * a TimeOutEvent on the default EventBus.
 */
package com.xw.dsp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.xw.dsp.event.TimeOutEvent;
import com.zalvino.student.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 提示类对话框
 */

public class TipDialogFactory {

    /**
     * 成功提示
     */
    public static Dialog createSuccess(final Context context, String content, String cancelText, final DialogInterface.OnClickListener onClickNegativeListener,
            String positiveText, final DialogInterface.OnClickListener onClickPositionListener) {

        BaseDialog.Builder builder = new BaseDialog.Builder(context);

        builder.setTitleImageResId(R.drawable.ic_success)
                .setMessage(content)
                .setMessageColor(context.getResources().getColor(R.color.green));

        builder.setCancelable(false)
                .setPositiveButton(positiveText, onClickPositionListener)
                .setNegativeButton(cancelText, onClickNegativeListener);

        return builder.create();
    }

    /**
     * 超时提示
     */
    public static Dialog createError(final Context context, String content, String cancelText, final DialogInterface.OnClickListener onClickNegativeListener,
            String positiveText, final DialogInterface.OnClickListener onClickPositionListener) {

        BaseDialog.Builder builder = new BaseDialog.Builder(context);

        builder.setTitleImageResId(R.drawable.ic_error)
                .setMessage(content)
                .setMessageColor(context.getResources().getColor(com.xw.common.R.color.gray_33))
                .setTitle("操作超时");

        builder.setCancelable(false)
                .setPositiveButton(positiveText, onClickPositionListener);

        return builder.create();
    }

    /**
     * 退出提示
     */
    public static Dialog createQuit(final Context context, String content, String cancelText, final DialogInterface.OnClickListener onClickNegativeListener,
            String positiveText, final DialogInterface.OnClickListener onClickPositionListener) {

        BaseDialog.Builder builder = new BaseDialog.Builder(context);

        builder.setTitleImageResId(R.drawable.ic_quit).setMessage(content)
                .setMessageColor(context.getResources().getColor(com.xw.common.R.color.gray_33));

        builder.setCancelable(false)
                .setPositiveButton(positiveText, onClickPositionListener)
                .setNegativeButton(cancelText, onClickNegativeListener);

        return builder.create();
    }

    /**
     * 提示倒计时
     */
    public static Dialog createTimerTip(final Context context, String content, final int second, String positiveText, final DialogInterface.OnClickListener onClickPositionListener) {

        BaseDialog.Builder builder = new BaseDialog.Builder(context);

        builder.setTitleImageResId(R.drawable.ic_warn);
        builder.setTitleBackgroundColor(context.getResources().getColor(R.color.orange_ee))
                .setTitleImageBackgroundResId(R.drawable.shape_circle_yellow);

        builder.setCancelable(false);

        View contentView = View.inflate(context, R.layout.dialog_tip_content, null);
        builder.setCenterView(contentView);

        // The dialog is created before the listeners below are attached, because the button
        // handler and the timer callback both need this final reference to dismiss it.
        final Dialog dialog = builder.create();

        // When content or positiveText is null, the layout's own text is left in place.
        if (null != content) {
            TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            tv_content.setText(content);
        }

        if (null != positiveText) {
            TextView tv_button = (TextView) contentView.findViewById(R.id.tv_button);
            tv_button.setText(positiveText);
        }

        View layButton = contentView.findViewById(R.id.lay_button);
        layButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first detaches the TimerTextView, which cancels its countdown, so a
                // button click prevents the TimeOutEvent from being posted.
                dialog.dismiss();
                if (onClickPositionListener != null) {
                    // -1 is DialogInterface.BUTTON_POSITIVE, so the listener sees this as a
                    // positive-button click.
                    onClickPositionListener.onClick(dialog, -1);
                }
            }
        });

        final TimerTextView timerTextView = (TimerTextView) contentView.findViewById(R.id.tv_timer);
        // Seconds become milliseconds, so 10 gives 10000; the "(%dS)" format then shows, for
        // example, "(7S)" when 7400 ms are left.
        timerTextView.setMillis(second * 1000);
        timerTextView.setFormat("(%dS)");

        timerTextView.setCountDownCallback(new TimerTextView.CountDownCallback() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // On timeout the dialog closes itself, and callers learn of it only through the
                // TimeOutEvent, not through onClickPositionListener.
                dialog.dismiss();
                EventBus.getDefault().post(new TimeOutEvent());
            }
        });

        // Starting the timer in onShow rather than here makes the countdown measure only time the
        // dialog is visible; a dialog that is created but never shown never times out.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                timerTextView.startTimer();
            }
        });

        return dialog;
    }


}
