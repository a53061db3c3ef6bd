/*
 * Binds one row of the trajectory list. Rows show no data of their own, and selection is shown by
 * the check image and by cyan rather than white text.
 */
package com.zalvino.student.ui.trajectory;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.adapter.SelectableAdapter;
import com.zalvino.student.R;

class TrajectoryViewHolder extends SelectableAdapter.SelectableViewHolder<Object> {
    private ImageView ivSelected;
    private TextView tvName;
    private TextView tvTime;

    public TrajectoryViewHolder(View itemView) {
        super(itemView);

        ivSelected = (ImageView) itemView.findViewById(R.id.ivSelected);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);

        // A LayoutTransition on the row root animates ivSelected appearing and disappearing when
        // setSelected switches it between VISIBLE and GONE.
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).setLayoutTransition(new LayoutTransition());
        }
    }

    @Override
    public void setData(Object o) {
        
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Name and time always change color together, so both show the same selection state.
        if (isSelected) {
            ivSelected.setVisibility(View.VISIBLE);
            tvName.setTextColor(itemView.getResources().getColor(R.color.cyan_text));
            tvTime.setTextColor(itemView.getResources().getColor(R.color.cyan_text));
        } else {
            ivSelected.setVisibility(View.GONE);
            tvName.setTextColor(itemView.getResources().getColor(R.color.white));
            tvTime.setTextColor(itemView.getResources().getColor(R.color.white));
        }
    }
}
