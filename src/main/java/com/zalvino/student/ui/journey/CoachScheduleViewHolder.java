/*
 * Renders one CoachScheduling slot in the schedule list: the time range, an availability line and
 * a check mark for the selected row. setData asks ReserveHelper whether the slot is expired or
 * full and disables the row and its texts in those cases, while setSelected toggles the selected
 * state on the row, texts and check icon. The availability text depends on whether tv_description
 * is already selected, so it follows whatever selected state was set before setData runs.
 */
package com.zalvino.student.ui.journey;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.adapter.SelectableAdapter;
import com.zalvino.student.R;
import com.zalvino.student.entity.CoachScheduling;

import java.util.Locale;

class CoachScheduleViewHolder extends SelectableAdapter.SelectableViewHolder<CoachScheduling> {
    TextView tv_time, tv_description;
    ImageView iv_selected;

    public CoachScheduleViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__list_item_coach_schedule, parent, false));

        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_description = (TextView) itemView.findViewById(R.id.tv_description);
        iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
    }

    @Override
    public void setData(CoachScheduling data) {
        // If either time is missing the row shows "暂无"; otherwise it reads like "08:00 - 10:00".
        if (TextUtils.isEmpty(data.beginTime) || TextUtils.isEmpty(data.endTime)) {
            tv_time.setText("暂无");
        } else {
            tv_time.setText(String.format(Locale.CHINA, "%s - %s", data.beginTime, data.endTime));
        }

        boolean isTimeValid = ReserveHelper.isTimeValid(data);
        boolean isNumValid = ReserveHelper.isNumValid(data);
        boolean enabled = true;
        // Expiry is checked first, so a slot that is both expired and full shows the expired
        // message.
        if (!isTimeValid) {
            tv_description.setText("已过期，不可预约");
            enabled = false;
        } else if (!isNumValid) {
            tv_description.setText("名额已满，不可预约");
            enabled = false;
        } else if (tv_description.isSelected()) {
            tv_description.setText("已约" + data.enroll + "人，共" + data.quota + "个名额");
        } else {
            tv_description.setText(Html.fromHtml("已约<font color=\"#22ac38\">" + data.enroll + "</font>人，共" + data.quota + "个名额"));
        }
        // enabled starts true on every bind, so a reused holder that showed a disabled slot is
        // enabled again for a valid one.
        itemView.setEnabled(enabled);
        tv_time.setEnabled(enabled);
        tv_description.setEnabled(enabled);

    }

    @Override
    public void setSelected(boolean isSelected) {
        itemView.setSelected(isSelected);
        tv_time.setSelected(isSelected);
        tv_description.setSelected(isSelected);

        if (isSelected)
            iv_selected.setVisibility(View.VISIBLE);
        else
            iv_selected.setVisibility(View.GONE);
    }
}
