/*
 * Adapter for product rows that gives every view holder it creates the same click listener. Set
 * the listener before any rows are created, because each holder keeps the value it received when
 * it was built.
 */
package com.zalvino.student.ui.simulator.product;

import android.view.View;
import android.view.ViewGroup;

import com.xw.common.adapter.BaseAdapter;

public class ProductOrderAdapter extends BaseAdapter<Product, ProductOrderViewHolder> {

    private OnProductClickListener onProductClickListener;

    @Override
    public ProductOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductOrderViewHolder(parent, onProductClickListener);
    }

    public ProductOrderAdapter setOnProductClickListener(OnProductClickListener onProductClickListener) {
        this.onProductClickListener = onProductClickListener;
        return this;
    }

    /**
     * Adds an order-button callback to the row callback inherited from OnItemClickListener.
     */
    public interface OnProductClickListener extends OnItemClickListener {
        void onButtonClickListener(View view, Object v, int position);
    }
}
