/*
 * View holder for one product row. It inflates the row layout, wires two click targets to the
 * listener it is given, and fills the text and a thumbnail from a Product in setData. The info
 * area reports onItemClick and the order button reports onButtonClickListener, each with the
 * clicked view's tag and the holder's current adapter position.
 */
package com.zalvino.student.ui.simulator.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.adapter.BaseAdapter;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Units;
import com.zalvino.student.R;
import com.zalvino.student.util.GlideHelper;

class ProductOrderViewHolder extends BaseAdapter.BaseViewHolder<Product> {

    /**
     * Left package-visible, unlike the other views.
     */
    TextView btnOrder;
    private TextView tvProductName, tvCode, tvExpired, tvPrice, tvSerTime, tvTrainPart;
    private ImageView ivImage;


    public ProductOrderViewHolder(ViewGroup parent, final ProductOrderAdapter.OnProductClickListener onItemClickListener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student__item_product_order, parent, false));
        // A null listener makes the click do nothing. The position is read at click time, so it
        // reflects any moves since the row was bound.
        itemView.findViewById(R.id.layInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, v.getTag(), getAdapterPosition());
                }
            }
        });
        btnOrder = (TextView) itemView.findViewById(R.id.btnOrder);
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onButtonClickListener(v, v.getTag(), getAdapterPosition());
                }
            }
        });
        tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
        tvCode = (TextView) itemView.findViewById(R.id.tvCode);
        tvExpired = (TextView) itemView.findViewById(R.id.tvExpired);
        tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        tvSerTime = (TextView) itemView.findViewById(R.id.tvSerTime);
        ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
        tvTrainPart = (TextView) itemView.findViewById(R.id.tvTrainPart);
    }

    @Override
    protected void setData(Product data) {

        TextViewUtils.setTextOrEmpty(tvCode, data.code);
        // Uses the interval price formatter, unlike the single-price formatter on the detail
        // screen.
        TextViewUtils.setTextOrEmpty(tvPrice, Units.formatPriceFenToRmbInterval(
                itemView.getContext(), data.price));
        TextViewUtils.setTextOrEmpty(tvProductName, data.name);
        TextViewUtils.setTextOrEmpty(tvExpired, data.getValidityDay());

        // Only the first album image is shown. A missing or empty album sets the default image
        // directly, so a recycled row does not keep the previous product's picture.
        if (data.album != null && data.album.size() > 0) {
            GlideHelper.loadIntoView(itemView.getContext(),
                    data.album.get(0), ivImage, R.mipmap.student__product_list_default_image);
        } else {
            ivImage.setImageResource(R.mipmap.student__product_list_default_image);
        }
        // getServiceTime turns 0 into the unlimited label.
        tvSerTime.setText(data.getServiceTime());
        // The text is cleared when the subject is missing, so a recycled row does not show another
        // product's subject.
        if (data.subjectPart != null)
            tvTrainPart.setText(data.subjectPart.getKMText());
        else
            tvTrainPart.setText("");
    }
}
