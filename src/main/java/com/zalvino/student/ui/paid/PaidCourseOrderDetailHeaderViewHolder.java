/*
 * Binds the top of the order detail list from a PaidCourseOrderDetail. Every order gets its cover,
 * name, description, and discounted and original prices. NORMAL orders also get used time,
 * expiration and remaining time from their first usage entry. One holder class serves both header
 * layouts, so the usage views are looked up unconditionally and null-checked before use.
 */
package com.zalvino.student.ui.paid;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Units;
import com.zalvino.student.R;
import com.zalvino.student.entity.PaidCourseOrderDetail;

/**
 * <p>Description: 含商品信息、使用信息</p>
 */
public class PaidCourseOrderDetailHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter picks one of these two layouts by the order's composite value; both go through
     * the same constructor and bind.
     */
    public static final int NORMAL_RESOURCE_ID = R.layout.student__header_paid_course_order_detail;
    public static final int COMPOSITE_RESOURCE_ID = R.layout.student__header_paid_course_order_detail_composite;

    //region findView Field
    private ImageView iv_cover;
    private TextView tv_product_name;
    private TextView tv_description;
    // 使用信息
    private TextView tv_use_time;
    private TextView tv_expiration_time;
    private TextView tv_remaining_time;
    // 商品信息
    private TextView tv_disprice;
    private TextView tv_price;
    //endregion

    public PaidCourseOrderDetailHeaderViewHolder(View itemView) {
        super(itemView);
        iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
        tv_description = (TextView) itemView.findViewById(R.id.tv_description);
        tv_use_time = (TextView) itemView.findViewById(R.id.tv_use_time);
        tv_disprice = (TextView) itemView.findViewById(R.id.tv_disprice);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_expiration_time = (TextView) itemView.findViewById(R.id.tv_expiration_time);
        tv_remaining_time = (TextView) itemView.findViewById(R.id.tv_remaining_time);
    }

    public void bind(PaidCourseOrderDetail orderDetail) {
        // With no image URL, the cover stays as the inflated layout shows it. The later setFlags
        // call replaces every paint flag of the original price with just strike-through and
        // anti-aliasing.
        if (!TextUtils.isEmpty(orderDetail.productimage)) {
            PicassoHelper.loadIntoView(
                    iv_cover.getContext(), orderDetail.productimage, iv_cover, R.mipmap.student__ic_order_list_item_default);
        }
        // 商品名称
        TextViewUtils.setTextOrEmpty(tv_product_name, orderDetail.productname);
        // 描述
        TextViewUtils.setTextOrEmpty(tv_description, orderDetail.description);
        // 优惠后价格
        tv_disprice.setText(Units.formatPriceFenToRmb(itemView.getContext(), Double.valueOf(orderDetail.disprice)));
        // 原价
        tv_price.setText(Units.formatPriceFenToRmb(itemView.getContext(), Double.valueOf(orderDetail.price)));
        //添加中划线
        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // 普通类型有使用信息
        if (orderDetail.composite == PaidCourseOrderDetail.Composite.NORMAL && orderDetail.usage != null && !orderDetail.usage.isEmpty()) {
            // Only the first usage is read here; composite orders show their usages as adapter
            // rows instead.
            PaidCourseOrderDetail.Usage usage = orderDetail.usage.get(0);

            // findViewById yields null for ids missing from the inflated layout, so each usage
            // view is written only if this layout has it.
            if (tv_use_time != null) {
                // 已使用
                TextViewUtils.setTextOrEmpty(tv_use_time, usage.usetime + "分钟");
            }
            // A validdate of 0 shows 无期限. Otherwise days become milliseconds in long arithmetic,
            // so 7 days adds 604,800,000 to createtime.
            if (tv_expiration_time != null) {
                // 过期时间 = 订单创建时间 + 有效天数
                if (usage.validdate != 0) {
                    long expirationTime = orderDetail.createtime +
                            usage.validdate * 1000l * 60l * 60l * 24l;
                    tv_expiration_time.setText(DateTimeUtils.formatDate(expirationTime));
                } else {
                    tv_expiration_time.setText("无期限");
                }
            }
            // The subtraction runs before the string concatenation, so uselimittime 60 and usetime
            // 20 display 40分钟.
            if (tv_remaining_time != null) {
                // 剩余时间
                tv_remaining_time.setText(usage.uselimittime - usage.usetime + "分钟");
            }
        }
    }
}
