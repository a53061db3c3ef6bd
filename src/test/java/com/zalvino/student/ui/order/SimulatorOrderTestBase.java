package com.zalvino.student.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.AppModel;
import com.zalvino.student.FreshState;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseWXPayData;
import com.zalvino.student.entity.SimulatorOrder;
import com.zalvino.student.ui.StudentJobTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


import backend.SimulatorRoutes;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Shared steps of the simulator order jobs: orders made and paid as the app does it, the
 * simulator's QR code shown to the scanner, the screens' texts and dialogs.
 */
public abstract class SimulatorOrderTestBase extends StudentJobTestBase {

    /** A subject-2 simulator of the school and the products the stand-in seeds */
    protected static final String SIMULATOR = "860011040000101";
    protected static final String PRODUCT_60_MINUTES = "5101";


    protected static SimulatorRoutes simulators() {
        return SimulatorRoutes.of(backend);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The message dialog on screen (not a progress dialog), or null */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_message) != null ? dialog : null;
    }

    protected static String dialogMessage() {
        return ((TextView) dialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Clicks the dialog's only (or positive) button */
    protected static void confirmDialog() {
        View positive = dialog().findViewById(R.id.btn_positive);
        (positive.getVisibility() == View.VISIBLE ? positive : dialog().findViewById(R.id.btn_negative)).performClick();
        idle(200);
    }

    /** A list laid out tall enough to hold every row */
    protected static RecyclerView rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The row whose view of the given id shows the text, or null */
    protected static View row(RecyclerView list, int id, String text) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** An order of the product made through the app's own call, as the product screens place it */
    protected static String newOrder(String productId) {
        return fetch((Subscriber<String> s) -> AppModel.model().createOrder(productId, s));
    }

    /** Logs in through the app's login screen as the given student */
    protected static void logIn(String phone, String password) {
        System.setProperty("student.server", backend.url());
        FreshState.install();
        logInAs(phone, password);
        idle(300);
    }

    /** Opens the simulator for a paid order through the app's own call */
    protected static void startTraining(String orderId, String imei) {
        fetch((Subscriber<String> s) -> AppModel.model().startSimulatorTrain(orderId, imei, s));
    }

    /** An order as the app's pay screens load it */
    protected static SimulatorOrder orderData(String orderId) {
        return fetch((Subscriber<SimulatorOrder> s) -> AppModel.model().getOrderData(orderId, s));
    }

    /** The class of the next activity the app started (without bringing it up) */
    protected static String nextStarted() {
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> {
            next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0].getComponent().getClassName();
    }

    /**
     * A paid order: the app asks for the prepay as its pay screen does, then WeChat Pay reports the
     * payment to the school's server (only a test can play WeChat Pay here)
     */
    protected static String paidOrder(String productId) {
        String orderId = newOrder(productId);
        assertNotNull(fetch((Subscriber<ResponseWXPayData> s) -> AppModel.model().requestPreWXPay(orderId, s)));
        simulators().paid(orderId);
        assertEquals("4", simulators().status(orderId));
        return orderId;
    }


    /** The simulator's QR code: its kind (20) and its imei */
    protected static String simulatorCode(String imei) {
        return "20||" + imei;
    }

    /** The detail screen of an order, as the order list opens it */
    protected static OrderDetailActivity detail(String orderId) {
        OrderDetailActivity detail = launch(OrderDetailActivity.class,
                OrderDetailActivity.newIntent(RuntimeEnvironment.getApplication(), orderId));
        waitUntil("the order", () -> !"".equals(text(detail, R.id.tvName)));
        return detail;
    }
}
