/*
 * Supplies RecyclerView rows for PaidCourseOrderDetail.Usage entries, each inflated from
 * student__item_sub_product into a SubProductHolder. The clear and addAll calls that callers use
 * come from BaseAdapter.
 */
package com.zalvino.student.ui.product;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xw.common.adapter.BaseAdapter;
import com.zalvino.student.R;
import com.zalvino.student.entity.PaidCourseOrderDetail;

public class SubProductAdapter extends BaseAdapter<PaidCourseOrderDetail.Usage, SubProductHolder> {

    @Override
    public SubProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubProductHolder(
            LayoutInflater.from(parent.getContext())
            .inflate(R.layout.student__item_sub_product, parent, false)
        );
    }
}
