package com.zalvino.student.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.ext.qrcode.scan.CaptureBaseActivity;
import com.zalvino.student.AppModel;
import com.zalvino.student.FreshState;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseWXPayData;
import com.zalvino.student.entity.SimulatorOrder;
import com.zalvino.student.ui.StudentJobTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import backend.SimulatorRoutes;

import static org.junit.Assert.assertEquals;

/**
 * Shared steps of the simulator order jobs: orders made and paid as the app does it, the
 * simulator's QR code shown to the scanner, the screens' texts and dialogs.
 */
public abstract class SimulatorOrderTestBase extends StudentJobTestBase {

    /** A subject-2 simulator of the school and the products the stand-in seeds */
    protected static final String SIMULATOR = "860011040000101";
    protected static final String PRODUCT_60_MINUTES = "5101";

    private static final int SIZE = 480;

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
        final AtomicReference<String> id = new AtomicReference<>();
        AppModel.model().createOrder(productId, new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                throw new AssertionError(ex.message);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String orderId) {
                id.set(orderId);
            }
        });
        waitUntil("the new order", () -> id.get() != null);
        return id.get();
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
        final AtomicReference<String> done = new AtomicReference<>();
        AppModel.model().startSimulatorTrain(orderId, imei, new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                throw new AssertionError(ex.message);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String s) {
                done.set("");
            }
        });
        waitUntil("the simulator to open", () -> done.get() != null);
    }

    /** An order as the app's pay screens load it */
    protected static SimulatorOrder orderData(String orderId) {
        final AtomicReference<SimulatorOrder> order = new AtomicReference<>();
        AppModel.model().getOrderData(orderId, new ErrorSubscriber<SimulatorOrder>() {
            @Override
            protected void onError(ApiException ex) {
                throw new AssertionError(ex.message);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(SimulatorOrder data) {
                order.set(data);
            }
        });
        waitUntil("the order", () -> order.get() != null);
        return order.get();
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
        final AtomicReference<ResponseWXPayData> prepay = new AtomicReference<>();
        AppModel.model().requestPreWXPay(orderId, new ErrorSubscriber<ResponseWXPayData>() {
            @Override
            protected void onError(ApiException ex) {
                throw new AssertionError(ex.message);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(ResponseWXPayData data) {
                prepay.set(data);
            }
        });
        waitUntil("the prepay", () -> prepay.get() != null);
        simulators().paid(orderId);
        assertEquals("4", simulators().status(orderId));
        return orderId;
    }

    /**
     * An NV21 preview frame (luma, then neutral chroma) with the text as a QR code inside the scan
     * window: the sensor's frame is shown turned by 90 degrees, so the window's x runs along the
     * frame's height
     */
    private static byte[] frameShowing(CaptureBaseActivity capture, String text) throws Exception {
        int left = 0;
        int top = 0;
        int side = SIZE;
        if (capture.getContainerWidth() > 0 && capture.getContainerHeight() > 0 && capture.getScanAreaWidth() > 0) {
            left = capture.getScanAreaPointY() * SIZE / capture.getContainerHeight();
            top = capture.getScanAreaPointX() * SIZE / capture.getContainerWidth();
            side = Math.min(Math.min(capture.getScanAreaHeight() * SIZE / capture.getContainerHeight(), SIZE - left),
                    Math.min(capture.getScanAreaWidth() * SIZE / capture.getContainerWidth(), SIZE - top));
        }
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int i = 0; i < SIZE * SIZE; i++) {
            frame[i] = (byte) 255;
        }
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    frame[(top + y) * SIZE + left + x] = 0;
                }
            }
        }
        for (int i = SIZE * SIZE; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }

    /** Shows the scanner's camera a frame holding the simulator's QR code */
    protected static void showQrCode(CaptureBaseActivity capture, String text) throws Exception {
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadows.shadowOf(preview)).getFakeSurfaceHolder();
        capture.surfaceCreated(holder);
        Field field = CaptureBaseActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        Shadows.shadowOf(camera).invokePreviewCallback(frameShowing(capture, text));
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
