/*
 * Lets a student pick a day, a schedule slot and a subject, and then submit a training
 * reservation. Everything is driven by the reservation passed in through newIntent. init builds
 * the week strip, the two-column slot grid and the subject selector from it. getCoachScheduleData
 * fetches the slots for the selected day, and runs again each time a day becomes selected.
 * updateDisplay recomputes the time, the duration and the reserve button from the selected slot
 * and the shared mSelectedSubject. Reserving asks for confirmation, submits, and on success opens
 * the confirmation screen and finishes.
 */
package com.xw.dsp.ui.journey;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.adapter.SelectableAdapter;
import com.xw.common.util.TextViewUtils;
import com.xw.dialog.lib.WarnDialog;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.enums.Phase;
import com.xw.dsp.ui.reserve.ConfirmActivity;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TrainingReservationActivity extends BaseActivity  {
    private static final int REQUEST_CODE = 1000;
    /**
     * Extra key under which newIntent stores the reservation and onCreate reads it back.
     */
    private static final String KEY_RESERVE_DATA = "coachInfo";

    private CoachInfoViewHolder coachInfoHolder;
    private TrainingReservation mTrainingReservation;              //上层页面传来的预约信息
    private RecyclerView rv_schedule, rv_week;
    private WeekAdapter weekAdapter;
    private CoachScheduleAdapter scheduleAdapter;
    private Button btn_reserve;
    /**
     * While this stays -1, neither updateDisplay nor onClickReserve lets a reservation go ahead.
     */
    private int mSelectedSubject = -1;                             //选中的科目，默认没有选择
    private TextView tv_time, tv_hour, tv_place, tv_subject;
    private RadioGroup rg_subjects;
    private RadioButton rb_subject1, rb_subject2, rb_subject3, rb_subject4;


    /**
     * The cast means TrainingReservation must implement Serializable, or this throws
     * ClassCastException.
     */
    public static Intent newIntent(Context activity, TrainingReservation reserveItem){
        Intent intent = new Intent(activity, TrainingReservationActivity.class);
        intent.putExtra(KEY_RESERVE_DATA, (Serializable) reserveItem);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.student__activity_training_reservation);
        super.onCreate(savedInstanceState);
        // May be null if the activity is started without newIntent; init and getCoachScheduleData
        // guard for that.
        mTrainingReservation = (TrainingReservation) getIntent().getSerializableExtra(KEY_RESERVE_DATA);
        // init must run first, because getCoachScheduleData reads the selected day from
        // weekAdapter and fills scheduleAdapter.
        init();
        getCoachScheduleData();

    }

    @Override
    protected void findView() {



    }

    @Override
    protected void setListener() {

    }

    private void init(){

        //加载周列表的布局
        rv_week = (RecyclerView) findViewById(R.id.rv_week);
        rv_week.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The week strip is built from the current date's Calendar, and getSelectedDay later reads
        // the day chosen here.
        weekAdapter = new WeekAdapter(Calendar.getInstance());
        weekAdapter.setOnItemSelectChangeListener(new SelectableAdapter.OnItemSelectChangeListener() {
            @Override
            public void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected) {
                // Deselect callbacks are ignored, so switching days fires one fetch, for the newly
                // selected day.
                if (isSelected) {
                    getCoachScheduleData();
                }
            }
        });
        rv_week.setAdapter(weekAdapter);

        //加载预约列表布局
        rv_schedule = (RecyclerView) findViewById(R.id.rv_schedule);
        rv_schedule.setLayoutManager(new GridLayoutManager(this, 2));
        scheduleAdapter =  new CoachScheduleAdapter();
        rv_schedule.setAdapter(scheduleAdapter);

        btn_reserve = (Button) findViewById(R.id.btn_reserve);
        btn_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReserve();
            }
        });
        // Stays disabled until updateDisplay sees a reservable slot and a chosen subject.
        btn_reserve.setEnabled(false);

        //加载教练信息布局
        coachInfoHolder = new CoachInfoViewHolder(findViewById(R.id.lay_coach_info));
        // Picking a slot refreshes the time, the duration and the button; deselection is ignored.
        scheduleAdapter.setOnItemSelectChangeListener(new SelectableAdapter.OnItemSelectChangeListener() {
            @Override
            public void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected) {
                if (isSelected) {
                    updateDisplay();
                }
            }
        });



        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        rg_subjects = (RadioGroup) findViewById(R.id.rg_subjects);
        rb_subject1 = (RadioButton) findViewById(R.id.rb_subject1);
        rb_subject2 = (RadioButton) findViewById(R.id.rb_subject2);
        rb_subject3 = (RadioButton) findViewById(R.id.rb_subject3);
        rb_subject4 = (RadioButton) findViewById(R.id.rb_subject4);



        // With no reservation, the coach, subject and place views keep their layout defaults and
        // mSelectedSubject stays -1, so reserving cannot be enabled.
        if (mTrainingReservation != null) {
            coachInfoHolder.setData(this.mTrainingReservation);

            /**
             subjectPart
             1  科目一
             2  科目二
             3  科目三
             4  科目四
             */
            if (mTrainingReservation.subjectPart == null){
                tv_subject.setVisibility(View.VISIBLE);
                rg_subjects.setVisibility(View.GONE);
                tv_subject.setText("未取得科目信息");
            } else if(mTrainingReservation.subjectPart.length == 1){
                mSelectedSubject = mTrainingReservation.subjectPart[0];
                tv_subject.setVisibility(View.VISIBLE);
                rg_subjects.setVisibility(View.GONE);
                tv_subject.setText(mTrainingReservation.getSubjectsString());
            }else{

                // With several subjects, all four buttons are hidden and then only those whose
                // code appears in subjectPart are shown; {1,3} shows rb_subject1 and rb_subject3.
                // Codes outside 1 to 4 are skipped, and an empty array also lands here, leaving
                // the group with no buttons visible.
                tv_subject.setVisibility(View.GONE);
                rg_subjects.setVisibility(View.VISIBLE);
                rb_subject1.setVisibility(View.GONE);
                rb_subject2.setVisibility(View.GONE);
                rb_subject3.setVisibility(View.GONE);
                rb_subject4.setVisibility(View.GONE);


                for (short i : mTrainingReservation.subjectPart) {
                    switch (i) {
                        case 1:
                            rb_subject1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            rb_subject2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            rb_subject3.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            rb_subject4.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }

                rg_subjects.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {

                        // The checked button is mapped to its Phase sort value; an id matching
                        // none of the four buttons leaves mSelectedSubject unchanged.
                        if (i == rb_subject1.getId()) {
                            mSelectedSubject = Phase.COURSE1.getSort();
                        } else if (i == rb_subject2.getId()) {
                            mSelectedSubject = Phase.COURSE2.getSort();
                        } else if (i == rb_subject3.getId()) {
                            mSelectedSubject = Phase.COURSE3.getSort();
                        } else if (i == rb_subject4.getId()) {
                            mSelectedSubject = Phase.COURSE4.getSort();
                        }
                        // Runs on every check change, so the button state follows the new subject
                        // at once.
                        updateDisplay();
                    }
                });

            }

            TextViewUtils.setTextOrEmpty(tv_place, mTrainingReservation.placeName);
            tv_place.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the fence screen for the reservation's place object, not its displayed
                    // name.
                    startActivity(FenceActivity.newIntent(TrainingReservationActivity.this, mTrainingReservation.place));
                }
            });
        }

    }


    /**
     *  获取教练排班信息
     */
    private void getCoachScheduleData(){

        // Without a reservation, a mode or subjectPart, only a toast is shown and the slot grid
        // keeps its previous content.
        if (mTrainingReservation != null && mTrainingReservation.mode != null && mTrainingReservation.subjectPart != null){
            // The query takes the selected day as epoch millis and the whole subjectPart array
            // rather than the chosen subject, so changing the subject triggers no new fetch.
            AppModel.model().getCoachSchedulingList(getSelectedDay(), mTrainingReservation.mode, mTrainingReservation.coachId, mTrainingReservation.subjectPart, new ErrorSubscriber<List<CoachScheduling>>(){

                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog is shown when the request starts; it is dismissed in
                    // onError or onCompleted.
                    showDialog();
                }

                @Override
                protected void onError(ApiException ex) {
                    // Failures appear as a text dialog rather than a toast, and the progress
                    // dialog is closed here because onCompleted does not follow an error.
                    showTextDialog(ex.message + "");
                    dismissDialog();
                }

                @Override
                public void onCompleted() {
                    dismissDialog();
                }

                @Override
                public void onNext(List<CoachScheduling> coachSchedules) {
                    // Clearing first means a null or empty result leaves an empty grid instead of
                    // the previous day's slots.
                    scheduleAdapter.clear();
                    if (coachSchedules != null && coachSchedules.size() > 0) {

                        scheduleAdapter.addAll(coachSchedules);
                    }
                    // Called even when no slots arrived, so the time, duration and button are
                    // recomputed from whatever selection the adapter keeps.
                    updateDisplay();
                }
            });
        } else {

            AppToast.makeText(this, "信息有误，无法查询");
        }



    }


    /**
     * 选中的日期
     */
    private long getSelectedDay(){

        // Needs weekAdapter to have a selected item; if getSelectedItem returned null, the next
        // line would throw.
        WeekAdapter.WeekDay selectedItem = weekAdapter.getSelectedItem();
        Calendar calendar = selectedItem.getCalendar();
        // Returns the selected Calendar's millis as they are, including whatever time of day it
        // carries.
        return calendar.getTimeInMillis();
    }

    //更新展示信息
    private void updateDisplay(){

        CoachScheduling selectedItem = scheduleAdapter.getSelectedItem();
        // With no slot selected, or one ReserveHelper rejects, placeholders are shown and
        // reserving is blocked.
        if (selectedItem == null || !ReserveHelper.isEnableReserve(selectedItem)){
            tv_time.setText("00:00 - 00:00");
            tv_hour.setText("0分钟");
            btn_reserve.setEnabled(false);
        } else {
            // A reservable slot is not enough on its own; a subject must be chosen as well.
            if (mSelectedSubject != -1){
                btn_reserve.setEnabled(true);
            } else {
                btn_reserve.setEnabled(false);
            }
            tv_time.setText(String.format(Locale.CHINA, "%s - %s", selectedItem.beginTime, selectedItem.endTime));
            // The duration comes from getMinute; a value of 90 shows "90分钟". Locale.CHINA fixes
            // the number formatting.
            tv_hour.setText(String.format(Locale.CHINA, "%d分钟", selectedItem.getMinute()));
        }

    }


    //响应预约点击事件
    private void onClickReserve(){

        // The toasts say which choice is missing, subject first and then slot; -1 means nothing is
        // selected.
        if (mSelectedSubject == -1) {
            AppToast.makeText(this,"没有选择科目");
            return;
        }

        if (scheduleAdapter.getSelectedPosition() == -1) {
            AppToast.makeText(this,"没有选择排班");
            return;
        }

        WarnDialog.normal(TrainingReservationActivity.this, "提示", "确认预约？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The slot is read when the user confirms, not when the dialog opens, and its id
                // is passed as submitReservation's first argument.
                CoachScheduling coachScheduling = scheduleAdapter.getSelectedItem();
                submitReservation(coachScheduling.id, mSelectedSubject);
            }
        }).show();
    }

    //提交预约
    private void submitReservation(long coachId, int pahse) {


        // The progress dialog covers the submission; a failure shows a toast and closes it.
        AppModel.model().submitReservation(coachId, pahse, new ErrorSubscriber<Long>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(TrainingReservationActivity.this, ex.message + "");
                dismissDialog();
            }

            @Override
            public void onCompleted() {
                dismissDialog();
            }

            @Override
            public void onNext(Long responseEmpty) {

                // On success the confirmation screen opens and this one finishes, so Back does not
                // return to the submitted form.
                startActivity(new Intent(TrainingReservationActivity.this, ConfirmActivity.class));
                finish();

            }
        });
    }
}
