/*
 * Shows a coach's bookable slots for the next seven days and lets the student pick one to reserve.
 * The coach item and appointment mode arrive in the launching Intent; findView builds the week
 * strip and the slot grid, and onCreate then selects the first day and fetches that day's slots.
 * Picking a different day fetches again for that day, and picking a slot refreshes the hours,
 * price and charge type and enables the reserve button. Reserving opens ReserveActivity for a
 * result, and this screen closes when that screen returns RESULT_OK.
 */
package com.xw.dsp.ui.reserve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.adapter.SelectableAdapter;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Units;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.enums.AppointType;
import com.xw.dsp.ui.reserve.adapter.CoachScheduleAdapter;
import com.xw.dsp.ui.reserve.adapter.WeekAdapter;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 预约，排班表
 */
public class ScheduleCoachActivity extends BaseActivity {

  private static final String KEY_RESERVE_DATA = "coachInfo";
  private static final String KEY_MODE = "mode";
  private static final int REQUEST_CODE = 1000;

  /**
   * Coach passed in by the caller; its id is the key for every schedule query, and it is forwarded
   * unchanged to ReserveActivity.
   */
  private ReserveItem coachInfo;
  private AppointType mode;
  /**
   * Stays 0 when no coach was passed, which makes getCoachScheduleData show the error toast
   * instead of querying.
   */
  private long id;

  private WeekAdapter weekAdapter;
  private CoachScheduleAdapter scheduleAdapter;
  private Button btn_reserve;
  private CoachInfoViewHolder coachInfoHolder;
  private TextView tv_hour;
  private TextView tv_price;
  private TextView tv_place;
  private TextView tv_subject;

  /**
   * Builds the launch Intent; a null mode is stored as AppointType.COACH, so onCreate always reads
   * back a non-null mode from an Intent built here.
   */
  public static Intent newIntent(Context context,
      AppointType mode, ReserveItem coachInfo) {
    Intent intent = new Intent(context, ScheduleCoachActivity.class);
    intent.putExtra(KEY_RESERVE_DATA, coachInfo);
    if (mode != null) {
      intent.putExtra(KEY_MODE, mode);
    } else {
      intent.putExtra(KEY_MODE, AppointType.COACH);
    }
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Sets the layout before the base onCreate so the views exist when they are looked up;
    // weekAdapter and coachInfoHolder are assigned only in findView, so the lines below depend on
    // it having already run.
    setContentView(R.layout.activity_schedule_coach);
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    coachInfo = (ReserveItem) intent.getSerializableExtra(KEY_RESERVE_DATA);
    mode = (AppointType) intent.getSerializableExtra(KEY_MODE);
    if (coachInfo != null) {
      id = coachInfo.id;
      coachInfoHolder.setData(coachInfo);
      if (coachInfo.subjectPart != null) {
        tv_subject.setText(coachInfo.subjectPart.getText2());
      }
      TextViewUtils.setTextOrEmpty(tv_place, coachInfo.placeName);
    }
    // Selecting day 0 (today) first guarantees getSelectedDay has a selected item for the initial
    // query.
    weekAdapter.setSelected(0);
    getCoachScheduleData(mode, id);
  }

  /**
   * Loads the slots for the selected day and replaces the grid contents; queries only when both
   * mode and a positive coach id are present.
   */
  private void getCoachScheduleData(AppointType mode, long id) {
    if (mode != null && id > 0) {
      AppModel.model().getCoachScheduleList(getSelectedDay(), mode, id,
          new ErrorSubscriber<List<CoachSchedule>>() {
            @Override public void onStart() {
              super.onStart();
              showDialog();
            }

            // Shows the error message, then closes the progress dialog opened in onStart.
            @Override protected void onError(ApiException ex) {
              showTextDialog("" + ex.message);
              dismissDialog();
            }

            @Override public void onCompleted() {
              dismissDialog();
            }

            @Override public void onNext(List<CoachSchedule> coachSchedules) {
              // Clears first so an empty or null reply leaves an empty grid rather than the
              // previous day's slots.
              scheduleAdapter.clear();
              if (coachSchedules != null && coachSchedules.size() > 0) {
                scheduleAdapter.addAll(coachSchedules);
              }
              // Clearing drops the old selection, so this resets the hours, price and button to
              // the "nothing selected" state.
              updateDisplay();
            }
          });
    } else {
      AppToast.makeText(ScheduleCoachActivity.this, "信息有误，无法查询");
    }
  }

  /**
   * Returns the selected day's start in epoch milliseconds; WeekAdapter zeroes the time fields, so
   * this is midnight of that day.
   */
  private long getSelectedDay() {
    WeekAdapter.WeekDay selectedItem = weekAdapter.getSelectedItem();
    Calendar calendar = selectedItem.getCalendar();
    return calendar.getTimeInMillis();
  }

  @Override protected void findView() {
    ((TextView) findViewById(R.id.barname)).setText(R.string.reserve);
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    RecyclerView rv_week = (RecyclerView) findViewById(R.id.rv_week);
    // Seven columns lay the seven days out in a single row.
    rv_week.setLayoutManager(new GridLayoutManager(this, 7));
    weekAdapter = new WeekAdapter(Calendar.getInstance());
    weekAdapter.setOnItemSelectChangeListener(new SelectableAdapter.OnItemSelectChangeListener() {
      @Override
      public void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected) {
        if (isSelected) {
          // Fetching only on selection avoids a second query when the previous day is deselected.
          getCoachScheduleData(mode, id);
        }
      }
    });
    rv_week.setAdapter(weekAdapter);

    RecyclerView rv_schedule = (RecyclerView) findViewById(R.id.rv_schedule);
    rv_schedule.setLayoutManager(new GridLayoutManager(this, 2));
    scheduleAdapter = new CoachScheduleAdapter();
    rv_schedule.setAdapter(scheduleAdapter);

    btn_reserve = (Button) findViewById(R.id.btn_reserve);
    btn_reserve.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onClickReserve();
      }
    });
    // Stays disabled until updateDisplay finds a selected slot that can be reserved.
    btn_reserve.setEnabled(false);

    coachInfoHolder = new CoachInfoViewHolder(findViewById(R.id.lay_coach_info));

    scheduleAdapter.setOnItemSelectChangeListener(
        new SelectableAdapter.OnItemSelectChangeListener() {
          @Override
          public void onSelectChange(View view, SelectableAdapter adapter,
              int position, boolean isSelected) {
            if (isSelected) {
              updateDisplay();
            }
          }
        });

    tv_hour = (TextView) findViewById(R.id.tv_hour);
    tv_price = (TextView) findViewById(R.id.tv_price);
    tv_place = (TextView) findViewById(R.id.tv_place);
    tv_subject = (TextView) findViewById(R.id.tv_subject);
  }

  /**
   * Fills the summary from the selected slot, but only when ReserveHelper allows reserving it;
   * otherwise shows zeros and disables reserving.
   */
  private void updateDisplay() {
    CoachSchedule item = scheduleAdapter.getSelectedItem();
    if (item != null && ReserveHelper.isEnableReserve(item)) {
      btn_reserve.setEnabled(true);
      // Converts minutes to hours with two decimals, for example 90 minutes gives 1.5 and displays
      // "1.50".
      tv_hour.setText(String.format(Locale.CHINA, "%.2f", item.getMinute() / 60f));
      tv_price.setText(Units.formatPriceFenToRmb(this, Double.valueOf(item.price)));
      coachInfoHolder.setChargeType(item.chargeMode);
    } else {
      tv_hour.setText("0");
      tv_price.setText(Units.formatPriceFenToRmb(this, Double.valueOf(0.0)));
      btn_reserve.setEnabled(false);
      coachInfoHolder.setChargeType(null);
    }
  }

  private void onClickReserve() {
    // A position of -1 means no slot is selected.
    if (scheduleAdapter.getSelectedPosition() == -1) {
      AppToast.makeText(this, "没有选择排班");
      return;
    }
    startActivityForResult(ReserveActivity.newIntent(this, coachInfo,
        scheduleAdapter.getSelectedItem()), REQUEST_CODE);
  }

  @Override protected void setListener() {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A completed reservation also closes this schedule screen.
    if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      finish();
    }
  }
}
