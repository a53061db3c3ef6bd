/*
 * Renders one numbered cell for a single question in the record grid. The label is the holder's
 * base question number plus its current adapter position. The answer state bound through setData
 * picks both the text color and the background drawable: right, wrong, or the default for
 * unanswered. A click reports the same computed question number and the position to the listener
 * given at construction, if there is one.
 */
package com.zalvino.student.ui.study.subject14.record;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.adapter.BaseAdapter;
import com.zalvino.student.R;

class IndexesViewHolder extends BaseAdapter.BaseViewHolder<Integer> {
    TextView tvIndex;
    private final int baseIndex;

    /**
     * baseIndex is the 1-based question number of the first cell, normally the group's start
     * index; with baseIndex 37, the cell at position 2 is labelled 39.
     */
    public IndexesViewHolder(final int baseIndex, ViewGroup parent, final RecordAdapter.OnIndexClickListener onIndexClickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_question_index, parent, false));
        this.baseIndex = baseIndex;
        tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIndexClickListener != null) {
                    // The position is read at click time, not captured at bind time, so the
                    // reported number matches the cell's current place in the adapter.
                    onIndexClickListener.onIndexClick(baseIndex + getAdapterPosition(), getAdapterPosition());
                }
            }
        });
    }

    @Override
    protected void setData(Integer state) {
        tvIndex.setText(baseIndex + getAdapterPosition() + "");
        tvIndex.setBackgroundResource(getBgResource(state));
        setTextColor(tvIndex, state);
    }

    private void setTextColor(TextView tv, Integer state) {
        Resources resources = tv.getResources();
        if (RecordGroup.STATE_RIGHT == state) {
            tv.setTextColor(resources.getColor(R.color.green_day));
        } else if (RecordGroup.STATE_WRONG == state) {
            tv.setTextColor(resources.getColor(R.color.red_day));
        } else {
            tv.setTextColor(resources.getColor(R.color.text_gray_dark));
        }
    }

    private int getBgResource(Integer state) {
        int resID;
        if (RecordGroup.STATE_RIGHT == state) {
            resID = R.drawable.student__selectable_question_index_right;
        } else if (RecordGroup.STATE_WRONG == state) {
            resID = R.drawable.student__selectable_question_index_wrong;
        } else {
            resID = R.drawable.student__selectable_question_index;
        }
        return resID;
    }
}
