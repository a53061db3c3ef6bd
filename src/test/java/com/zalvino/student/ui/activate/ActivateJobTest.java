package com.zalvino.student.ui.activate;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.student.App;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.FreshState;
import com.zalvino.student.R;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.misc.LoginActivity;
import com.zalvino.student.ui.study.StudyFragment4;
import com.zalvino.student.ui.study.subject14.Subject14Fragment4;
import com.zalvino.student.util.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.PayOrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Activating an account by payment, from the study tab's "continue study" button of a student
 * who is not activated yet. WeChat Pay's stand-in leaves every order unpaid; only these tests
 * report a payment, through the stand-in's own state.
 */
public class ActivateJobTest extends AppTestBase {

    /** As in a new process: the study tab's fragment is cached in a static field */
    @Before
    public void newProcess() throws Exception {
        Field instance = StudyFragment4.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void activateByPayingWithWeChat() {
        StudentActivateActivity activate = openActivateScreen("13800000002", "pass2026");
        String orderId = orderIdOf(activate);
        assertEquals("199.00", ((TextView) activate.findViewById(R.id.activate_production_price)).getText().toString());

        activate.findViewById(R.id.activate_wx_pay).performClick();
        waitUntil("WeChat Pay to stop", activate::isFinishing);
        // no WeChat app on this device: the payment never starts, the order stays unpaid
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("1", PayOrderRoutes.of(backend).status(orderId));
        assertFalse(StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate());

        // WeChat Pay reports the payment; the app's success path logs in again
        assertTrue(PayOrderRoutes.of(backend).paid(orderId));
        LoginHelper.reAutoLogin(activate);
        follow(LoginActivity.class);
        waitUntil("the student activated", () -> StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate());
        assertEquals("4", PayOrderRoutes.of(backend).status(orderId));
    }

    @Test
    public void activateByProxyPayment() {
        StudentActivateActivity activate = openActivateScreen("13800000003", "pay2026");
        String orderId = orderIdOf(activate);

        activate.findViewById(R.id.activate_wx_proxy_pay).performClick();
        PayQRCodeActivity qr = follow(PayQRCodeActivity.class);
        ImageView code = qr.findViewById(R.id.pay_qrcode_iv);
        assertTrue(code.getDrawable() instanceof BitmapDrawable);

        // the screen asks every two seconds; unpaid, it stays
        idle(5000);
        assertFalse(qr.isFinishing());
        assertEquals("1", PayOrderRoutes.of(backend).status(orderId));
        assertFalse(StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate());

        // the other phone pays the QR code
        assertTrue(PayOrderRoutes.of(backend).paid(orderId));
        waitUntil("the poll to see the payment", qr::isFinishing);
        assertEquals("支付激活成功", ShadowToast.getTextOfLatestToast());
        follow(LoginActivity.class);
        waitUntil("the student activated", () -> StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate());
    }

    /** Logs in, taps "continue study" on the study tab, then "activate" on the guide */
    private static StudentActivateActivity openActivateScreen(String phone, String password) {
        FreshState.install();
        logInAs(phone, password);
        MainActivity main = launch(MainActivity.class, MainActivity.actionViewFlagActivityClear(App.getInstance()));
        idle(500);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the login and the main screen started
        }
        assertFalse(StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate());

        continueStudyButton(main).performClick();
        ActivateGuideActivity guide = follow(ActivateGuideActivity.class);
        TextView intro = guide.findViewById(R.id.activate_guide_production_intro);
        waitUntil("the activation product", () -> intro.getText().toString().contains("计入理论学时"));
        guide.findViewById(R.id.to_activate).performClick();
        StudentActivateActivity activate = follow(StudentActivateActivity.class);
        waitUntil("the order", () -> orderIdOf(activate) != null);
        return activate;
    }

    private static TextView continueStudyButton(MainActivity main) {
        Fragment study = main.getSupportFragmentManager().findFragmentByTag("app:fragment:home");
        assertTrue(study instanceof StudyFragment4);
        for (Fragment page : study.getChildFragmentManager().getFragments()) {
            if (page instanceof Subject14Fragment4 && page.getView() != null) {
                ExpandableListView list = page.getView().findViewById(R.id.elv_scheme);
                HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
                return adapter.getView(0, null, list).findViewById(R.id.btn_continue_study);
            }
        }
        throw new AssertionError("no subject page on the study tab");
    }

    /** The order number the activation screen shows, or null before it has one */
    private static String orderIdOf(StudentActivateActivity activate) {
        String text = ((TextView) activate.findViewById(R.id.activate_order_id)).getText().toString();
        String prefix = "订单号：";
        assertNotNull(text);
        return text.startsWith(prefix) && text.length() > prefix.length() ? text.substring(prefix.length()) : null;
    }
}
