/*
 * Starts simulator training for an order on a given device and reports the result in one shared
 * dialog. onClickBegin sends the request, and its subscriber routes the result to onStartSuccess
 * or onStartFailed. Each of those first dismisses any dialog that is showing before it builds a
 * new one, so at most one is visible at a time. Failures are counted for the life of the activity,
 * and that count decides between a retry prompt and a final prompt that cannot be cancelled.
 */
package com.zalvino.student.ui.simulator.product;

import android.app.Dialog;
import android.content.DialogInterface;

import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.order.OrderListActivity;

class OpenSimulatorActivity extends BaseActivity {

    /**
     * Holds the most recent dialog so that the next result can dismiss it before replacing it.
     */
    private Dialog dialog;
    /**
     * Counts failed starts; it is only ever incremented, never reset.
     */
    private int failedTime = 0;
    private final int MAX_FAILED_TIME = 3;

    protected void onClickBegin(String orderId, String imei) {
        // Either callback replaces whatever dialog is already on screen, so repeated taps only
        // ever leave the latest outcome visible.
        AppModel.model().startSimulatorTrain(orderId, imei, new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException ex) {
                onStartFailed(ex.message);
            }

            @Override
            public void onNext(String ok) {
                onStartSuccess();
            }
        });
    }

    private void onStartSuccess() {
        dismissWarnDialog();
        // The success dialog's only button dismisses it and then calls exitToHome.
        dialog = WarnDialog.normal(this, "模拟器开启成功", "请上机练习",
                null, "确定", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitToHome();
                    }
                });
        dialog.show();
    }

    private void dismissWarnDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * The count is incremented before the check, so with a limit of 3 the first and second
     * failures show a retry prompt that only dismisses. The third and any later failure show the
     * change-device prompt, whose button also calls exitToHome. The server message is appended in
     * parentheses.
     */
    private void onStartFailed(String msg) {
        dismissWarnDialog();
        failedTime++;
        if (failedTime < MAX_FAILED_TIME) {
            dialog = WarnDialog.normal(this,
                    "提示", "模拟器开启失败，请尝试重新开启。（" + msg + "）",
                    null, "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

        } else {
            dialog = WarnDialog.normal(this,
                    "提示", "模拟器开启失败已超过三次，请更换模拟器并扫码重试！（" + msg + "）",
                    null, "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitToHome();
                        }
                    });
            // Only the final prompt is made non-cancelable, so its button is the only way out.
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * Calls exitToHome first and then opens the order list.
     */
    protected void onClickGiveUp() {
        exitToHome();
        OrderListActivity.intentTo(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitToHome();
    }
}
