/*
 * Backs the test record list: one header card with the summary stats and chart, followed by one
 * row per record. The header and all rows read the same mDataList, so addAll and clear refresh
 * both through notifyDataSetChanged. mPart decides which optional labels the header and rows show.
 * setPart forwards it to a header that already exists, and onCreateHeaderViewHolder applies it to
 * a header created later.
 */
package com.zalvino.student.ui.mine.test;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.util.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.mine.test.entity.TestRecord;
import com.zalvino.student.ui.widget.HeaderRecyclerViewAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TestRecordListAdapter extends HeaderRecyclerViewAdapter {

    private List<TestRecord> mDataList = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student__list_item_test_record, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(mDataList.get(position));
    }

    @Override
    public int getBasicItemCount() {
        return mDataList.size();
    }

    /**
     * Every row uses type 0, because rows differ only in the label visibility set during bind.
     */
    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    /**
     * Records are appended without clearing, so passing the same list twice shows each record
     * twice.
     */
    public void addAll(List<TestRecord> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    /**
     * This keeps the most recently created header so setPart can update it in place.
     */
    private TestRecordHeaderViewHolder mHeaderView = null;

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student__test_record_header_view_holder, parent, false);
        // The new header takes the current mPart at once, so a part set before the list first
        // appears still applies.
        mHeaderView = new TestRecordHeaderViewHolder(v);
        mHeaderView.setPart(mPart);
        return mHeaderView;
    }

    /**
     * The header receives the whole list on each bind, so its totals cover every loaded record.
     */
    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        ((TestRecordHeaderViewHolder)holder).bind(mDataList);
    }

    private int mPart = Subject.SUBJECT_1.value();
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_date;
        private TextView tv_place_name;
        private TextView tv_map_name;
        private TextView tv_duration;
        private TextView tv_score;
        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);

            tv_place_name = (TextView) itemView.findViewById(R.id.tv_place_name);
            tv_map_name = (TextView) itemView.findViewById(R.id.tv_map_name);

            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
        }


        public void bind(TestRecord testRecord) {
            // The \n in the pattern puts the time on a second line under the date.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd\nHH:mm", Locale.CHINA);
            tv_date.setText(df.format(testRecord.createTime));

            // subject 2
            if (mPart == Subject.SUBJECT_2.value()) {
                tv_place_name.setVisibility(View.VISIBLE);
                TextViewUtils.setTextOrEmpty(tv_place_name, testRecord.placename);
            } else {
                tv_place_name.setVisibility(View.GONE);
            }

            // subject 3
            if (mPart == Subject.SUBJECT_3.value()) {
                tv_map_name.setVisibility(View.VISIBLE);
                TextViewUtils.setTextOrEmpty(tv_map_name, testRecord.mapname);
            } else {
                tv_map_name.setVisibility(View.GONE);
            }

            // useTime is split into minutes and seconds without zero padding, so 125 shows as
            // 2'5".
            tv_duration.setText(testRecord.useTime / 60 + "\'" + testRecord.useTime % 60 + "\"");
            tv_score.setText(testRecord.score + "分");
            // Scores below 90 show red and scores of 90 and above show green, the same pass mark
            // the header counts.
            if (testRecord.score < 90) {
                tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.status_red));
            } else {
                tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.green));
            }
        }
    }

    /**
     * The header updates at once, but rows pick up the new part only when they are next bound,
     * since no notify is issued here.
     */
    public void setPart(int part) {
        mPart = part;
        if (mHeaderView != null) {
            mHeaderView.setPart(part);
        }
    }
}
