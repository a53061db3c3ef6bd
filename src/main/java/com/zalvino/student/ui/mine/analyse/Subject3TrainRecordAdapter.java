/*
 * Lists subject-three training records under a statistics header. Each onCreateHeaderViewHolder
 * call builds a new header holder and starts its statistics request, and onBindHeaderView does
 * nothing, so header data loads only when the header is created. Each record row shows its time
 * span, duration and route name, plus a score unless its type is 1. Tapping a row opens
 * Subject3TrajectoryActivity for that record.
 */
package com.zalvino.student.ui.mine.analyse;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.util.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.entity.Part3TrainProcessRecord;
import com.zalvino.student.ui.trajectory.Subject3TrajectoryActivity;
import com.zalvino.student.ui.widget.HeaderRecyclerViewAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Subject3TrainRecordAdapter extends HeaderRecyclerViewAdapter {

    private List<Part3TrainProcessRecord> mDataList = new ArrayList<>();

    private Subject3TrainAnalyseHeaderViewHolder mHeaderView = null;

    /**
     * Keeps the caller's list itself rather than a copy; the rows read it directly, so it must not
     * be null, and later changes to it appear once the adapter is notified.
     */
    public Subject3TrainRecordAdapter(List<Part3TrainProcessRecord> dataList) {
        mDataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student__list_item_subject3_train_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setData(mDataList.get(position));
    }

    @Override
    public int getBasicItemCount() {
        return mDataList.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // All rows share one layout, so there is one type.
        return 0;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(Subject3TrainAnalyseHeaderViewHolder.RESOURCE_ID, parent, false);

        // Creating the header starts a network request each time, not at bind time.
        mHeaderView = new Subject3TrainAnalyseHeaderViewHolder(v);
        mHeaderView.requestTrainStatisticsData();

        return mHeaderView;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final View lay_score;
        public TextView tv_period;
        public TextView tv_total_time;
        public TextView tv_score;
        public TextView tv_line;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            lay_score = view.findViewById(R.id.lay_score);
            tv_period = view.findViewById(R.id.tv_period);
            tv_total_time = view.findViewById(R.id.tv_total_time);
            tv_score = view.findViewById(R.id.tv_score);
            tv_line = view.findViewById(R.id.tv_line);
        }

        public void setData(final Part3TrainProcessRecord data) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            DateFormat df2 = new SimpleDateFormat("HH:mm", Locale.CHINA);

            // The start time shows the date and minutes, and the end time shows only hours and
            // minutes.
            tv_period.setText(df.format(data.starttime) + " - " + df2.format(data.endtime));
            // totaltime is split by 60 into a whole part and a remainder, so 125 gives 2'5".
            tv_total_time.setText(data.totaltime / 60 + "'" + data.totaltime % 60 + "\"");

            // Type 1 records hide the score and open the trajectory with the id alone; all other
            // types show the score and pass an extra true flag.
            if (data.traintype == 1) {
                lay_score.setVisibility(View.GONE);

                // The listener is set again on every bind, so a reused row opens the record it
                // currently shows.
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.getContext().startActivity(Subject3TrajectoryActivity.newIntent(v.getContext(), data.id));
                    }
                });
            } else {
                lay_score.setVisibility(View.VISIBLE);

                tv_score.setText(data.finalscore + "分");
                // Below 90 is red and 90 or above is green, so 90 counts as a pass here, unlike
                // the header's rule of above 90.
                if (data.finalscore < 90) {
                    tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.status_red));
                } else {
                    tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.green));
                }

                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.getContext().startActivity(Subject3TrajectoryActivity.newIntent(v.getContext(), data.id, true));
                    }
                });
            }

            TextViewUtils.setTextOrEmpty(tv_line, data.mapname);
        }
    }
}
