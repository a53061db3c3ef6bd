/*
 * Shows training analysis for five Part2TrainSubject values. It has a radar chart of top scores,
 * five selector labels, a statistics panel with one deduction item, and a pager of record
 * fragments with matching tabs. On creation it fetches the record list once and splits it across
 * the five fragments. It also requests statistics for each subject; these responses arrive
 * independently and are cached in mTrainStatisticsMap. Label taps, radar taps and swipes all move
 * the pager, and its tab selection drives onSubjectSelected, the only place that changes
 * mCurrentPosition. Pager position p, radar entry p and subject value p + 1 are kept aligned
 * throughout.
 */
package com.zalvino.student.ui.mine.analyse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.xw.common.AppToast;
import com.xw.common.adapter.SimpleFragmentStatePagerAdapter;
import com.xw.common.util.TextViewUtils;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.DeductionPoint;
import com.zalvino.student.entity.Part2TrainProcessRecord;
import com.zalvino.student.entity.Part2TrainSubject;
import com.zalvino.student.entity.TrainStatistics;
import com.zalvino.student.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Subject2TrainAnalyseActivity extends BaseActivity implements Subject2TrainRecordFragment.OnSubject2TrainRecordClickListener,View.OnClickListener{

    public static Intent actionView(Context context) {
        Intent it = new Intent(context, Subject2TrainAnalyseActivity.class);
        return it;
    }

    private RadarChart mChart;
    /**
     * Selector labels in subject order. Index p is the label for subject value p + 1, and onClick
     * maps each label's id back to pager page p.
     */
    private TextView[] mTrainSubjectTextViews = new TextView[5];
    /**
     * Created in initChartData, which runs from initChart inside initViews, before any request is
     * sent, so response handlers can use it.
     */
    private RadarDataSet mRadarDataSet = null;
    /**
     * Five radar points, one per subject, all starting at zero. The element at index subject.value
     * - 1 is overwritten when that subject's top score arrives. The data set is built on this same
     * list, so setY on an element changes the chart once it is refreshed.
     */
    private ArrayList<RadarEntry> mRadarEntries = new ArrayList<>();
    /**
     * The label currently marked selected. onSubjectSelected clears it before marking the new one,
     * so at most one label is selected at a time.
     */
    private TextView mLastSelectedView;
    private TextView tv_item_name, tv_item_name2, tv_statistics_info;
    /**
     * Latest statistics per subject, filled as responses arrive. A subject missing here shows the
     * no-data text when it is selected.
     */
    private Map<Part2TrainSubject, TrainStatistics> mTrainStatisticsMap = new HashMap<>();
    private RecyclerView rv_deduction_point;
    private DeductionPointAdapter mDeductionPointAdapter;
    private ViewPager view_pager;
    private TabLayout pager_tab;
    private SimpleFragmentStatePagerAdapter pageAdapter;
    /**
     * Pager position of the subject whose statistics fill the panel. It starts at 0 to match the
     * preselected first label, so the first subject's response draws the panel without any tab
     * event.
     */
    private int mCurrentPosition = 0;
    /**
     * One record fragment per pager page, in subject order, so the record list can be split among
     * them by subject.
     */
    private Subject2TrainRecordFragment mFragment1, mFragment2, mFragment3, mFragment4, mFragment5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_subject_2_train_analyse);
        initViews();
        // The record request and the five statistics requests are independent. Statistics
        // responses can come back in any order, and each one is handled on its own.
        requestTrainProcessPart2();
        for (Part2TrainSubject subject : Part2TrainSubject.values()) {
            requestTrainStatisticsPart2(subject);
        }
    }


    private void initViews() {
        initChart();
        mTrainSubjectTextViews[0] = (TextView) findViewById(R.id.train_subject_1);
        mTrainSubjectTextViews[1] = (TextView) findViewById(R.id.train_subject_2);
        mTrainSubjectTextViews[2] = (TextView) findViewById(R.id.train_subject_3);
        mTrainSubjectTextViews[3] = (TextView) findViewById(R.id.train_subject_4);
        mTrainSubjectTextViews[4] = (TextView) findViewById(R.id.train_subject_5);
        mTrainSubjectTextViews[0].setText(Part2TrainSubject.values()[0].desc);
        mTrainSubjectTextViews[1].setText(Part2TrainSubject.values()[1].desc);
        mTrainSubjectTextViews[2].setText(Part2TrainSubject.values()[2].desc);
        mTrainSubjectTextViews[3].setText(Part2TrainSubject.values()[3].desc);
        mTrainSubjectTextViews[4].setText(Part2TrainSubject.values()[4].desc);
        mTrainSubjectTextViews[0].setOnClickListener(this);
        mTrainSubjectTextViews[1].setOnClickListener(this);
        mTrainSubjectTextViews[2].setOnClickListener(this);
        mTrainSubjectTextViews[3].setOnClickListener(this);
        mTrainSubjectTextViews[4].setOnClickListener(this);
        // The first label and both headers are preset for page 0, matching mCurrentPosition 0,
        // because no tab event has updated them yet.
        mTrainSubjectTextViews[0].setSelected(true);
        mLastSelectedView = mTrainSubjectTextViews[0];
        tv_item_name = (TextView) findViewById(R.id.tv_item_name);
        TextViewUtils.setTextOrEmpty(tv_item_name, " - " + Part2TrainSubject.values()[0].desc);
        tv_item_name2 = (TextView) findViewById(R.id.tv_item_name2);
        TextViewUtils.setTextOrEmpty(tv_item_name2, " - " + Part2TrainSubject.values()[0].desc);
        tv_statistics_info = (TextView) findViewById(R.id.tv_statistics_info);
        rv_deduction_point = (RecyclerView) findViewById(R.id.rv_deduction_point);
        // Deduction items are laid out in a two-column grid.
        rv_deduction_point.setLayoutManager(new GridLayoutManager(this, 2));
        mDeductionPointAdapter = new DeductionPointAdapter();
        rv_deduction_point.setAdapter(mDeductionPointAdapter);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        pager_tab = (TabLayout) findViewById(R.id.pager_tab);
        pageAdapter = new SimpleFragmentStatePagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(pageAdapter);
        // setupWithViewPager keeps tab selection in step with the pager. Any setCurrentItem call,
        // whether from a label, the radar or a swipe, therefore ends in onTabSelected.
        pager_tab.setupWithViewPager(view_pager);
        pager_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                onSubjectSelected(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mFragment1 = Subject2TrainRecordFragment.newInstance();
        mFragment2 = Subject2TrainRecordFragment.newInstance();
        mFragment3 = Subject2TrainRecordFragment.newInstance();
        mFragment4 = Subject2TrainRecordFragment.newInstance();
        mFragment5 = Subject2TrainRecordFragment.newInstance();
        // Pages are added in Part2TrainSubject order, with the subject description as the tab
        // title. Page p therefore belongs to subject value p + 1 and to the fragment filled with
        // that subject's records.
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mFragment1, Part2TrainSubject.values()[0].desc));
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mFragment2, Part2TrainSubject.values()[1].desc));
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mFragment3, Part2TrainSubject.values()[2].desc));
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mFragment4, Part2TrainSubject.values()[3].desc));
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mFragment5, Part2TrainSubject.values()[4].desc));


    }


    private void initChart() {
        mChart = (RadarChart) findViewById(R.id.radar_chart);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The modulo keeps the page index within the subject count. With five subjects, an
                // x of 4 gives page 4 and an x of 5 would give page 0.
                int position = (int) h.getX() % Part2TrainSubject.values().length;
                // The pager is moved instead of the panel being updated directly. Radar taps thus
                // take the same tab-listener path as every other selection.
                view_pager.setCurrentItem(position, true);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        mChart.getDescription().setEnabled(false);
        mChart.setWebLineWidth(1.2f);
        mChart.setWebColor(getResources().getColor(R.color.student__analyse_blue));
        mChart.setWebLineWidthInner(1.0f);
        mChart.setWebColorInner(getResources().getColor(R.color.student__analyse_blue));
        mChart.setWebAlpha(100);
        mChart.setRotationEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(14f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setTextColor(getResources().getColor(R.color.gray_33));
        xAxis.setDrawLabels(false);

        YAxis yAxis = mChart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(10f);
        yAxis.setAxisMinimum(0f);
        // The axis is fixed at 0 to 100 to match the range that scores are clamped to.
        yAxis.setAxisMaximum(100f);
        yAxis.setDrawLabels(false);
        Legend l = mChart.getLegend();
        l.setEnabled(false);


        initChartData();
    }


    public void initChartData() {
        // Adds five zero-valued points, one per subject in order. Every spoke exists before any
        // score arrives, and later updates can index straight by subject.value - 1.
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
        // A selection shows only a small filled circle on the chosen point, with no crosshair
        // lines. onSubjectSelected triggers it through highlightValue.
        mRadarDataSet.setDrawHighlightIndicators(false);
        mRadarDataSet.setDrawHighlightCircleEnabled(true);
        mRadarDataSet.setHighlightCircleInnerRadius(2);
        mRadarDataSet.setHighlightCircleOuterRadius(0);
        mRadarDataSet.setHighlightCircleStrokeWidth(0);
        mRadarDataSet.setHighlightCircleFillColor(Color.argb(127, 0, 180, 255));

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(mRadarDataSet);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        // Point values are not drawn; the scores appear in the statistics text instead.
        data.setDrawValues(false);
        data.setValueTextColor(getResources().getColor(R.color.gray_66));
        mChart.setData(data);
    }

    private void requestTrainProcessPart2() {
        // On failure, the server message is shown as a toast and the fragments are not touched.
        AppModel.model().requestTrainProcessPart2(0, new ProgressSubscriber<List<Part2TrainProcessRecord>>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(Subject2TrainAnalyseActivity.this, ex.message);
            }

            @Override
            public void onNext(List<Part2TrainProcessRecord> dataList) {
                // A null list leaves the fragments unchanged, while an empty list gives each
                // fragment an empty list.
                if(dataList != null) {
                    List<Part2TrainProcessRecord> subject1DataList = new ArrayList<>();
                    List<Part2TrainProcessRecord> subject2DataList = new ArrayList<>();
                    List<Part2TrainProcessRecord> subject3DataList = new ArrayList<>();
                    List<Part2TrainProcessRecord> subject4DataList = new ArrayList<>();
                    List<Part2TrainProcessRecord> subject5DataList = new ArrayList<>();
                    // Records are bucketed by their subject. A record whose subject matches none
                    // of the five cases is not added anywhere.
                    for (Part2TrainProcessRecord item: dataList) {
                        switch (item.subject) {
                            case SUBJECT_1:
                                subject1DataList.add(item);
                                break;
                            case SUBJECT_2:
                                subject2DataList.add(item);
                                break;
                            case SUBJECT_3:
                                subject3DataList.add(item);
                                break;
                            case SUBJECT_4:
                                subject4DataList.add(item);
                                break;
                            case SUBJECT_5:
                                subject5DataList.add(item);
                                break;
                        }
                    }
                    // Every fragment gets a freshly built list, so a subject with no records still
                    // receives an empty one.
                    mFragment1.setTrainProcessData(subject1DataList);
                    mFragment2.setTrainProcessData(subject2DataList);
                    mFragment3.setTrainProcessData(subject3DataList);
                    mFragment4.setTrainProcessData(subject4DataList);
                    mFragment5.setTrainProcessData(subject5DataList);
                }
            }
        });
    }


    /**
     * Stores the result for the given subject. It redraws the panel only if that subject is still
     * the one shown, because a late response for another tab must not overwrite the visible panel.
     * For other subjects only their radar point is updated.
     */
    private void requestTrainStatisticsPart2(final Part2TrainSubject subject) {
        // subject is final, so each anonymous subscriber knows which subject its response belongs
        // to. Each failing request shows its own toast, so five failures give five toasts.
        AppModel.model().requestTrainStatisticsPart2(subject.value, new ErrorSubscriber<TrainStatistics>() {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(Subject2TrainAnalyseActivity.this, ex.message);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(TrainStatistics trainStatistics) {
                if (trainStatistics != null) {
                    // The result is cached before any drawing, so a later tab switch can show this
                    // subject even if it is hidden now.
                    mTrainStatisticsMap.put(subject, trainStatistics);
                    // Relies on subject.value being the 1-based pager position: value 1 matches
                    // position 0.
                    if (mCurrentPosition == subject.value - 1) {
                        setTrainStatisticsData(subject);
                    } else if (trainStatistics.test_stati != null) {
                        // Clamped to the 0 to 100 axis range: a topscr of 120 plots as 100, and -5
                        // plots as 0.
                        int score = Math.max(0, Math.min(100, trainStatistics.test_stati.topscr));
                        mRadarEntries.get(subject.value - 1).setY(score);
                        mRadarDataSet.notifyDataSetChanged();
                        mChart.getData().notifyDataChanged();
                        mChart.notifyDataSetChanged();
                        mChart.invalidate();
                    }
                }
            }
        });
    }

    private void onSubjectSelected(int position) {
        // Set first, so statistics responses arriving after this call are compared against the new
        // position.
        mCurrentPosition = position;
        // callListener is false, so the chart's onValueSelected is not fired. Otherwise it would
        // call setCurrentItem again from inside this tab callback.
        mChart.highlightValue(position, 0, false);
        // position + 1 turns the 0-based page back into a subject value, the inverse of
        // subject.value - 1.
        setTrainStatisticsData(Part2TrainSubject.valueOf(position + 1));
        mLastSelectedView.setSelected(false);
        // The previous label is deselected even when position is out of range, in which case no
        // label ends up selected.
        if (position < mTrainSubjectTextViews.length) {
            mTrainSubjectTextViews[position].setSelected(true);
            mLastSelectedView = mTrainSubjectTextViews[position];
        }

    }

    private void setTrainStatisticsData(Part2TrainSubject subject) {
        String subjectName = " - " + subject.desc;
        TextViewUtils.setTextOrEmpty(tv_item_name, subjectName);
        TextViewUtils.setTextOrEmpty(tv_item_name2, subjectName);
        // Each call clears the adapter and refills it with exactly one item, so it shows a single
        // deduction entry for the current subject.
        mDeductionPointAdapter.clear();
        List<DeductionPoint> dataList = new ArrayList<>();
        DeductionPoint deductionPoint = new DeductionPoint();
        deductionPoint.name = subject.desc;
        // Shown when no usable statistics exist for the subject.
        deductionPoint.times = "0次";
        // If the entry is cached but test_stati is null, tv_statistics_info also shows "暂无数据".
        if (mTrainStatisticsMap.containsKey(subject)) {
            TrainStatistics trainStatistics = mTrainStatisticsMap.get(subject);
            if (trainStatistics.test_stati != null) {
                // The fail count is times minus passes, floored at zero: times 5 and passes 3 give
                // 2, and times 3 with passes 5 gives 0.
                int fail = trainStatistics.test_stati.times - trainStatistics.test_stati.passes;
                if (fail < 0) {
                    fail = 0;
                }
                // Format arguments are subject name, colour, top score, attempts and fails. A top
                // score above 90 is green, so exactly 90 shows red.
                TextViewUtils.setTextOrEmpty(tv_statistics_info,
                        Html.fromHtml(String.format(getString(R.string.student__subject_2_analyse_info), subject.desc,
                                trainStatistics.test_stati.topscr > 90 ? "#22ac38" : "#e44646",
                                trainStatistics.test_stati.topscr,
                                trainStatistics.test_stati.times,
                                fail)));
                // The visible subject's radar point is updated here as well, so the shown panel
                // and its point always agree.
                RadarEntry radarEntry = mRadarEntries.get(subject.value - 1);
                int score = trainStatistics.test_stati.topscr;
                // Same 0 to 100 clamp as for hidden subjects: 120 becomes 100, and -5 becomes 0.
                if (score > 100) {
                    score = 100;
                }
                if (score < 0) {
                    score = 0;
                }
                radarEntry.setY(score);
                if (mRadarDataSet != null) {
                    // The data set recomputes its bounds here, and the chart is then refreshed
                    // and invalidated so the new point appears at once.
                    mRadarDataSet.notifyDataSetChanged();
                    mChart.getData().notifyDataChanged();
                    mChart.notifyDataSetChanged();
                    mChart.invalidate();
                }
                fail = trainStatistics.test_stati.times - trainStatistics.test_stati.passes;
                if (fail < 0) {
                    fail = 0;
                }
                // With times 5 and passes 3, the deduction item reads 2次.
                deductionPoint.times = fail + "次";
            } else {
                tv_statistics_info.setText("暂无数据");
            }
        } else {
            tv_statistics_info.setText("暂无数据");
        }
        dataList.add(deductionPoint);
        mDeductionPointAdapter.addAll(dataList);
    }

    @Override
    public void onClick(View v) {
        // Labels map to pages 0 to 4. The resulting tab selection then performs the panel and
        // radar update.
        switch (v.getId()) {
            case R.id.train_subject_1:
                view_pager.setCurrentItem(0,true);
                break;
            case R.id.train_subject_2:
                view_pager.setCurrentItem(1,true);
                break;
            case R.id.train_subject_3:
                view_pager.setCurrentItem(2,true);
                break;
            case R.id.train_subject_4:
                view_pager.setCurrentItem(3,true);
                break;
            case R.id.train_subject_5:
                view_pager.setCurrentItem(4,true);
                break;
        }
    }

    @Override
    public void onSubject2TrainRecordClick(Part2TrainProcessRecord item) {
    }
}
