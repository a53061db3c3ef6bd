/*
 * Drives the header of the subject-three training analysis list: a five-axis radar chart of pass
 * rates, five tab views, two title labels, a summary line and a two-column grid of deduction
 * points. Every structure is indexed by subject position 0 to 4, shared by mSubjects,
 * mTrainSubjectStatistics, mAllDeductionPoints, the radar entries and the tab array. A tab tap or
 * a radar vertex tap ends in onSubjectSelected, which refreshes the highlight, labels, grid and
 * summary for that index. requestTrainStatisticsData fetches totals, and handleStatisticsData
 * folds the standard events into per-subject counts and scores, then redraws the current subject.
 * The constructor must build the chart, find the views and run initData before the first
 * selection, because onSubjectSelected reads all of them.
 */
package com.zalvino.student.ui.mine.analyse;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.xw.common.AppToast;
import com.xw.common.util.TextViewUtils;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.DeductionPoint;
import com.zalvino.student.entity.Part3TrainSubjectStatistics;
import com.zalvino.student.entity.TrainStatistics;
import com.zalvino.student.enums.TrainEvent;
import com.zalvino.student.ui.widget.TextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Used by Subject3TrainRecordAdapter as its list header; the view passed in must be inflated from
 * RESOURCE_ID so that every id looked up here exists.
 */
public class Subject3TrainAnalyseHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final int RESOURCE_ID = R.layout.student__list_header_subject3_train_analyse;

    private RadarChart mChart;
    private TextView mLastSelectedView;
    /**
     * One tab per subject, filled in the same order as mSubjects, so the array index equals the
     * subject position.
     */
    private TextView[] mTrainSubjectTextViews = new TextView[5];//控制按钮

    private RadarDataSet mRadarDataSet = null;
    /**
     * The five entries the chart draws; handleStatisticsData rewrites their Y values in place
     * instead of building a new data set.
     */
    private ArrayList<RadarEntry> mRadarEntries = new ArrayList<>();
    /**
     * Sized from mSubjects, which is a static field and so is already set when this instance
     * initializer runs, even though it is declared further down.
     */
    private Part3TrainSubjectStatistics[] mTrainSubjectStatistics = new Part3TrainSubjectStatistics[mSubjects.length];//训练项目统计
    /**
     * Inner list i holds the deduction points of subject i, built from TrainEvent in initData.
     */
    private List<List<DeductionPoint>> mAllDeductionPoints = new ArrayList<>();//扣分点
    private TextView tv_item_name;
    private TextView tv_item_name2;
    private TextView tv_statistics_info;
    private RecyclerView rv_deduction_point;
    private DeductionPointAdapter mDeductionPointAdapter;

    /**
     * Index of the subject on screen, reused to redraw that same subject after new statistics
     * arrive.
     */
    private int mCurrentPosition = 0;

    /**
     * Subject names in radar-axis and tab order; index 0 is the default selection.
     */
    private static String[] mSubjects = new String[]{
            "基本功", "灯光使用", "方向感", "应变力", "安全意识"
    };

    public Subject3TrainAnalyseHeaderViewHolder(View itemView) {
        super(itemView);
        // The chart is set up first; its setup highlights index 0 with the listener off, so
        // nothing in it needs the text views found below.
        initChart();

        mTrainSubjectTextViews[0] = itemView.findViewById(R.id.train_subject_1);
        mTrainSubjectTextViews[1] = itemView.findViewById(R.id.train_subject_2);
        mTrainSubjectTextViews[2] = itemView.findViewById(R.id.train_subject_3);
        mTrainSubjectTextViews[3] = itemView.findViewById(R.id.train_subject_4);
        mTrainSubjectTextViews[4] = itemView.findViewById(R.id.train_subject_5);

        tv_item_name = itemView.findViewById(R.id.tv_item_name);
        // Each title label opens a left-aligned dialog with its own explanatory string resource
        // and a show time of 5000.
        tv_item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextDialog textDialog = new TextDialog(itemView.getContext());
                textDialog.setTextSize(14);
                textDialog.setTextGravity(Gravity.LEFT);
                textDialog.setText(itemView.getContext().getString(R.string.student__subject_3_analyse_intro));
                textDialog.setShowTime(5000);
                textDialog.show();
            }
        });

        tv_item_name2 = itemView.findViewById(R.id.tv_item_name2);
        tv_item_name2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextDialog textDialog = new TextDialog(itemView.getContext());
                textDialog.setTextSize(14);
                textDialog.setTextGravity(Gravity.LEFT);
                textDialog.setText(itemView.getContext().getString(R.string.student__subject_3_analyse_intro2));
                textDialog.setShowTime(5000);
                textDialog.show();
            }
        });

        tv_statistics_info = itemView.findViewById(R.id.tv_statistics_info);
        rv_deduction_point = itemView.findViewById(R.id.rv_deduction_point);

        // Two columns, so the deduction points lay out in pairs.
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 2);
        rv_deduction_point.setLayoutManager(layoutManager);
        mDeductionPointAdapter = new DeductionPointAdapter();
        rv_deduction_point.setAdapter(mDeductionPointAdapter);

        // initData must run before the first selection, because onSubjectSelected reads
        // mLastSelectedView, the statistics array and the deduction lists that initData creates.
        initData();
        onSubjectSelected(0);
    }

    /**
     * Sets the default labels and tab texts, marks tab 0 as selected, and creates one empty
     * statistics object and one deduction list per subject.
     */
    private void initData() {
        tv_item_name.setText(" - " + mSubjects[0]);
        tv_statistics_info.setText("暂无数据");

        tv_item_name2.setText(" - " + mSubjects[0]);

        mTrainSubjectTextViews[0].setText(mSubjects[0]);
        mTrainSubjectTextViews[1].setText(mSubjects[1]);
        mTrainSubjectTextViews[2].setText(mSubjects[2]);
        mTrainSubjectTextViews[3].setText(mSubjects[3]);
        mTrainSubjectTextViews[4].setText(mSubjects[4]);

        mTrainSubjectTextViews[0].setOnClickListener(this);
        mTrainSubjectTextViews[1].setOnClickListener(this);
        mTrainSubjectTextViews[2].setOnClickListener(this);
        mTrainSubjectTextViews[3].setOnClickListener(this);
        mTrainSubjectTextViews[4].setOnClickListener(this);

        mTrainSubjectTextViews[0].setSelected(true);
        mLastSelectedView = mTrainSubjectTextViews[0];

        // Every slot gets an object here, so later code can add counts without null checks.
        for (int i = 0; i < mTrainSubjectStatistics.length; i++) {
            mTrainSubjectStatistics[i] = new Part3TrainSubjectStatistics();
            mAllDeductionPoints.add(new ArrayList<DeductionPoint>());
        }

        // TrainEvent types are 1-based subject numbers: type 1 goes to list 0 and type 5 to list
        // 4, while zero, negative or larger types are dropped. Each point is named with the
        // event's value.
        for (TrainEvent trainEvent : TrainEvent.values()) {
            int type = trainEvent.getType();
            if (type > 0 && type <= mAllDeductionPoints.size()) {
                mAllDeductionPoints.get(type - 1).add(new DeductionPoint(trainEvent.value));
            }
        }
    }

    private void initChart() {
        mChart = itemView.findViewById(R.id.radar_chart);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The highlight's x is the entry index, 0 to 4, which is also the subject
                // position.
                onSubjectSelected((int) h.getX());
            }

            @Override
            public void onNothingSelected() {
            }
        });
        mChart.getDescription().setEnabled(false);
        mChart.setWebLineWidth(1.2f);
        mChart.setWebColor(itemView.getContext().getResources().getColor(R.color.student__analyse_blue));
        mChart.setWebLineWidthInner(1f);
        mChart.setWebColorInner(itemView.getContext().getResources().getColor(R.color.student__analyse_blue));
        mChart.setWebAlpha(100);
        mChart.setRotationEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(14);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an axis value to a subject name; the modulo wraps larger values, so 6
                // becomes index 1.
                return mSubjects[(int) value % mSubjects.length];
            }
        });
        xAxis.setTextColor(itemView.getContext().getResources().getColor(R.color.gray_33));
        xAxis.setDrawLabels(false);

        YAxis yAxis = mChart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(10f);
        yAxis.setAxisMinimum(0f);
        // The axis runs from 0 to 100, matching the score range, so a full score reaches the
        // outer web.
        yAxis.setAxisMaximum(100f);
        yAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        initChartData();
    }

    /**
     * Builds one filled data set over five zero entries, so the chart has a shape before any
     * statistics load.
     */
    private void initChartData() {
        int cnt = 5;
        for (int i = 0; i < cnt; i++) {
            mRadarEntries.add(new RadarEntry(0));
        }

        mRadarDataSet = new RadarDataSet(mRadarEntries, "");
        mRadarDataSet.setColor(Color.argb(70, 0, 180, 255));
        mRadarDataSet.setFillColor(Color.rgb(0, 180, 255));
        mRadarDataSet.setDrawFilled(true);
        mRadarDataSet.setFillAlpha(70);
        mRadarDataSet.setLineWidth(1.2f);
        mRadarDataSet.setDrawHighlightIndicators(false);
        mRadarDataSet.setDrawHighlightCircleEnabled(true);
        mRadarDataSet.setHighlightCircleInnerRadius(2.0f);
        mRadarDataSet.setHighlightCircleOuterRadius(0f);
        mRadarDataSet.setHighlightCircleStrokeWidth(0f);
        mRadarDataSet.setHighlightCircleFillColor(Color.argb(127, 0, 180, 255));

        ArrayList<IRadarDataSet> sets = new ArrayList<IRadarDataSet>();
        sets.add(mRadarDataSet);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(itemView.getContext().getResources().getColor(R.color.gray_66));

        mChart.setData(data);

        mChart.invalidate();

        // Highlights entry 0 without calling the listener; calling onSubjectSelected here would
        // touch text views the constructor has not found yet.
        mChart.highlightValue(0,0,false);
    }

    /**
     * Started by the adapter when it creates this header. An error shows the API message as a
     * toast, and a null result leaves the screen unchanged.
     */
    public void requestTrainStatisticsData() {
        AppModel.model().requestTrainStatisticsPart3(new ErrorSubscriber<TrainStatistics>() {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(itemView.getContext(), ex.message);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(TrainStatistics trainStatistics) {
                if (trainStatistics != null) {
                    handleStatisticsData(trainStatistics);
                }
            }
        });
    }

    /**
     * 根据不同的项目显示不同的数据
     */
    private void handleStatisticsData(TrainStatistics trainStatistics) {
        // Needs a non-null event list; otherwise nothing on screen changes.
        if (trainStatistics != null && trainStatistics.event_stati != null) {
            // The grid is emptied here and refilled by the onSubjectSelected call at the end.
            mDeductionPointAdapter.clear();

            for (TrainStatistics.Event event : trainStatistics.event_stati) {
                // Only STANDARD events count; codes that match no TrainEvent, or whose type falls
                // outside 1 to 5, are skipped.
                switch (event.type) {
                    case STANDARD: {
                        TrainEvent trainEvent = TrainEvent.fromValue(event.code);
                        if (trainEvent == null) {
                            continue;
                        }

                        int subjectType = trainEvent.getType() - 1;
                        if (subjectType < 0 || subjectType >= mTrainSubjectStatistics.length) {
                            continue;
                        }

                        // Counts are added to the totals already held, so every call of this
                        // method accumulates onto the earlier results.
                        mTrainSubjectStatistics[subjectType].times += event.times;
                        mTrainSubjectStatistics[subjectType].pass += event.passes;

                        // Failures are clamped to zero when passes exceed attempts. The first
                        // deduction point whose name equals the event value shows this event's
                        // failures, so 6 times and 4 passes gives "2次".
                        int fail = event.times - event.passes;
                        if (fail < 0) {
                            fail = 0;
                        }

                        List<DeductionPoint> deductionPointList = mAllDeductionPoints.get(subjectType);
                        for (DeductionPoint deductionPoint : deductionPointList) {
                            if (trainEvent.value.equals(deductionPoint.name)) {
                                deductionPoint.times = fail + "次";
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // Scores use integer division and are clamped to 0 to 100: 7 passes out of 9 attempts
            // gives 700 / 9 = 77, and no attempts leaves 0.
            for (int i = 0; i < mTrainSubjectStatistics.length && i < mRadarEntries.size(); i++) {
                RadarEntry radarEntry = mRadarEntries.get(i);
                int score = 0;
                if (mTrainSubjectStatistics[i].times > 0) {
                    score = mTrainSubjectStatistics[i].pass * 100 / mTrainSubjectStatistics[i].times;
                }
                if (score > 100) score = 100;
                if (score < 0) score = 0;
                radarEntry.setY(score);
            }
            // The data set is told that its entries changed, so it recalculates from the new Y
            // values.
            if (mRadarDataSet != null) {
                mRadarDataSet.notifyDataSetChanged();
            }

            // Redraws the current subject's labels, grid and summary with the new counts.
            onSubjectSelected(mCurrentPosition);
        }
    }

    /**
     * position must be 0 to 4, because it indexes mSubjects, the statistics array and the
     * deduction lists without a bounds check.
     */
    private void onSubjectSelected(int position) {
        mCurrentPosition = position;
        // The listener is off, so a tab tap moves the chart highlight without looping back into
        // this method.
        mChart.highlightValue(position, 0, false);

        String item = " - " + mSubjects[position];
        TextViewUtils.setTextOrEmpty(tv_item_name, item);
        TextViewUtils.setTextOrEmpty(tv_item_name2, item);

        List<DeductionPoint> deductionPointList = mAllDeductionPoints.get(position);
        mDeductionPointAdapter.clear();
        mDeductionPointAdapter.addAll(deductionPointList);

        if (mTrainSubjectStatistics[position] != null) {
            StringBuilder itemNames = new StringBuilder();
            // An empty list falls back to the subject name. Otherwise the names are joined with
            // "、", so A, B, C becomes A、B、C; the last name is added after the loop so no separator
            // trails.
            if (deductionPointList == null || deductionPointList.isEmpty()) {
                itemNames.append(mSubjects[position]);
            } else {
                for (int i = 0; i < deductionPointList.size() - 1; i++) {
                    DeductionPoint deductionPoint = deductionPointList.get(i);
                    itemNames.append(deductionPoint.name).append("、");
                }
                DeductionPoint deductionPoint = deductionPointList.get(deductionPointList.size() - 1);
                itemNames.append(deductionPoint.name);
            }

            // The same integer pass rate as the chart, but not clamped here; a score above 90
            // picks the green colour, and 90 or below picks red.
            int score = 0;
            if (mTrainSubjectStatistics[position].times > 0) {
                score = mTrainSubjectStatistics[position].pass * 100 / mTrainSubjectStatistics[position].times;
            }

            // Failures never go below zero; with 0 attempts and 0 passes the score is 0 and
            // failures are 0.
            int fail = mTrainSubjectStatistics[position].times - mTrainSubjectStatistics[position].pass;
            if (fail < 0) {
                fail = 0;
            }

            // The string resource is formatted with the names, colour, score, attempts and
            // failures, in that order, and the result is parsed as HTML.
            TextViewUtils.setTextOrEmpty(tv_statistics_info, Html.fromHtml(String.format(
                    itemView.getContext().getString(R.string.student__subject_3_analyse_info),
                    itemNames.toString(),
                    score > 90 ? "#22ac38" : "#e44646",
                    score ,
                    mTrainSubjectStatistics[position].times,
                    fail)));
        }

        // mLastSelectedView is never null here, because initData sets it to tab 0.
        mLastSelectedView.setSelected(false);

        if (position < mTrainSubjectTextViews.length) {
            mTrainSubjectTextViews[position].setSelected(true);
            mLastSelectedView = mTrainSubjectTextViews[position];
        }
    }

    /**
     * Maps each tab id to its subject index; any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.train_subject_1:
                onSubjectSelected(0);
                break;
            case R.id.train_subject_2:
                onSubjectSelected(1);
                break;
            case R.id.train_subject_3:
                onSubjectSelected(2);
                break;
            case R.id.train_subject_4:
                onSubjectSelected(3);
                break;
            case R.id.train_subject_5:
                onSubjectSelected(4);
                break;
        }
    }
}
