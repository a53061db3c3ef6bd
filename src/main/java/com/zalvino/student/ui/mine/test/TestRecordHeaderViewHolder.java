/*
 * Fills the summary card above the test record list: counts, passes, averages and a line chart of
 * scores over the last seven days. The constructor finds the views and configures the chart once.
 * bind recomputes the stats from the whole record list and passes chart entries to setData.
 * setData either reuses the existing data set or builds a styled one on first use. setPart sets
 * the title and which of the place and map labels is visible, independently of bind.
 */
package com.zalvino.student.ui.mine.test;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.zalvino.student.R;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.mine.DayAxisValueFormatter;
import com.zalvino.student.ui.mine.test.entity.TestRecord;
import com.zalvino.student.util.ChartUtils;
import com.zalvino.ui.student.details.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TestRecordHeaderViewHolder extends RecyclerView.ViewHolder {

    public static final int RESOURCE_ID = R.layout.student__test_record_header_view_holder;
    /**
     * This is the number of milliseconds in one day, 86,400,000. Dividing a timestamp by it turns
     * the x axis into day units, so 86,400,000 ms becomes 1.0.
     */
    public static final int MS_TO_X_AXIS_UNIT = 1000 * 60 * 60 * 24;
    /**
     * The left axis also uses this value as its step, where it means one score point.
     */
    public static final float X_AXIS_GRANULARITY = 1f;

    private TextView tv_title;
    private TextView tv_exam_count;
    private TextView tv_pass_times;
    private TextView tv_avg_duration;
    private TextView tv_avg_score;
    private LineChart line_chart;
    private TextView tv_place_name;
    private TextView tv_map_name;

    /**
     * This holds the subject value for this card; it stays at subject 1 until setPart changes it.
     */
    private int mPart = Subject.SUBJECT_1.value();

    public TestRecordHeaderViewHolder(View itemView) {
        super(itemView);

        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        line_chart = (LineChart) itemView.findViewById(R.id.line_chart);
        // initChart configures line_chart, so it has to run after that view has been looked up.
        initChart();

        tv_exam_count = (TextView) itemView.findViewById(R.id.tv_exam_count);
        tv_pass_times = (TextView) itemView.findViewById(R.id.tv_pass_times);
        tv_avg_duration = (TextView) itemView.findViewById(R.id.tv_avg_duration);
        tv_avg_score = (TextView) itemView.findViewById(R.id.tv_avg_score);

        tv_place_name = (TextView) itemView.findViewById(R.id.tv_place_name);
        tv_map_name = (TextView) itemView.findViewById(R.id.tv_map_name);
    }

    private void initChart() {
        line_chart.setNoDataText("没有数据");
        line_chart.setNoDataTextColor(
                itemView.getContext().getResources().getColor(R.color.gray_99));
        line_chart.setDrawGridBackground(false);
        // no description text
        line_chart.getDescription().setEnabled(false);
        // enable touch gestures
        line_chart.setTouchEnabled(true);
        // enable scaling and dragging
        line_chart.setDragEnabled(true);
        // Only horizontal scaling is allowed, so the fixed score range on the y axis always stays
        // in view.
        line_chart.setScaleXEnabled(true);
        line_chart.setScaleYEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        line_chart.setPinchZoom(true);

        XAxis xAxis = line_chart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(X_AXIS_GRANULARITY); // minimum axis-step (interval) is 1 day
        xAxis.setLabelCount(7);

        xAxis.setSpaceMin(0.5f);
        xAxis.setSpaceMax(0.5f);
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(line_chart);
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis leftAxis = line_chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // The y axis is pinned to 0 to 100, so every bind draws scores on the same scale.
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(X_AXIS_GRANULARITY);
        // With a gap length of 0, the dash effect draws the grid lines solid.
        leftAxis.enableGridDashedLine(10f, 0f, 0f);
        leftAxis.setDrawZeroLine(false);
        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        line_chart.getAxisRight().setEnabled(false);

        line_chart.animateX(2500);

        // hide the legend
        Legend l = line_chart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Fills the card from the full record list, whatever its length, and also refreshes the chart.
     */
    public void bind(List<TestRecord> dataList) {

        // The four stats are reset first, so an empty list leaves the card showing zero counts and
        // 0'0".
        tv_exam_count.setText("0次");
        tv_pass_times.setText("0次");
        tv_avg_duration.setText("0'0\"");
        tv_avg_score.setText("0分");

        // Null or empty input becomes an empty list, so the loop, the chart call and the averages
        // below need no special case.
        if (dataList == null || dataList.size() == 0) {
            dataList = new ArrayList<>();
        }

        int passTimes = 0;
        long totalDuration = 0;
        long totalScore = 0;
        for (TestRecord testRecord : dataList) {
            // A score of 90 or more counts as a pass; the list rows use the same mark to choose
            // their color.
            if (testRecord.score >= 90) {
                passTimes++;
            }
            totalDuration += testRecord.useTime;
            totalScore += testRecord.score;
        }

        // ChartUtils builds the entries from the whole list, and setData then pins the x range to
        // the seven-day window.
        List<Entry> values = ChartUtils.getLast7DaysData2(dataList);

        setData(values);

        // This is the integer average of useTime. For example, 95 and 130 give 225 / 2 = 112,
        // which the lines below show as 1'52".
        long avgDuration = 0;
        if (!dataList.isEmpty()) {
            avgDuration = totalDuration / dataList.size();
        }

        tv_exam_count.setText(dataList.size() + "次");
        tv_pass_times.setText(passTimes + "次");
        tv_avg_duration.setText(avgDuration / 60 + "\'" + avgDuration % 60 + "\"");
        // The average score is written only for a non-empty list, otherwise the reset 0分 stays.
        // The division truncates, so 95 and 88 give 91.
        if (!dataList.isEmpty()) {
            tv_avg_score.setText(totalScore / dataList.size() + "分");
        }
    }

    /**
     * An empty list gets one default Entry so that a data set still exists to draw. This adds to
     * the caller's list itself.
     */
    private void setData(List<Entry> values) {
        if (values.isEmpty()) {
            values.add(new Entry());
        }

        Calendar calendar = Calendar.getInstance();

        // x axis spans the last 7 days, in day units
        float endTime = DateTimeUtils.getDayEndTimeMS(calendar.getTimeInMillis()) / MS_TO_X_AXIS_UNIT;
        // Stepping back six days from now makes the window today plus the six days before it.
        calendar.setTimeInMillis(System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 6L));
        // Both bounds are turned into day units, the same scale the x axis granularity and
        // MS_TO_X_AXIS_UNIT describe.
        float beginTime = DateTimeUtils.getDayBeginTimeMS(calendar.getTimeInMillis()) / MS_TO_X_AXIS_UNIT;

        XAxis xAxis = line_chart.getXAxis();
        // Both bounds shift by the same half day, so the window width stays endTime minus
        // beginTime.
        xAxis.setAxisMinimum(beginTime + 0.5f);
        xAxis.setAxisMaximum(endTime + 0.5f);

        // On a later bind the existing data set is reused, so only its values change and its
        // styling stays. Both notify calls let the chart recompute its data bounds before
        // redrawing.
        if (line_chart.getData() != null && line_chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) line_chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            line_chart.getData().notifyDataChanged();
            line_chart.notifyDataSetChanged();
        } else {
            LineDataSet set1;

            set1 = new LineDataSet(values, "DataSet 1");

            set1.setDrawIcons(false);

            // draw dashed line
            set1.enableDashedLine(10f, 0f, 0f);

            set1.setHighLightColor(itemView.getContext().getResources().getColor(R.color.orange));

            set1.enableDashedHighlightLine(10f, 5f, 0f);

            // line thickness and point size
            set1.setLineWidth(1f);

            set1.setColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
            set1.setCircleColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
            set1.setCircleRadius(3f);

            set1.setDrawCircleHole(false);

            // Point labels above each point are drawn with no decimal places.
            set1.setValueFormatter(new DefaultValueFormatter(0));
            set1.setDrawValues(true);
            set1.setValueTextSize(9);

            // set the filled area
            set1.setDrawFilled(true);

            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.student__fade_green);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            line_chart.setData(data);
        }

    }

    /**
     * Sets the title and the label visibility for a subject. When Subject.valueOf returns null,
     * mPart is still stored but the views stay as they were.
     */
    public void setPart(int part) {
        mPart = part;
        Subject part1 = Subject.valueOf(mPart);
        if(part1 != null) {
            switch (part1) {
                case SUBJECT_1:
                    tv_title.setText("科目一测评");
                    break;
                case SUBJECT_2:
                    tv_title.setText("科目二测评");
                    break;
                case SUBJECT_3:
                    tv_title.setText("科目三测评");
                    break;
                case SUBJECT_4:
                    tv_title.setText("科目四测评");
                    break;
            }

            // The place label shows only for subject 2 and the map label only for subject 3, the
            // same rule the list rows follow.
            if (mPart == Subject.SUBJECT_2.value()) {
                tv_place_name.setVisibility(View.VISIBLE);
            } else {
                tv_place_name.setVisibility(View.GONE);
            }

            if (mPart == Subject.SUBJECT_3.value()) {
                tv_map_name.setVisibility(View.VISIBLE);
            } else {
                tv_map_name.setVisibility(View.GONE);
            }
        }
    }
}
