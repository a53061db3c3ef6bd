/*
 * Shows one reservation order and lets the student cancel it. Callers build the launch intent with
 * newIntent, which stores the order id as an extra. onCreate reads that id back, wires the cancel
 * button and requests the order details. Cancelling runs in this order: a confirm dialog, a local
 * check through requestOperation, then the server call. On success it shows a toast and closes the
 * screen.
 */
package com.zalvino.student.ui.reserve;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.xw.common.AppToast;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Reserve;
import com.zalvino.student.ui.BaseActivity;

/**
 * 预约详情界面
 */

public class ReserveDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key written by newIntent and read in onCreate; both must use the same key or the id
     * arrives as null.
     */
    private static final String KEY_ID = "orderId";
    /** 预约订单Id */
    private String mReserveOrderId;

    /**
     * Builds the launch intent for this screen, and is the only shown way the order id gets into
     * the extra.
     */
    public static Intent newIntent(Context ctx, String id) {
        Intent it = new Intent(ctx, ReserveDetailsActivity.class);//传递参数到详情界面
        it.putExtra(KEY_ID, id);
        return it;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_reserve_details);
        // Null when the activity is started without the extra; the value is then passed unchanged
        // to both the detail request and the cancel request.
        mReserveOrderId = getIntent().getStringExtra(KEY_ID);
        initViews();
        requestReserveDetails(mReserveOrderId);
    }


    private void initViews() {
        findViewById(R.id.cancel_reserve).setOnClickListener(this);


    }

    /**
     * 获取预约详情。
     * @param reserveId 预约订单Id
     * */
    private void requestReserveDetails(final String reserveId) {
        AppModel.model().requestReserveDetails(reserveId, new ProgressSubscriber<Reserve>(this) {
            @Override
            public void onNext(Reserve reserve) {

            }

            @Override
            protected void onError(ApiException ex) {
                // The dialog's button listener calls requestReserveDetails again with the same
                // captured reserveId. Each failure therefore opens a new dialog, and retries
                // continue for as long as the user keeps clicking.
                WarnDialog.networkError(ReserveDetailsActivity.this, ex.message, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestReserveDetails(reserveId);
                    }
                }).show();
            }
        });
    }

    /**
     * 取消预约。
     * @param reserveId 预约订单Id */
    private void cancelReserve(String reserveId) {
        // A non-null message from requestOperation blocks the cancel and no request is sent. For
        // example, a message "X" is shown as "X，无法取消". Null means the cancel goes ahead.
        String msg = AppModel.model().requestOperation();
        if (msg != null) {
            AppToast.makeText(this, msg + "，无法取消");
            return ;
        }

        // On success the screen shows a toast and calls finish(), returning to the caller. On
        // error it only shows a toast, so the screen stays open and the user can try again.
        AppModel.model().cancelReserve(reserveId, new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(ReserveDetailsActivity.this, ex.message);
            }

            @Override
            public void onNext(String s) {
                AppToast.makeText(ReserveDetailsActivity.this, "取消预约成功");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener. The cancel itself runs from the
        // dialog's listener, not directly from the click.
        if(v.getId() == R.id.cancel_reserve) {
            WarnDialog.submitWarn(this, "确认取消预约？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the id stored in onCreate, not a value taken from the view.
                    cancelReserve(mReserveOrderId);
                }
            }).show();
        }
    }
}
