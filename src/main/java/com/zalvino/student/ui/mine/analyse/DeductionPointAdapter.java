/*
 * Keeps its own list of DeductionPoint and rebinds everything on each change. A screen replaces
 * the data by calling clear and then addAll. Each call notifies a full data-set change, and
 * onBindViewHolder copies a point's name and times into the two TextViews cached by the
 * ViewHolder.
 */
package com.zalvino.student.ui.mine.analyse;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.entity.DeductionPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of deduction points: each cell shows the point's name and how often it was missed.
 */
public class DeductionPointAdapter extends RecyclerView.Adapter<DeductionPointAdapter.ViewHolder> {

    /**
     * Owned here, with callers' elements copied in, so a caller changing its own list later does
     * not alter the rows until addAll is called again.
     */
    private final List<DeductionPoint> mDataList = new ArrayList<>();

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to what is already there, so refreshing without clear duplicates the rows. A null
     * list adds nothing but still triggers a rebind.
     */
    public void addAll(List<DeductionPoint> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.deduction_point_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeductionPoint deductionPoint = mDataList.get(position);
        holder.tvName.setText(deductionPoint.name);
        holder.tvTimes.setText(deductionPoint.times);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are found once, when the row is created, so binding a recycled row does no
         * tree search.
         */
        final TextView tvName;
        final TextView tvTimes;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.deduction_point_name);
            tvTimes = (TextView) itemView.findViewById(R.id.deduction_point_times);
        }
    }
}
