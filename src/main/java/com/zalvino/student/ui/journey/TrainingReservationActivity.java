/*
 * Lets a student book a training slot with a coach, starting from a TrainingReservation passed in
 * the launching Intent. onCreate reads that object and builds the week strip, the slot grid and
 * the subject choice, then starts the slot query and the period-balance query independently.
 * Picking a day re-queries that day's slots, and picking a slot or subject runs updateDisplay,
 * which shows the subject's balance and reveals the submit area only when a reservable slot and a
 * subject are both chosen. onClickReserve checks the same conditions, asks for confirmation and
 * passes the slot id and subject to submitReservation. mSelectedSubject and mPeriodBalance are the
 * shared state that showBalance reads.
 */
package com.zalvino.student.ui.journey;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.adapter.SelectableAdapter;
import com.xw.common.util.TextViewUtils;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.CoachScheduling;
import com.zalvino.student.entity.PeriodBalance;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.entity.TrainingReservation;
import com.zalvino.student.ui.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 教练预约
 */
public class TrainingReservationActivity extends BaseActivity {

    /**
     * Extra key under which newIntent stores the reservation and onCreate reads it back, so both
     * sides must use this constant.
     */
    private static final String KEY_RESERVE_DATA = "coachInfo";

    /**
     * Source of the coach, date, mode, subjects, place and train type for the whole page. It is
     * null if the activity starts without the extra; init then binds nothing, and
     * getCoachScheduleData only shows an error toast.
     */
    private TrainingReservation mTrainingReservation;

    /**
     * Holds the submit controls, which updateDisplay shows only when a reservable slot and a
     * subject are both selected.
     */
    private View trainReserveSubmitView;

    private CoachInfoViewHolder coachInfoHolder;

    private TextView tv_period_balance;

    private WeekAdapter weekAdapter;

    private CoachScheduleAdapter scheduleAdapter;

    private TextView tv_time;
    private TextView tv_hour;
    private TextView tv_place;
    private TextView tv_subject;

    private RadioGroup rg_subjects;
    private RadioButton rb_subject1;
    private RadioButton rb_subject2;
    private RadioButton rb_subject3;
    private RadioButton rb_subject4;


    /**
     * Latest result of requestPeriodBalance. It stays null until that request delivers, and
     * showBalance hides the balance line while it is null.
     */
    private PeriodBalance mPeriodBalance;
    /**
     * Subject value sent with the reservation, where -1 means none is chosen yet. It is set
     * directly when exactly one subject is offered and otherwise from the radio group.
     * updateDisplay and onClickReserve both treat -1 as "cannot submit".
     */
    private int mSelectedSubject = -1;

    /**
     * onCreate reads the extra back with getSerializableExtra, so the reservation travels as a
     * Serializable.
     */
    public static Intent newIntent(Context context, TrainingReservation reserveItem) {
        Intent intent = new Intent(context, TrainingReservationActivity.class);
        intent.putExtra(KEY_RESERVE_DATA, reserveItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.student__activity_training_reservation);
        super.onCreate(savedInstanceState);

        mTrainingReservation = (TrainingReservation) getIntent().getSerializableExtra(KEY_RESERVE_DATA);

        // init must run first because it creates weekAdapter, which getCoachScheduleData reads
        // through getSelectedDay.
        init();
        getCoachScheduleData();
        // The two requests run independently. Whichever finishes last still leaves the balance
        // line current, because both end up calling showBalance; the slot list does so through
        // updateDisplay.
        requestPeriodBalance();
    }

    private void init() {
        trainReserveSubmitView = findViewById(R.id.train_reserve_submit_lay);
        tv_period_balance = findViewById(R.id.tv_period_balance);
        RecyclerView rv_week = findViewById(R.id.rv_week);
        rv_week.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView rv_schedule = findViewById(R.id.rv_schedule);
        // Slots are laid out two per row.
        rv_schedule.setLayoutManager(new GridLayoutManager(this, 2));
        scheduleAdapter = new CoachScheduleAdapter();
        rv_schedule.setAdapter(scheduleAdapter);

        findViewById(R.id.btn_reserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReserve();
            }
        });

        coachInfoHolder = new CoachInfoViewHolder(findViewById(R.id.lay_coach_info));
        // Every slot selection change, whether a select or a deselect, refreshes the slot summary
        // and the visibility of the submit area.
        scheduleAdapter.setOnItemSelectChangeListener(new SelectableAdapter.OnItemSelectChangeListener() {
            @Override
            public void onSelectChange(View view, SelectableAdapter selectableAdapter, int position, boolean selected) {
                updateDisplay();
            }
        });

        tv_time = findViewById(R.id.tv_time);
        tv_hour = findViewById(R.id.tv_hour);
        tv_place = findViewById(R.id.tv_place);
        tv_subject = findViewById(R.id.tv_subject);

        rg_subjects = findViewById(R.id.rg_subjects);
        rb_subject1 = findViewById(R.id.rb_subject1);
        rb_subject2 = findViewById(R.id.rb_subject2);
        rb_subject3 = findViewById(R.id.rb_subject3);
        rb_subject4 = findViewById(R.id.rb_subject4);

        if (mTrainingReservation != null) {
            coachInfoHolder.setData(mTrainingReservation);

            // The week strip is anchored on the reservation's orderDate, which is read as epoch
            // milliseconds.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(mTrainingReservation.orderDate));
            weekAdapter = new WeekAdapter(calendar);
            weekAdapter.setOnItemSelectChangeListener(new SelectableAdapter.OnItemSelectChangeListener() {
                @Override
                public void onSelectChange(View view, SelectableAdapter selectableAdapter, int position, boolean selected) {
                    // Only the newly selected day triggers a query. The deselect callback for the
                    // previous day is ignored, so one tap sends one request.
                    if (selected) {
                        getCoachScheduleData();
                    }
                }
            });
            rv_week.setAdapter(weekAdapter);

            // There are three subject cases. With no list, a fixed message is shown and
            // mSelectedSubject stays -1, so reserving stays blocked. With exactly one subject, it
            // is selected automatically and shown as text. With two or more, a radio group appears
            // showing only the buttons for the offered values.
            if (mTrainingReservation.subjectPart == null) {
                tv_subject.setVisibility(View.VISIBLE);
                rg_subjects.setVisibility(View.GONE);
                tv_subject.setText("未取得科目信息");
            } else if (mTrainingReservation.subjectPart.length == 1) {
                mSelectedSubject = mTrainingReservation.subjectPart[0];
                tv_subject.setVisibility(View.VISIBLE);
                rg_subjects.setVisibility(View.GONE);
                tv_subject.setText(mTrainingReservation.getSubjectsString());
            } else {
                tv_subject.setVisibility(View.GONE);
                rg_subjects.setVisibility(View.VISIBLE);

                // Every button is hidden first so that only the ones matched below appear. An
                // offered value outside 1 to 4 shows no button.
                rb_subject1.setVisibility(View.GONE);
                rb_subject2.setVisibility(View.GONE);
                rb_subject3.setVisibility(View.GONE);
                rb_subject4.setVisibility(View.GONE);

                for (short subject : mTrainingReservation.subjectPart) {
                    switch (subject) {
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
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        // Maps the checked button back to its Subject value; an unmatched id keeps
                        // the previous selection. updateDisplay then shows the balance for the new
                        // subject.
                        if (checkedId == rb_subject1.getId()) {
                            mSelectedSubject = Subject.SUBJECT_1.value();
                        } else if (checkedId == rb_subject2.getId()) {
                            mSelectedSubject = Subject.SUBJECT_2.value();
                        } else if (checkedId == rb_subject3.getId()) {
                            mSelectedSubject = Subject.SUBJECT_3.value();
                        } else if (checkedId == rb_subject4.getId()) {
                            mSelectedSubject = Subject.SUBJECT_4.value();
                        }
                        updateDisplay();
                    }
                });
            }

            TextViewUtils.setTextOrEmpty(tv_place, mTrainingReservation.placeName);
            tv_place.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(FenceActivity.newIntent(TrainingReservationActivity.this, mTrainingReservation.place));
                }
            });
        }
    }

    private void getCoachScheduleData() {
        // Guards the fields the request needs. If any is missing, a toast is shown and the current
        // slot list is left unchanged.
        if (mTrainingReservation == null || mTrainingReservation.mode == null || mTrainingReservation.subjectPart == null) {
            AppToast.makeText(this, "信息有误，无法查询");
            return;
        }
        // Queries the slots for the day selected in the week strip. The progress dialog appears in
        // onStart and is dismissed on either error or completion.
        AppModel.model().getCoachSchedulingList(getSelectedDay(), mTrainingReservation.mode, mTrainingReservation.coachId, mTrainingReservation.subjectPart, mTrainingReservation.trainType, new ErrorSubscriber<List<CoachScheduling>>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(TrainingReservationActivity.this, "" + ex.message);
                dismissProgressDialog();
            }

            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onNext(List<CoachScheduling> coachSchedules) {
                // The previous day's slots are cleared even when the new result is null or empty.
                // A day with no slots therefore shows an empty grid, and updateDisplay hides the
                // submit area.
                scheduleAdapter.clear();
                if (coachSchedules != null && coachSchedules.size() > 0) {
                    scheduleAdapter.addAll(coachSchedules);
                }
                updateDisplay();
            }
        });

    }

    /**
     * Loads the remaining training minutes per subject without a progress dialog. An error only
     * shows a toast, so mPeriodBalance stays null and the balance line stays hidden.
     */
    private void requestPeriodBalance() {
        AppModel.model().requestPeriodBalance(new ErrorSubscriber<PeriodBalance>() {
            @Override
            protected void onError(ApiException e) {
                AppToast.makeText(TrainingReservationActivity.this, "" + e.message);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(PeriodBalance periodBalance) {
                mPeriodBalance = periodBalance;
                showBalance();
            }
        });
    }

    /**
     * Converts the selected week day to milliseconds, which is the date the slot query sends.
     */
    private long getSelectedDay() {
        WeekAdapter.WeekDay selectedItem = weekAdapter.getSelectedItem();
        Calendar calendar = selectedItem.getCalendar();
        return calendar.getTimeInMillis();
    }

    /**
     * Example: a reservable slot from 09:00 to 10:00 with costTime 60 and a chosen subject shows
     * "09:00 - 10:00", 60 minutes and the submit area. Without a subject the times still show but
     * submit stays hidden. With no slot, or a slot that ReserveHelper rejects, placeholder text is
     * shown and submit is hidden.
     */
    private void updateDisplay() {
        showBalance();

        CoachScheduling item = scheduleAdapter.getSelectedItem();
        if (item != null && ReserveHelper.isEnableReserve(item)) {
            if (mSelectedSubject != -1) {
                trainReserveSubmitView.setVisibility(View.VISIBLE);
            } else {
                trainReserveSubmitView.setVisibility(View.GONE);
            }
            tv_time.setText(String.format(Locale.CHINA, "%s - %s", item.beginTime, item.endTime));
            tv_hour.setText(String.format(Locale.CHINA, "%d分钟", item.costTime));
        } else {
            tv_time.setText("00:00 - 00:00");
            tv_hour.setText("0分钟");
            trainReserveSubmitView.setVisibility(View.GONE);
        }
    }

    private void showBalance() {
        // When valueOf yields null, the balance line is hidden, just as it is while mPeriodBalance
        // is still null.
        Subject subject = Subject.valueOf(mSelectedSubject);
        if (mPeriodBalance != null && subject != null) {
            tv_period_balance.setVisibility(View.VISIBLE);

            // Reads the balance field that matches the subject; for example, SUBJECT_3 reads
            // p3balance. The figure is shown in minutes.
            int balance = 0;
            switch (subject) {
                case SUBJECT_1:
                    balance = mPeriodBalance.p1balance;
                    break;
                case SUBJECT_2:
                    balance = mPeriodBalance.p2balance;
                    break;
                case SUBJECT_3:
                    balance = mPeriodBalance.p3balance;
                    break;
                case SUBJECT_4:
                    balance = mPeriodBalance.p4balance;
                    break;
            }
            String sb = "您当前学时余额：" + balance + "分钟";
            tv_period_balance.setText(sb);
        } else {
            tv_period_balance.setVisibility(View.GONE);
        }
    }

    private void onClickReserve() {
        // Checks run in order: the operation must be allowed, a subject must be chosen, then a
        // slot must be chosen. The first failure shows its own toast and stops. A non-null message
        // from requestOperation is the reason reserving is refused.
        String msg = AppModel.model().requestOperation();
        if (msg != null) {
            AppToast.makeText(this, msg + "，无法预约");
            return;
        }

        if (mSelectedSubject == -1) {
            AppToast.makeText(this, "请选择预约科目");
            return;
        }

        if (scheduleAdapter.getSelectedPosition() == -1) {
            AppToast.makeText(this, "请选择预约时间");
            return;
        }

        WarnDialog.normal(this, "提示", "确认预约？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selected slot is read when the user confirms, not when the dialog opened.
                CoachScheduling coachScheduling = scheduleAdapter.getSelectedItem();
                submitReservation(coachScheduling.id, mSelectedSubject);
            }
        }).show();
    }

    /**
     * Sends the slot id and subject. On success it opens ConfirmActivity and finishes this screen,
     * so Back does not return to the submitted form. The returned Long is not used.
     */
    private void submitReservation(long id, int subject) {
        AppModel.model().submitReservation(id, subject, new ErrorSubscriber<Long>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(TrainingReservationActivity.this, "" + ex.message);
                dismissProgressDialog();
            }

            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onNext(Long responseEmpty) {
                startActivity(new Intent(TrainingReservationActivity.this, ConfirmActivity.class));
                finish();
            }
        });
    }
}
