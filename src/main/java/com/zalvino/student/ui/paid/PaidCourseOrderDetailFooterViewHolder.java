/*
 * Binds the bottom of the order detail list: order id, coach name, creation time and paid amount,
 * all taken from the same PaidCourseOrderDetail the adapter holds.
 */
package com.zalvino.student.ui.paid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Units;
import com.zalvino.student.R;
import com.zalvino.student.entity.PaidCourseOrderDetail;

/**
 * <p>Description: 订单详情底部：订单号、教练、下单时间、实付金额</p>
 */
public class PaidCourseOrderDetailFooterViewHolder extends RecyclerView.ViewHolder {

    /**
     * This is the layout the adapter inflates for the footer, so the ids looked up in the
     * constructor must exist in it.
     */
    public static final int RESOURCE_ID = R.layout.student__footer_paid_course_order_detail;

    //region findView Field
    private TextView tv_order_id;
    private TextView tv_coach_name;
    private TextView tv_create_time;
    private TextView tv_paid;
    //endregion

    public PaidCourseOrderDetailFooterViewHolder(View itemView) {
        super(itemView);
        tv_order_id = (TextView) itemView.findViewById(R.id.tv_order_id);
        tv_coach_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
        tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
        tv_paid = (TextView) itemView.findViewById(R.id.tv_paid);
    }

    public void bind(PaidCourseOrderDetail orderDetail) {
        TextViewUtils.setTextOrEmpty(tv_order_id, orderDetail.orderid);
        TextViewUtils.setTextOrEmpty(tv_coach_name, orderDetail.coachname);
        // createtime is formatted by DateTimeUtils.parseDatetime, and amount is widened to double
        // before Units.formatPriceFenToRmb builds the shown price text.
        TextViewUtils.setTextOrEmpty(tv_create_time, DateTimeUtils.parseDatetime(orderDetail.createtime));
        TextViewUtils.setTextOrEmpty(tv_paid, Units.formatPriceFenToRmb(itemView.getContext(), (double) orderDetail.amount));
    }
}
