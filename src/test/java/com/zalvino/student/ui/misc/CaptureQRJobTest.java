package com.zalvino.student.ui.misc;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.ext.qrcode.scan.ScanFrames;
import com.zalvino.student.R;
import com.zalvino.student.ui.StudentJobTestBase;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home screen's QR scanner: the camera hands it a preview frame holding a QR code.
 */
public class CaptureQRJobTest extends StudentJobTestBase {

    /** Opens the scanner from the study tab and shows the camera a frame */
    private static CaptureQRActivity scan(String text) throws Exception {
        // as the study tab's scan button opens it
        CaptureQRActivity capture = launch(CaptureQRActivity.class, CaptureQRActivity.actionView(RuntimeEnvironment.getApplication()));
        ScanFrames.showQrCode(capture, text);
        return capture;
    }

    private static String newLoginCode(String terminalId) throws Exception {
        String answer = callBackend("jp.api.example:80", "/login-qr-new", "{\"identity_id\":\"" + terminalId + "\"}");
        return answer.replaceAll(".*\"data\":\"([0-9a-f]+)\".*", "$1");
    }

    @Test
    public void scanAQrCodeToLogInOnAPcOrSimulator() throws Exception {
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
