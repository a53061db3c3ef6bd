/*
 * Shows a coach and one of their time slots for confirmation and submits the booking. Callers
 * build the intent with newIntent, which stores both objects as Serializable extras. onCreate
 * reads them back and fills the coach block through CoachInfoViewHolder and the slot fields
 * through setScheduleInfo. Tapping submit sends the slot id to AppModel; when a value comes back
 * it opens ConfirmActivity and finishes with RESULT_OK.
 */
package com.xw.dsp.ui.reserve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Units;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.R;

import java.util.Locale;

public class ReserveActivity extends BaseActivity {
    private static final String KEY_COACH_INFO = "coachInfo";
    private static final String KEY_COACH_SCHEDULE = "coachSchedule";
    private CoachSchedule coachSchedule;
    private ReserveItem coachInfo;
    private CoachInfoViewHolder coachInfoHolder;
    private TextView tv_subject;
    private TextView tv_day;
    private TextView tv_time;
    private TextView tv_price;
    private TextView tv_place;

    private TextView tv_reversed;
    private TextView tv_leave;

    /**
     * Both objects travel as Serializable extras; onCreate reads them back under the same two
     * keys.
     */
    public static Intent newIntent(Context context, ReserveItem coachInfo, CoachSchedule schedule) {
        Intent intent = new Intent(context, ReserveActivity.class);
        intent.putExtra(KEY_COACH_SCHEDULE, schedule);
        intent.putExtra(KEY_COACH_INFO, coachInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the holder and text views used below are
        // only assigned in findView, so this order relies on findView having run by the time
        // super.onCreate returns.
        setContentView(R.layout.activity_reserve_submit);
        super.onCreate(savedInstanceState);
        coachSchedule = (CoachSchedule) getIntent().getSerializableExtra(KEY_COACH_SCHEDULE);
        coachInfo = (ReserveItem) getIntent().getSerializableExtra(KEY_COACH_INFO);
        // Either extra may be missing; each block is skipped on null, leaving its views at their
        // layout defaults.
        if (coachInfo != null) {
            coachInfoHolder.setData(coachInfo);
            if (coachInfo.subjectPart != null) {
                tv_subject.setText(coachInfo.subjectPart.getText2());
            }
            TextViewUtils.setTextOrEmpty(tv_place, coachInfo.placeName);
        }
        if (coachSchedule != null) {
            setScheduleInfo(coachSchedule);
            // Must follow setData, which always hides the charge label; a null chargeMode keeps it
            // hidden.
            coachInfoHolder.setChargeType(coachSchedule.chargeMode);
        }
    }

    private void setScheduleInfo(CoachSchedule coachSchedule) {
        tv_reversed.setText(String.valueOf(coachSchedule.enroll));
        // Places left: quota 10 with enroll 7 shows "3".
        tv_leave.setText(String.valueOf(coachSchedule.quota - coachSchedule.enroll));
        tv_day.setText(coachSchedule.getDayStr());
        tv_time.setText(String.format(Locale.CHINA, "%s - %s", coachSchedule.beginTime, coachSchedule.endTime));
        // price is passed as fen for conversion to a yuan string.
        tv_price.setText(Units.formatPriceFenToRmb(this, Double.valueOf(coachSchedule.price)));
    }


    @Override
    protected void findView() {
        ((TextView) findViewById(R.id.barname)).setText(R.string.reserve);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coachInfoHolder = new CoachInfoViewHolder(findViewById(R.id.lay_coach_info));
        findViewById(R.id.tv_submit_reserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReserve();
            }
        });
        tv_reversed = (TextView) findViewById(R.id.tv_reversed);
        tv_leave = (TextView) findViewById(R.id.tv_leave);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
    }

    @Override
    protected void setListener() {

    }

    /**
     * A missing schedule or an id of 0 or less is not sent and only shows a toast. While the
     * request runs, onStart shows a dialog that onError or onCompleted dismisses. onNext opens
     * ConfirmActivity, sets RESULT_OK for the caller and closes this screen.
     */
    private void submitReserve() {
        if (coachSchedule != null && coachSchedule.id > 0) {
            AppModel.model().submitReserve(coachSchedule.id, new ErrorSubscriber<Long>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                protected void onError(ApiException ex) {
                    // Concatenating with "" keeps a null message from throwing and shows "null"
                    // instead.
                    AppToast.makeText(ReserveActivity.this, "" + ex.message);
                    dismissDialog();
                }

                @Override
                public void onCompleted() {
                    dismissDialog();
                }

                @Override
                public void onNext(Long responseEmpty) {
                    startActivity(new Intent(ReserveActivity.this, ConfirmActivity.class));
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            AppToast.makeText(this, "数据有误");
        }

    }
}
