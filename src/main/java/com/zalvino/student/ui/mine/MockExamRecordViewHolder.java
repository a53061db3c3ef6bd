/*
 * Renders the summary header for mock exam records: a line chart of the last seven days plus
 * count, pass, average duration and average score figures. The constructor finds every view and
 * configures the chart once, then applies the part, which sets the title and which column labels
 * are visible. bind computes the totals from the list, converts the list to chart entries through
 * ChartUtils, and hands them to setData, which either refreshes the chart's existing data set or
 * builds and styles a new one. The x axis is measured in whole days, derived by dividing
 * millisecond times by the length of one day.
 */
package com.zalvino.student.ui.mine;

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
import com.zalvino.student.ui.mine.test.entity.TestRecord;
import com.zalvino.student.util.ChartUtils;
import com.zalvino.ui.student.details.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MockExamRecordViewHolder extends RecyclerView.ViewHolder {

    public static final int RESOURCE_ID = R.layout.student__mock_exam_record_view_holder;
    /**
     * A step of one x unit, i.e. one day, so each day gets at most one label.
     */
    public static final float X_AXIS_GRANULARITY = 1f;
    /**
     * Milliseconds in one day, 1000 * 3600 * 24 = 86,400,000; millisecond times divided by it give
     * day numbers on the x axis.
     */
    public static final int MS_TO_X_AXIS_UNIT = 1000 * 3600 * 24;

    /**
     * Replaced by the constructor argument through setPart, so the 1 only holds until construction
     * finishes.
     */
    private int mPart = 1;

    private TextView tv_title;

    private LineChart line_chart;
    private View lay_statistic;
    private TextView tv_exam_count;
    private TextView tv_pass_times;
    private TextView tv_avg_duration;
    private TextView tv_avg_score;
    private TextView tv_place_name;
    private TextView tv_map_name;
    private TextView tv_score;

    public MockExamRecordViewHolder(View itemView, int part) {
        super(itemView);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        line_chart = (LineChart) itemView.findViewById(R.id.line_chart);
        initChart();

        lay_statistic = itemView.findViewById(R.id.lay_statistic);
        tv_exam_count = (TextView) itemView.findViewById(R.id.tv_exam_count);
        tv_pass_times = (TextView) itemView.findViewById(R.id.tv_pass_times);
        tv_avg_duration = (TextView) itemView.findViewById(R.id.tv_avg_duration);
        tv_avg_score = (TextView) itemView.findViewById(R.id.tv_avg_score);
        tv_place_name = (TextView) itemView.findViewById(R.id.tv_place_name);
        tv_map_name = (TextView) itemView.findViewById(R.id.tv_map_name);
        tv_score = (TextView) itemView.findViewById(R.id.tv_score);

        setPart(part);
    }

    /**
     * Fixes the y axis at 0 to 100 and allows only horizontal drag and zoom. It hides the right
     * axis, legend and description, and lets DayAxisValueFormatter turn x values into labels. The
     * x values are day numbers as set up in setData.
     */
    private void initChart() {
        line_chart.setNoDataText("没有数据");
        line_chart.setNoDataTextColor(itemView.getContext().getResources().getColor(R.color.gray_99));
        line_chart.setDrawGridBackground(false);
        line_chart.getDescription().setEnabled(false);
        line_chart.setTouchEnabled(true);
        line_chart.setDragEnabled(true);
        line_chart.setScaleXEnabled(true);
        line_chart.setScaleYEnabled(false);
        line_chart.setPinchZoom(true);
        XAxis xAxis = line_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(X_AXIS_GRANULARITY);
        // Seven labels, one for each day of the window that setData sets.
        xAxis.setLabelCount(7);
        // Half a unit of padding at each end keeps the first and last points off the axis edges.
        xAxis.setSpaceMin(0.5f);
        xAxis.setSpaceMax(0.5f);
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(line_chart);
        xAxis.setValueFormatter(xAxisFormatter);
        YAxis leftAxis = line_chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMaximum(100);
        leftAxis.setAxisMinimum(0);
        leftAxis.setGranularity(1);
        leftAxis.enableGridDashedLine(10, 0, 0);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        line_chart.getAxisRight().setEnabled(false);
        line_chart.animateX(2500);
        Legend l = line_chart.getLegend();
        l.setEnabled(false);
    }

    public void bind(List<TestRecord> dataList) {
        // Placeholders are written first, so an empty list leaves zero values on screen; the
        // average score keeps its placeholder because it is only overwritten for a non-empty list.
        tv_exam_count.setText("0次");
        tv_pass_times.setText("0次");
        tv_avg_duration.setText("0'0\"");
        tv_avg_score.setText("0分");
        int passTimes = 0;
        long totalDuration = 0;
        long totalScore = 0;
        // A null list is swapped for an empty one so the loop, ChartUtils and size() calls below
        // never see null.
        if (dataList == null || dataList.size() == 0) {
            dataList = new ArrayList<>();
        }
        for (TestRecord testRecord : dataList) {
            // Pass means a score of at least 90, matching the red/green colouring of the adapter
            // rows.
            if (testRecord.score >= 90) passTimes++;
            totalDuration += testRecord.useTime;
            totalScore += testRecord.score;
        }
        List<Entry> values = ChartUtils.getLast7DaysData2(dataList);
        setData(values);
        long avgDuration = 0;
        // Guarded against division by zero; e.g. durations 100 and 200 average 150, shown below as
        // 2'30".
        if (!dataList.isEmpty()) avgDuration = totalDuration / dataList.size();
        tv_exam_count.setText(dataList.size() + "次");
        tv_pass_times.setText(passTimes + "次");
        tv_avg_duration.setText(avgDuration / 60 + "'" + avgDuration % 60 + "\"");
        // Long division truncates, e.g. scores 90 and 89 total 179, giving an average of 89.
        if (!dataList.isEmpty()) tv_avg_score.setText(totalScore / dataList.size() + "分");
    }

    /**
     * Puts the entries on the chart inside a fixed seven-day x range ending today.
     */
    private void setData(List<Entry> values) {
        // An empty list gets one default Entry so the chart always has a data set to draw or
        // update; this adds to the caller's list.
        if (values.isEmpty()) {
            values.add(new Entry());
        }

        Calendar calendar = Calendar.getInstance();
        // Today's end-of-day time expressed in days.
        float endTime = DateTimeUtils.getDayEndTimeMS(calendar.getTimeInMillis()) / MS_TO_X_AXIS_UNIT;
        // Moving back six days makes the window seven calendar days long, counting today.
        calendar.setTimeInMillis(System.currentTimeMillis() - MS_TO_X_AXIS_UNIT * 6);
        float beginTime = DateTimeUtils.getDayBeginTimeMS(calendar.getTimeInMillis()) / MS_TO_X_AXIS_UNIT;

        XAxis xAxis = line_chart.getXAxis();
        // Both bounds move by half a day to line up with the day positions that
        // DayAxisValueFormatter labels.
        xAxis.setAxisMinimum(beginTime + 0.5f);
        xAxis.setAxisMaximum(endTime + 0.5f);

        LineDataSet set1;

        // On a rebind the existing data set is reused and only its values are swapped, so the
        // styling below is applied once; both notify calls are needed for the chart to recompute
        // from the new values.
        if (line_chart.getData() != null && ((LineData) line_chart.getData()).getDataSetCount() > 0) {
            set1 = (LineDataSet) ((LineData) line_chart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((LineData) line_chart.getData()).notifyDataChanged();
            line_chart.notifyDataSetChanged();
        } else {
            //create a dataset and give it a type
            set1 = new LineDataSet(values, "DataSet 1");
            set1.setDrawIcons(false);
            set1.enableDashedLine(10, 0, 0);
            set1.setHighLightColor(itemView.getContext().getResources().getColor(R.color.orange));
            set1.enableDashedHighlightLine(10, 5, 0);
            set1.setColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
            set1.setCircleColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            // Zero decimal places, so point values show as whole numbers.
            set1.setValueFormatter(new DefaultValueFormatter(0));
            set1.setDrawValues(true);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[] {10, 5}, 0));
            set1.setFormSize(15.f);

            if (Utils.getSDKInt() >= 18) {
                // API 18 and above fill with the fade drawable, older ones with a plain color
                Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.student__fade_green);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            // create a data object with the data sets
            LineData data = new LineData(dataSets);
            // set data
            line_chart.setData(data);
        }
    }

    /**
     * Codes 1 to 6 set the title and show the statistics block; any other code leaves the title
     * and the block's visibility unchanged. The column label rules below are applied for every
     * code.
     */
    public void setPart(int part) {
        mPart = part;
        switch (mPart) {
            case 1:
                tv_title.setText("科目一模拟考试成绩");
                lay_statistic.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_title.setText("科目二模拟考试成绩");
                lay_statistic.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_title.setText("科目三模拟考试成绩");
                lay_statistic.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_title.setText("科目四模拟考试成绩");
                lay_statistic.setVisibility(View.VISIBLE);
                break;
            case 5:
                tv_title.setText("基础训练模拟考试成绩");
                lay_statistic.setVisibility(View.VISIBLE);
                break;
            case 6:
                tv_title.setText("灯光训练模拟考试成绩");
                lay_statistic.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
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
        // Parts 5 and 6 rows show passed/total topics, so this column label is different from the
        // one used for numeric scores.
        if (mPart == Subject.SUBJECT_5.value() || mPart == Subject.SUBJECT_6.value()) {
            tv_score.setText("模考成绩");
        } else {
            tv_score.setText("模考分数");
        }
    }
}
