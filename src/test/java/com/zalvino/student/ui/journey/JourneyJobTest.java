/*
 * Drives the journey tab, the coach reservation screens and the Mine tab's reservation list
 * against the test backend. It checks the backend's own records through JourneyRoutes: reservation
 * statuses, the number enrolled in a slot, and the period balance fetched through AppModel. Tests
 * that need a known slot add one with addSlot at a time built by at(), book it straight through
 * AppModel.submitReservation, then open the screens to see it or change it. Each test uses its own
 * day offset, so slots from different tests never share a day. drainStarted empties the queue of
 * started activities, so later checks see only the step under test.
 */
package com.zalvino.student.ui.journey;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.ext.qrcode.create.QrCodeShowActivity;
import com.elbevio.student.ui.mine.MyReserveOrderQRActivity;
import com.zalvino.student.AppModel;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.reserve.ReserveDetailsActivity;
import com.zalvino.student.ui.reserve.ReserveListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.JourneyRoutes;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The journey tab and training reservations against the backend
 * stand-in. The stand-in lives for the whole run, so each test books its own slots.
 */
public class JourneyJobTest extends AppTestBase {

    /**
     * The coach id passed to addSlot. The dialer test expects a phone number that ends in these
     * digits.
     */
    private static final long COACH_WANG = 501;

    // ---- the jobs ----

    @Test
    public void journeyTimeline() {
        logIn("13800000001", "abc123");
        MainActivity main = launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_journey)).performClick();
        idle(300);
        final RecyclerView list = main.findViewById(R.id.rv_journey);
        // Polls until more than three cards are loaded, since the timeline arrives after the tab
        // opens.
        waitUntil("the journey cards", () -> list.getAdapter().getItemCount() > 3);
        // allTexts scrolls row by row, so cards below the first screen are read too.
        List<String> shown = allTexts(list);
        // the training record, the mock exam and the registration from the student's data
        assertTrue(shown.contains("110分钟(2.44学时)"));
        assertTrue(shown.contains("王建国"));
        // Passing the whole list as the message prints every text read if the assertion fails.
        assertTrue(shown.toString(), shown.contains("李明"));
    }

    @Test
    public void journeyOfOneSubject() {
        logIn("13800000001", "abc123");
        MainActivity main = openMineTab();
        main.findViewById(R.id.lay_subject_1).performClick();
        JourneyActivity journey = follow(JourneyActivity.class);
        final RecyclerView list = journey.findViewById(R.id.rv_data);
        waitUntil("subject 1 cards", () -> list.getAdapter().getItemCount() > 1);
        List<String> shown = allTexts(list);
        // the classroom lesson of subject 1 is there, the subject 2 road training is not
        assertTrue(shown.toString(), shown.contains("240分钟(5.33学时)"));
        // The subject 2 road training text must be absent from the subject 1 journey.
        assertFalse(shown.contains("120分钟(2.67学时)"));
    }

    @Test
    public void reserveASlotWithACoach() {
        logIn("13800000001", "abc123");
        MainActivity main = launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_journey)).performClick();
        idle(300);
        // Clears the intents queued so far before the booking button is tapped.
        drainStarted();
        main.findViewById(R.id.iv_more).performClick();
        TrainingReservationListActivity coaches = follow(TrainingReservationListActivity.class);
        final RecyclerView rvCoaches = coaches.findViewById(R.id.rv_reserve);
        waitUntil("the coaches", () -> rvCoaches.getAdapter().getItemCount() > 0);
        rvCoaches.getChildAt(0).performClick();
        TrainingReservationActivity reserve = follow(TrainingReservationActivity.class);
        TextView name = reserve.findViewById(R.id.lay_coach_info).findViewById(R.id.tv_coach_name);
        assertEquals("王建国", name.getText().toString());

        // tomorrow, the subject 2 balance, the first slot
        pickDay(reserve, 3);
        ((RadioButton) reserve.findViewById(R.id.rb_subject2)).setChecked(true);
        TextView balance = reserve.findViewById(R.id.tv_period_balance);
        // The balance label stays hidden until the balance has loaded, so its visibility is the
        // signal that the number is there.
        waitUntil("the balance", () -> balance.getVisibility() == View.VISIBLE);
        // Keeps only the digits of the label, so the number is read whatever words surround it.
        int before = Integer.parseInt(balance.getText().toString().replaceAll("\\D", ""));
        RecyclerView schedule = reserve.findViewById(R.id.rv_schedule);
        // Taps the first slot of the chosen day.
        schedule.getChildAt(0).performClick();
        idle(200);
        // Picking a free slot shows the submit bar; the full-slot test checks that it stays GONE.
        assertEquals(View.VISIBLE, reserve.findViewById(R.id.train_reserve_submit_lay).getVisibility());
        reserve.findViewById(R.id.btn_reserve).performClick();
        // The confirm dialog's positive button sends the reservation, and the confirm screen
        // follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        follow(ConfirmActivity.class);

        JourneyRoutes routes = JourneyRoutes.of(backend);
        // Status 2 is what the backend holds for this new, paid reservation of student 20001; the
        // cancel test expects 11 after a cancel.
        assertEquals(Integer.valueOf(2), routes.reservationStatuses("20001").get(0));
        // a paid 2-hour slot takes 120 minutes off the subject 2 balance
        assertEquals(before - 120, fetch(AppModel.model()::requestPeriodBalance).p2balance);
    }

    @Test
    public void cancelAReservationAndCallTheCoach() {
        logIn("13800000001", "abc123");
        JourneyRoutes routes = JourneyRoutes.of(backend);
        // Adds a 60-minute slot five days from now at 06:00 with one place (the last argument),
        // then books it for subject 2, so one student is enrolled.
        long slot = routes.addSlot(COACH_WANG, at(5, 6, 0), 60, 1);
        long id = book(slot, 2);
        assertEquals(1, routes.enrolled(slot));

        MainActivity main = openMineTab();
        main.findViewById(R.id.mine_reserve).performClick();
        ReserveListActivity list = follow(ReserveListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        waitUntil("my reservations", () -> rv.getChildCount() > 0);
        View row = rv.getChildAt(0);
        // A reservation that is still waiting for training shows its cancel button.
        assertEquals("待培训 row shows its cancel button", View.VISIBLE, row.findViewById(R.id.btn_cancel_order).getVisibility());

        // calling the coach opens the dialer with the coach's number
        row.findViewById(R.id.tv_class_mode).performClick();
        // The tap only queues a dial intent; it is read back from the application's queue of
        // started activities.
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000501", dial.getData().toString());
        // the row opens that reservation's details
        row.performClick();
        // The details screen receives the reservation id as a String extra named orderId.
        assertEquals(String.valueOf(id), follow(ReserveDetailsActivity.class).getIntent().getStringExtra("orderId"));

        row.findViewById(R.id.btn_cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The list reloads only after the cancel answers, so the test waits for the success toast
        // before checking the backend.
        waitUntil("the cancel", () -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // the place is free again and the list now shows the order cancelled, with no cancel button
        assertEquals(0, routes.enrolled(slot));
        waitUntil("the reloaded list", () -> rv.getChildCount() > 0
                && rv.getChildAt(0).findViewById(R.id.btn_cancel_order).getVisibility() == View.GONE);
        assertEquals(Integer.valueOf(11), routes.reservationStatuses("20001").get(0));
    }

    @Test
    public void reservationSignInQrCode() throws Exception {
        logIn("13800000001", "abc123");
        // A slot six days ahead is booked for subject 3, so its QR code carries this test's own
        // reservation id.
        long slot = JourneyRoutes.of(backend).addSlot(COACH_WANG, at(6, 6, 0), 60, 1);
        long id = book(slot, 3);

        MainActivity main = openMineTab();
        main.findViewById(R.id.mine_reserve).performClick();
        ReserveListActivity list = follow(ReserveListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        waitUntil("my reservations", () -> rv.getChildCount() > 0);
        rv.getChildAt(0).findViewById(R.id.btn_sign_order).performClick();
        MyReserveOrderQRActivity qr = follow(MyReserveOrderQRActivity.class);

        // the picture is a real QR code of "1000||student||reservation"
        ImageView image = qr.findViewById(R.id.my_qr_value);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The bitmap is decoded with ZXing, so the test checks the real content of the picture:
        // the prefix 1000, the student id, and the reservation id joined by double bars.
        assertEquals("1000||20001||" + id, decode(bitmap));
        image.performClick();
        follow(QrCodeShowActivity.class);
    }

    // ---- the rules ----

    @Test
    public void fullSlotIsShownFullAndRefused() {
        JourneyRoutes routes = JourneyRoutes.of(backend);
        // A one-place slot on day 7 at 06:30 is taken by the second student before the first logs
        // in.
        long slot = routes.addSlot(COACH_WANG, at(7, 6, 30), 60, 1);
        // another student takes the only place
        logIn("13800000002", "pass2026");
        book(slot, 2);

        logIn("13800000001", "abc123");
        TrainingReservationActivity reserve = openCoachSchedule();
        pickDay(reserve, 7);
        ((RadioButton) reserve.findViewById(R.id.rb_subject2)).setChecked(true);
        RecyclerView schedule = reserve.findViewById(R.id.rv_schedule);
        View row = schedule.getChildAt(0);
        assertEquals("06:30 - 07:30", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("名额已满，不可预约", ((TextView) row.findViewById(R.id.tv_description)).getText().toString());
        row.performClick();
        idle(200);
        // Tapping a full slot must not show the submit bar.
        assertEquals(View.GONE, reserve.findViewById(R.id.train_reserve_submit_lay).getVisibility());

        final String[] error = new String[1];
        // Submitting straight through the model shows that the backend also refuses, with the same
        // message, and the slot keeps its single enrolled student.
        AppModel.model().submitReservation(slot, 2, new ErrorSubscriber<Long>() {
            @Override
            protected void onError(ApiException ex) {
                error[0] = ex.message;
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Long id) {
            }
        });
        waitUntil("the refusal", () -> error[0] != null);
        assertEquals("名额已满，不可预约", error[0]);
        assertEquals(1, routes.enrolled(slot));
    }

    @Test
    public void switchingTheDayShowsThatDaysSlots() {
        JourneyRoutes routes = JourneyRoutes.of(backend);
        // A 30-minute slot is added only on day 9, so it must be missing on day 8 and be the one
        // extra item on day 9 (three items, then four).
        routes.addSlot(COACH_WANG, at(9, 5, 10), 30, 1);
        logIn("13800000001", "abc123");
        TrainingReservationActivity reserve = openCoachSchedule();
        RecyclerView schedule = reserve.findViewById(R.id.rv_schedule);

        pickDay(reserve, 8);
        assertFalse(texts(schedule).contains("05:10 - 05:40"));
        assertEquals(3, schedule.getAdapter().getItemCount());
        pickDay(reserve, 9);
        assertTrue(texts(schedule).contains("05:10 - 05:40"));
        assertEquals(4, schedule.getAdapter().getItemCount());
    }

    @Test
    public void cancelIsRefusedCloseToTheStart() {
        JourneyRoutes routes = JourneyRoutes.of(backend);
        // an hour from now, or at midnight where a half-hour slot from then would run into the next day
        long begin = System.currentTimeMillis() + 3600000L;
        // Works out a start under two hours away. For example, at 22:45 begin is 23:45, and 23:45
        // plus 30 minutes passes midnight, so the slot starts at midnight, 75 minutes away. At
        // 10:00 begin is 11:00 and is used as is. In both cases a cancel is inside the two-hour
        // limit.
        long slot = routes.addSlot(COACH_WANG, begin + 1800000L > at(1, 0, 0) ? at(1, 0, 0) : begin, 30, 1);
        logIn("13800000001", "abc123");
        book(slot, 2);

        MainActivity main = openMineTab();
        main.findViewById(R.id.mine_reserve).performClick();
        ReserveListActivity list = follow(ReserveListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        waitUntil("my reservations", () -> rv.getChildCount() > 0);
        rv.getChildAt(0).findViewById(R.id.btn_cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The cancel must be refused with the two-hour toast, and the backend must still show one
        // enrolled student and status 2.
        waitUntil("the refusal", () -> "距培训开始不足2小时，无法取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, routes.enrolled(slot));
        assertEquals(Integer.valueOf(2), routes.reservationStatuses("20001").get(0));
    }

    // ---- helpers ----

    /** Logs in through the app's login screen */
    public static void logIn(String phone, String password) {
        // Logs in through the login screen, lets it settle, and empties the queue of started
        // activities, so later reads of that queue see only what the test itself started.
        logInAs(phone, password);
        idle(300);
        drainStarted();
    }

    public static MainActivity openMineTab() {
        MainActivity main = launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_mine)).performClick();
        idle(300);
        drainStarted();
        return main;
    }

    /** Journey tab, the booking button, coach 王建国 */
    private static TrainingReservationActivity openCoachSchedule() {
        MainActivity main = launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_journey)).performClick();
        idle(300);
        drainStarted();
        main.findViewById(R.id.iv_more).performClick();
        TrainingReservationListActivity coaches = follow(TrainingReservationListActivity.class);
        RecyclerView rvCoaches = coaches.findViewById(R.id.rv_reserve);
        waitUntil("the coaches", () -> rvCoaches.getAdapter().getItemCount() > 0);
        rvCoaches.getChildAt(0).performClick();
        return follow(TrainingReservationActivity.class);
    }

    /** Taps the day so many days from today in the week strip and waits for its slots */
    private static void pickDay(TrainingReservationActivity reserve, int daysFromToday) {
        RecyclerView week = reserve.findViewById(R.id.rv_week);
        // Scrolls first because findViewHolderForAdapterPosition returns null for a day that has
        // no bound row.
        week.scrollToPosition(daysFromToday);
        idle(100);
        week.findViewHolderForAdapterPosition(daysFromToday).itemView.performClick();
        final CoachScheduleAdapter schedule = (CoachScheduleAdapter) ((RecyclerView) reserve.findViewById(R.id.rv_schedule)).getAdapter();
        final long day = at(daysFromToday, 0, 0);
        // The previous day's slots stay in the adapter until the new ones load, so the wait ends
        // only when the first item's trainDay equals the chosen day's local midnight from at().
        waitUntil("the day's slots", () -> schedule.getItemCount() > 0 && schedule.getItem(0).trainDay == day);
        idle(200);
    }

    /** Books through the app's model as the logged-in student; returns the reservation id */
    private static long book(long slot, int subject) {
        // Books without any screen and returns the reservation id the call emits.
        return fetch((Subscriber<Long> s) -> AppModel.model().submitReservation(slot, subject, s));
    }

    /** Start of a slot: so many days from today at hour:minute */
    private static long at(int days, int hour, int minute) {
        // Calendar.add rolls over month and year ends, and the seconds and milliseconds are zeroed
        // so the result can equal a slot's trainDay exactly; at(1, 0, 0) is the next local
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static void drainStarted() {
        // getNextStartedActivity removes one intent per call, so the loop runs until the queue is
        // empty.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop activities started before the step under test
        }
    }

    /** Every text shown under a view */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Buttons and radio buttons are TextViews and are counted. Groups are walked depth-first
        // in child order, and any other view adds nothing.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Every text of every row of a list, scrolling through it */
    static List<String> allTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(50);
            // A row that still has no bound holder after scrolling gives null and is skipped, so
            // its texts are left out of the result.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                out.addAll(texts(holder.itemView));
            }
        }
        return out;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // The pixels are read into an ARGB int array, which RGBLuminanceSource turns into grey
        // levels. QRCodeReader throws when it finds no QR code, and that exception fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
