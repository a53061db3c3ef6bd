/*
 * Shows one sprint test record in a row: the date, the level text, the score and the time used.
 * createtime is taken as epoch milliseconds and formatted as month-day, and usetime is formatted
 * by Units.formatToMinuteZh.
 */
package com.zalvino.student.ui.study.subject14.record;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.adapter.BaseAdapter;
import com.xw.common.util.Units;
import com.zalvino.student.R;
import com.zalvino.student.entity.SprintTestRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SprintRecordViewHolder extends BaseAdapter.BaseViewHolder<SprintTestRecord> {

    private TextView tvDate;
    private TextView tvLevel;
    private TextView tvScore;
    private TextView tvUseTime;
    /**
     * The "M-dd" pattern gives no leading zero on the month, so March 5 shows as "3-05".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("M-dd", Locale.CHINA);

    public SprintRecordViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_sprint_test_record, parent, false));

        tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        tvLevel = (TextView) itemView.findViewById(R.id.tvLevel);
        tvScore = (TextView) itemView.findViewById(R.id.tvScore);
        tvUseTime = (TextView) itemView.findViewById(R.id.tvUseTime);
    }

    @Override
    protected void setData(SprintTestRecord data) {
        tvDate.setText(dateFormat.format(new Date(data.createtime)));
        // When level is null the view is cleared, so a recycled row does not show
        // the previous record's level.
        if (data.level != null) {
            tvLevel.setText(data.level.text);
        } else {
            tvLevel.setText("");
        }
        // A score of 90 shows as "90分".
        tvScore.setText(String.format(Locale.CHINA, "%d分", data.score));
        tvUseTime.setText(Units.formatToMinuteZh(data.usetime));
    }
}
