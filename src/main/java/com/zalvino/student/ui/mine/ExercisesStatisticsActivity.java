/*
 * Shows practice statistics for one part at a time. onCreate asks for part 1, and the filter popup
 * under the banner's right button asks for other parts. Each request goes through AppModel with a
 * ProgressSubscriber. A non-null result sets the title and labels for that part, works out
 * percentages against a denominator, and fills the ring view and the text views. The denominator
 * is the local question count, or the server total when that count is zero. Views are bound in
 * initViews before the first request, because the callback writes straight into them.
 */
package com.zalvino.student.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.custom.view.BannerView;
import com.xw.lib.custom.view.datePicker.utils.ConvertUtils;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.db.DBManager;
import com.zalvino.student.entity.ExercisesStatistic;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.widget.RingPercentView;

import java.math.BigDecimal;

/**
 * 功能：练习统计界面
 */
public class ExercisesStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private BannerView mBannerView;
    private PopupWindow mPopupWindow;
    private RingPercentView rpv_statistics;
    /**
     * Bound once in initViews and rewritten on every non-null response, so they always show the
     * most recently answered request.
     */
    private TextView tv_statistics_title, tv_correct_percent, tv_correct_count, tv_incorrect_percent, tv_incorrect_count,
            tv_total_done, tv_done_percent, tv_correct_percent_label, tv_incorrect_percent_label, tv_done_percent_label;

    public static Intent actionView(Context context) {
        return new Intent(context, ExercisesStatisticsActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_exercises_statistics);
        initViews();
        // The title and labels keep their layout text until this first response arrives, since
        // switchTitle and percentLabel run only in onNext.
        requestExercisesStatistic(1);
    }

    private void initViews() {
        mBannerView = (BannerView) findViewById(R.id.banner);
        // The popup is built here so that mPopupWindow exists before the right-button listener
        // below can ever read it.
        initPopupWindow();
        mBannerView.setRightBtn("筛选", new View.OnClickListener() {
            @Override public void onClick(View v) {
                boolean isShowing = mPopupWindow.isShowing();
                if (!isShowing) {
                    // The popup is 65 * 2 = 130 dp wide, and the x offset moves it -(65 + 19) = 84
                    // dp left of the button's left edge, with no vertical offset.
                    mPopupWindow.showAsDropDown(v, ConvertUtils.toPx(v.getContext(), -(65 + 19)), ConvertUtils
                            .toPx(v.getContext(), 0));
                } else {
                    mPopupWindow.dismiss();
                }
            }
        });
        rpv_statistics = (RingPercentView) findViewById(R.id.rpv_statistics);
        tv_statistics_title = (TextView) findViewById(R.id.tv_statistics_title);
        tv_correct_count = (TextView) findViewById(R.id.tv_correct_count);
        tv_correct_percent = (TextView) findViewById(R.id.tv_correct_percent);
        tv_incorrect_count = (TextView) findViewById(R.id.tv_incorrect_count);
        tv_incorrect_percent = (TextView) findViewById(R.id.tv_incorrect_percent);
        tv_total_done = (TextView) findViewById(R.id.tv_total_done);
        tv_done_percent = (TextView) findViewById(R.id.tv_done_percent);
        tv_correct_percent_label = (TextView) findViewById(R.id.tv_correct_percent_label);
        tv_incorrect_percent_label = (TextView) findViewById(R.id.tv_incorrect_percent_label);
        tv_done_percent_label = (TextView) findViewById(R.id.tv_done_percent_label);
    }


    private void initPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.student__popup_select_subject_4, null, false);
        mPopupWindow = new PopupWindow(contentView, ConvertUtils.toPx(this, 65 * 2), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        // A touch that reaches the content view itself dismisses the popup; returning false leaves
        // the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });
        // Each option reports to this activity's onClick, which maps the view id to a part number.
        contentView.findViewById(R.id.tv_part1).setOnClickListener(this);
        contentView.findViewById(R.id.tv_part4).setOnClickListener(this);
        contentView.findViewById(R.id.tv_base_exercises).setOnClickListener(this);
        contentView.findViewById(R.id.tv_light_exercises).setOnClickListener(this);
    }

    /**
     * The part goes to the server as a short. switchTitle treats 1–4 as subjects, 5 as basic
     * training and 6 as light training. The callback captures part, so each response labels itself
     * with the part it was requested for.
     */
    private void requestExercisesStatistic(final int part) {
        AppModel.model().requestExercisesStatistic((short) part, new ProgressSubscriber<ExercisesStatistic>(this) {
            @Override protected void onError(ApiException ex) {
                AppToast.makeText(ExercisesStatisticsActivity.this, ex.message);
            }

            @Override public void onNext(ExercisesStatistic statistic) {
                // A null statistic only shows a toast, so the ring and texts keep whatever the
                // previous part displayed.
                if (statistic == null)
                    AppToast.makeText(ExercisesStatisticsActivity.this, "暂无统计数据");
                else {
                    switchTitle(part);
                    percentLabel(part);
                    // Answered count is right plus wrong; it feeds both the "done" text and the
                    // completion percentage.
                    float total = statistic.rightCount+statistic.errorCount;
                    // The denominator is the local question count for this subject, falling back
                    // to the server's total when the local count is 0; if both are 0 the
                    // percentages stay 0.
                    float max = DBManager.getInstance().listCountBySubject(Subject.valueOf(part));
                    max = max == 0 ? statistic.total : max;
                    float correctPercent = 0;
                    float incorrectPercent = 0;
                    float totalPercent = 0;
                    if(max > 0){
                        // max is a float, so this is float division. Example: rightCount 30,
                        // errorCount 10, max 200 gives 15.0, 5.0 and 20.0. A value like 1/3 * 100
                        // rounds half-up to 33.33.
                        correctPercent =  new BigDecimal((statistic.rightCount/max) * 100).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        incorrectPercent = new BigDecimal((statistic.errorCount/max)*100).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        totalPercent = new BigDecimal((total/max)*100).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    }
                    rpv_statistics.resetProress();
                    // The ring uses the same denominator as the percentages, truncated to int.
                    rpv_statistics.setMax((int) max);
                    rpv_statistics.setProress(statistic.rightCount, statistic.errorCount);
                    tv_correct_count.setText(statistic.rightCount+"题");
                    // When max is 0 the texts show the literal "0.0%" rather than the computed
                    // zero.
                    tv_correct_percent.setText(max == 0 ? "0.0%" : correctPercent + "%");
                    tv_incorrect_count.setText(statistic.errorCount+"题");
                    tv_incorrect_percent.setText(max == 0 ? "0.0%" : incorrectPercent+"%");
                    tv_total_done.setText((int)total+"题");
                    tv_done_percent.setText(max == 0 ? "0.0%" : totalPercent + "%");
                }
            }
        });

    }

    /**
     * Parts 1–4 get plain rate labels and parts 5–6 get "average" labels; any other value leaves
     * the previous labels in place.
     */
    private void percentLabel(int part) {
        switch (part){
            case 1:case 2: case 3: case 4:
                tv_correct_percent_label.setText("正确率");
                tv_incorrect_percent_label.setText("错误率");
                tv_done_percent_label.setText("完成率");
                rpv_statistics.setSummaryText("完成率");
                break;
            case 5: case 6:
                tv_correct_percent_label.setText("平均正确率");
                tv_incorrect_percent_label.setText("平均错误率");
                tv_done_percent_label.setText("平均完成率");
                rpv_statistics.setSummaryText("平均完成率");
                break;
        }
    }

    /**
     * A part outside 1–6 leaves the previous title unchanged.
     */
    private void switchTitle(int part) {
        switch (part){
            case 1: tv_statistics_title.setText("科目一练习统计情况");break;
            case 2: tv_statistics_title.setText("科目二练习统计情况");break;
            case 3: tv_statistics_title.setText("科目三练习统计情况");break;
            case 4: tv_statistics_title.setText("科目四练习统计情况");break;
            case 5: tv_statistics_title.setText("基础训练统计情况");break;
            case 6: tv_statistics_title.setText("灯光训练统计情况");break;
        }
    }

    /**
     * Each known option requests its part and closes the popup; ids with no case are ignored and
     * the popup stays open.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_part1:
                requestExercisesStatistic(1);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_part2:
                requestExercisesStatistic(2);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_part3:
                requestExercisesStatistic(3);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_part4:
                requestExercisesStatistic(4);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_base_exercises:
                requestExercisesStatistic(5);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_light_exercises:
                requestExercisesStatistic(6);
                mPopupWindow.dismiss();
                break;
        }
    }

}
