/*
 * Binds a list of Part2TrainProcessRecord to rows of the training-log layout, one row per record.
 * Each row shows the time span, duration, score and place, colours the score against an 80-point
 * threshold, and reports taps to an optional listener.
 */
package com.zalvino.student.ui.mine.analyse;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.util.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.entity.Part2TrainProcessRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Part2TrainProcessRecord}.
 */
public class Subject2TrainRecordAdapter extends RecyclerView.Adapter<Subject2TrainRecordAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy, so changes the caller makes show up once
     * the adapter is notified.
     */
    private final List<Part2TrainProcessRecord> mValues;
    /**
     * May be null, in which case row taps do nothing.
     */
    private final Subject2TrainRecordFragment.OnSubject2TrainRecordClickListener mListener;

    public Subject2TrainRecordAdapter(List<Part2TrainProcessRecord> items, Subject2TrainRecordFragment.OnSubject2TrainRecordClickListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student__list_item_subject2_train_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView tv_period;
        public TextView tv_total_time;
        public TextView tv_score;
        public TextView tv_place;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tv_period = (TextView) view.findViewById(R.id.tv_period);
            tv_total_time = (TextView) view.findViewById(R.id.tv_total_time);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_place = (TextView) view.findViewById(R.id.tv_place);
        }

        public void setData(final Part2TrainProcessRecord data) {
            // The start is shown with date and time and the end with only hour and minute, joined
            // as one span.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            DateFormat df2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
            tv_period.setText(df.format(data.starttime) + " - " + df2.format(data.endtime));
            // Whole sixties go before the apostrophe and the remainder after, with no zero
            // padding: 125 gives 2'5".
            tv_total_time.setText(data.totaltime / 60 + "'" + (data.totaltime % 60) + "\"");
            tv_score.setText(data.finalscore + "分");
            // A final score below 80 is red, and 80 or more is green.
            if (data.finalscore < 80) {
                tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.status_red));
            } else {
                tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.green));
            }
            TextViewUtils.setTextOrEmpty(tv_place, data.placename);
            // The click listener is set on every bind, so a recycled row reports the record it
            // currently shows.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onSubject2TrainRecordClick(data);
                    }
                }
            });
        }
    }
}
