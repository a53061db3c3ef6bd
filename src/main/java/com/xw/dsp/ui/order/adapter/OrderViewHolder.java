/*
 * Binds one order row in a RecyclerView. The constructor looks up the row's views and wires the
 * cancel and phone-call buttons, and setData fills the views from a StudentOrder each time the row
 * is bound. Both buttons share one listener, which passes the clicked view and the row's adapter
 * position to the adapter's OnItemClickListener, so the receiver tells the two buttons apart by
 * the view.
 */
package com.xw.dsp.ui.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.TextViewUtils;
import com.xw.dsp.entity.StudentOrder;
import com.zalvino.student.R;

class OrderViewHolder extends RecyclerView.ViewHolder {

    private TextView tv_orderNum;
    public TextView tv_type;
    public TextView tv_name;
    private TextView tv_mobile;
    public TextView tv_price;
    private TextView tv_address;
    public TextView tv_time;
    public TextView tv_state;
    public Button btnCancelOrder;
    /**
     * May be null, in which case button clicks are ignored.
     */
    private StudentOrderAdapter.OnItemClickListener onItemClickListener;

    OrderViewHolder(View itemView, StudentOrderAdapter.OnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        tv_orderNum = (TextView) itemView.findViewById(R.id.tv_orderNum);
        tv_type = (TextView) itemView.findViewById(R.id.tv_type);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);
        tv_address = (TextView) itemView.findViewById(R.id.tv_address);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_state = (TextView) itemView.findViewById(R.id.tv_state);
        TextView btnPhoneCall = (TextView) itemView.findViewById(R.id.item_reserve_order_phone_call);
        btnCancelOrder = (Button) itemView.findViewById(R.id.btn_cancel);
        // The onClickListener field's initializer runs before this constructor body, so the field
        // is already non-null here.
        btnCancelOrder.setOnClickListener(onClickListener);
        btnPhoneCall.setOnClickListener(onClickListener);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is read when the click happens, not when the row is bound, so it
                // follows moves of the row. RecyclerView returns NO_POSITION (-1) while the row is
                // being removed or has not been laid out yet.
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    };

    public void setData(StudentOrder data) {
        TextViewUtils.setTextOrEmpty(tv_orderNum, data.id);
        TextViewUtils.setTextOrEmpty(tv_name, data.coachName);
        // Joins the date and the time slot, for example the formatted trainday followed by " 08:00
        // - 10:00".
        TextViewUtils.setTextOrEmpty(tv_time, DateTimeUtils.formatDate(data.trainday)
                + " " + data.begintime
                + " - " + data.endtime);
        TextViewUtils.setTextOrEmpty(tv_mobile, data.coachMobile);
        TextViewUtils.setTextOrEmpty(tv_address, data.placeName);
        // A null status clears the text, so a recycled row does not show another order's state.
        if (data.orderStatus != null) {
            tv_state.setText(data.orderStatus.text);
        } else {
            tv_state.setText("");
        }
        if (data.subjectPart != null) {
            TextViewUtils.setTextOrEmpty(tv_type, data.subjectPart.getKmText());
        } else {
            tv_type.setText("");
        }
        // Cancel is offered only for the three payment states. Every other status, including a
        // null status, hides it, and INVISIBLE keeps the button's space so the row layout does not
        // shift.
        if (data.orderStatus == StudentOrder.OrderStatus.WaitForPay
                || data.orderStatus == StudentOrder.OrderStatus.Payed
                || data.orderStatus == StudentOrder.OrderStatus.Paying) {
            btnCancelOrder.setVisibility(View.VISIBLE);
        } else {
            btnCancelOrder.setVisibility(View.INVISIBLE);
        }
    }
}
