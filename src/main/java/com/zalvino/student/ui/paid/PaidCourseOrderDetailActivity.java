/*
 * Shows one paid-course order. The order id travels in the launching intent, and onCreate reads it
 * and asks AppModel for the detail. The response becomes a fresh PaidCourseOrderDetailAdapter set
 * on the list. Until that response arrives the RecyclerView has no adapter and shows nothing, and
 * failures end in a toast with the error message.
 */
package com.zalvino.student.ui.paid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.PaidCourseOrderDetail;
import com.zalvino.student.ui.BaseActivity;

/**
 * <p>Description: 订单详情界面（增值服务订单）</p>
 */
public class PaidCourseOrderDetailActivity extends BaseActivity {

    /**
     * Extra key shared by newIntent and onCreate; both must use it for the order id to arrive.
     */
    private static final String INTENT_EXTRA_ORDER_ID = "intent_extra_order_id";

    //region findView Field
    private RecyclerView rv_data;
    //endregion

    private PaidCourseOrderDetailAdapter mAdapter;
    private String mOrderId;

    public static Intent newIntent(Context context, String orderId) {
        Intent intent = new Intent(context, PaidCourseOrderDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_ORDER_ID, orderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__ctivity_paid_course_order_detail);
        initView();

        // A missing extra leaves mOrderId null, and that null is still passed to the request.
        if (getIntent() != null) {
            mOrderId = getIntent().getStringExtra(INTENT_EXTRA_ORDER_ID);
            requestTeachOrderDetail(mOrderId);
        }
    }

    private void initView() {
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(this));
    }

    private void requestTeachOrderDetail(String orderId) {
        // Each response builds a new adapter rather than updating the old one, so the header, rows
        // and footer all rebind from the returned detail.
        AppModel.model().requestTeachOrderDetail(orderId, new ProgressSubscriber<PaidCourseOrderDetail>(this) {

            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(PaidCourseOrderDetailActivity.this, ex.message);
            }

            @Override
            public void onNext(PaidCourseOrderDetail paidCourseOrderDetail) {
                mAdapter = new PaidCourseOrderDetailAdapter(paidCourseOrderDetail);
                rv_data.setAdapter(mAdapter);
            }
        });
    }

}
