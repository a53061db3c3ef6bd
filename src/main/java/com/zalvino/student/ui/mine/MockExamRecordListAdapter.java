/*
 * Feeds a list of mock exam records into a RecyclerView with one summary header followed by one
 * row per record. Callers load data with addAll or clear, which replace nothing but append or
 * empty the shared list and refresh the whole adapter. The header receives the entire list on each
 * bind, while each row receives the record at its position. The selected part is held here and
 * read by rows at bind time; it is also pushed into the header holder once that holder exists.
 */
package com.zalvino.student.ui.mine;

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

public class MockExamRecordListAdapter extends HeaderRecyclerViewAdapter {

    /**
     * Owned by the adapter and shared by row binding, the header bind and the item count; addAll
     * appends, so reloading needs clear first to avoid duplicates.
     */
    private List<TestRecord> mDataList = new ArrayList<>();
    /**
     * Kept only so setPart can reach the live header; it stays null until the header holder is
     * first created.
     */
    private MockExamRecordViewHolder mHeaderView = null;
    /**
     * Part code compared against Subject values to choose which columns a row shows and how its
     * score is rendered.
     */
    private int mPart = Subject.SUBJECT_1.value();

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student__list_item_mock_exam_record, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder)holder).bind(mDataList.get(position));
    }

    @Override
    public int getBasicItemCount() {
        return mDataList.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // Every row uses the same type, so one ItemViewHolder layout serves all records.
        return 0;
    }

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
        // Tells the base adapter to reserve a header slot in front of the data rows.
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(MockExamRecordViewHolder.RESOURCE_ID, parent, false);
        // The current part is passed in so the header title and column labels match the rows from
        // the start.
        mHeaderView = new MockExamRecordViewHolder(v, mPart);
        return mHeaderView;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        ((MockExamRecordViewHolder)holder).bind(mDataList);
    }

    /**
     * Rows read mPart only when they are bound, so rows already on screen show the new part after
     * they are next rebound; the header is updated at once if it exists.
     */
    public void setPart(int part) {
        mPart = part;
        if (mHeaderView != null) mHeaderView.setPart(part);
    }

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

        public void bind(TestRecord mockExamRecord) {
            // The pattern puts the date and the time on two lines of the same TextView.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd\nHH:mm", Locale.CHINA);
            tv_date.setText(df.format(mockExamRecord.createTime));

            if (mPart == Subject.SUBJECT_2.value()) {
                tv_place_name.setVisibility(View.VISIBLE);
                TextViewUtils.setTextOrEmpty(tv_place_name, mockExamRecord.placename);
            } else {
                tv_place_name.setVisibility(View.GONE);
            }
            if (mPart == Subject.SUBJECT_3.value()) {
                tv_map_name.setVisibility(View.VISIBLE);
                TextViewUtils.setTextOrEmpty(tv_map_name, mockExamRecord.mapname);
            } else {
                tv_map_name.setVisibility(View.GONE);
            }
            // Splits useTime by 60 into a minutes'seconds" pair, e.g. 125 gives 2'5".
            tv_duration.setText(mockExamRecord.useTime / 60 + "'" + mockExamRecord.useTime % 60 + "\"");
            // These two parts show passed topics over total topics instead of a numeric score.
            if (mPart == Subject.SUBJECT_5.value() || mPart == Subject.SUBJECT_6.value()) {
                tv_score.setText(mockExamRecord.passTopic + "/" + mockExamRecord.totalTopic);
                // Green only when every topic passed, e.g. 10/10 is green and 8/10 is red.
                if (mockExamRecord.passTopic >= mockExamRecord.totalTopic) {
                    tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.green));
                } else {
                    tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.status_red));
                }
            } else {
                tv_score.setText(mockExamRecord.score + "分");
                // The same 90 cut-off as the header's pass count, so a row shown in green is one
                // the header counts as passed.
                if (mockExamRecord.score < 90) {
                    tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.status_red));
                } else {
                    tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.green));
                }
            }
        }
    }
}
