package com.zalvino.student.ui.misc;

import android.hardware.Camera;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xw.ext.qrcode.scan.CaptureBaseActivity;
import com.zalvino.student.R;
import com.zalvino.student.ui.StudentJobTestBase;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home screen's QR scanner: the camera hands it a preview frame holding a QR code.
 */
public class CaptureQRJobTest extends StudentJobTestBase {

    private static final int SIZE = 480;

    /**
     * An NV21 preview frame (luma, then neutral chroma) with the text as a QR code inside the scan
     * window: the sensor's frame is shown turned by 90 degrees, so the window's x runs along the
     * frame's height
     */
    private static byte[] frameShowing(CaptureQRActivity capture, String text) throws Exception {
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

    /** Opens the scanner from the study tab and shows the camera a frame */
    private static CaptureQRActivity scan(String text) throws Exception {
        // as the study tab's scan button opens it
        CaptureQRActivity capture = launch(CaptureQRActivity.class, CaptureQRActivity.actionView(RuntimeEnvironment.getApplication()));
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
        return capture;
    }

    private static String newLoginCode(String terminalId) throws Exception {
        String answer = callBackend("jp.api.example:80", "/login-qr-new", "{\"identity_id\":\"" + terminalId + "\"}");
        return answer.replaceAll(".*\"data\":\"([0-9a-f]+)\".*", "$1");
    }

    @Test
    public void j42_scanAQrCodeToLogInOnAPcOrSimulator() throws Exception {
        logIn();
        // the simulator shows its login code
        String code = newLoginCode("YJ-0301");
        CaptureQRActivity capture = scan(CaptureQRActivity.LOGIN_QR_PREFIX + code);
        waitUntil("the login popup", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("云镜登录确认", ((TextView) popup.getContentView().findViewById(R.id.tv_terminal_type)).getText().toString());
        assertEquals("YJ-0301", ((TextView) popup.getContentView().findViewById(R.id.terminal_type_id)).getText().toString());
        assertEquals("李明", ((TextView) popup.getContentView().findViewById(R.id.scan_login_name)).getText().toString());
        // the terminal now knows its student
        assertTrue(callBackend("jp.api.example:80", "/login-qr-state", "{\"code\":\"" + code + "\"}").contains("\"studentid\":\"20001\""));
        // the popup counts down and closes the scanner
        waitUntil("the scanner to close", () -> capture.isFinishing());
    }

    @Test
    public void aPlainTextCodeIsShown() throws Exception {
        logIn();
        scan("驾校报名热线 027-1234");
        QRScanResultActivity result = follow(QRScanResultActivity.class);
        assertEquals("驾校报名热线 027-1234", ((TextView) result.findViewById(R.id.tv_qr_scan_result)).getText().toString());
    }

    @Test
    public void aLoginCodeWorksOnce() throws Exception {
        logIn();
        String code = newLoginCode("DDJ-0017");
        CaptureQRActivity first = scan(CaptureQRActivity.LOGIN_QR_PREFIX + code);
        waitUntil("the login popup", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertTrue(first.isFinishing());
        // scanned again, or a code no terminal issued, it is refused
        scan(CaptureQRActivity.LOGIN_QR_PREFIX + code);
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("二维码已失效，请刷新后重新扫描",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }
}
