package com.xw.dsp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xw.dsp.entity.Student;
import com.xw.dsp.ui.ActivityExamGuide;
import com.xw.dsp.ui.ActivityExamRead;
import com.xw.dsp.ui.activate.ActivatePickActivity;
import com.xw.dsp.ui.activate.ActivatePopupWindow;
import com.xw.dsp.ui.activate.TestPayActivity;
import com.xw.dsp.ui.activate.VerifyTrainCardActivity;
import com.xw.ext.http.retrofit.api.ApiModel;
import com.zalvino.student.R;
import com.zalvino.student.ui.StudentJobTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import backend.DspRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older version's exam guide and training-card activation screens, which the program builds
 * but never opens: each started with the intent its own code builds.
 */
public class DspScreensTest extends StudentJobTestBase {

    @Test
    public void examGuide_subjectTwoLoadsTheGuideAndSubjectThreeIsNotReady() {
        // The subject extra picks what the guide does: subject two loads a page in the web view,
        // while subject three only shows a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityExamGuide.class)
                .putExtra("subject", "科目二");
        ActivityExamGuide guide = launch(ActivityExamGuide.class, intent);
        assertEquals("考场指南", ((TextView) guide.findViewById(R.id.barname)).getText().toString());
        WebView web = (WebView) guide.findViewById(R.id.web_exam_guide);
        // Only the page's file name is checked, so the location before it is left open.
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("/subjecttwo_shcool.html"));
        guide.findViewById(R.id.back).performClick();
        assertTrue(guide.isFinishing());

        // The same intent, with the subject extra replaced, starts a fresh guide activity for
        // subject three.
        launch(ActivityExamGuide.class, intent.putExtra("subject", "科目三"));
        assertEquals("正在努力开发中...", latestToast());
    }

    @Test
    public void activatePick_namesStudentAndSchoolAndAsksForAPackage() {
        // actionViewNoneCard builds the intent for a student without a training card; for that
        // case the card step indicator must be hidden.
        ActivatePickActivity pick = launch(ActivatePickActivity.class, ActivatePickActivity.actionViewNoneCard(
                RuntimeEnvironment.getApplication(), 301, 20001, "东湖驾校", "李明"));
        String desc = ((TextView) pick.findViewById(R.id.ap_activate_pick_desc)).getText().toString();
        assertTrue(desc, desc.contains("李明") && desc.contains("东湖驾校"));
        assertEquals(View.GONE, pick.findViewById(R.id.lay_card_activate_step).getVisibility());

        // Committing before any package is chosen stops at a dialog rather than going on.
        pick.findViewById(R.id.btn_commit).performClick();
        assertEquals("请先选择套餐", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.text_dialog_text)).getText().toString());
        // The title bar text works as back and finishes the screen.
        pick.findViewById(R.id.bar_txt).performClick();
        assertTrue(pick.isFinishing());
    }

    @Test
    public void verifyTrainCard_onlineStudentBindsAndNeedsAccountAndPassword() {
        // For an online-pay student the action button reads bind and the step indicator is
        // visible.
        VerifyTrainCardActivity verify = launch(VerifyTrainCardActivity.class, VerifyTrainCardActivity.actionView(
                RuntimeEnvironment.getApplication(), Student.PayType.ON_LINE, 301, 20001, "东湖驾校", "李明"));
        TextView activate = (TextView) verify.findViewById(R.id.vtc_activate_btn);
        assertEquals("绑定", activate.getText().toString());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.lay_card_activate_step).getVisibility());

        // The account is checked before the password: an empty form reports the account, and only
        // once an account is filled in does the password toast appear.
        activate.performClick();
        assertEquals("请输入帐号", latestToast());
        ((EditText) verify.findViewById(R.id.vtc_account)).setText("TC0001");
        activate.performClick();
        assertEquals("请输入密码", latestToast());
        verify.findViewById(R.id.vtc_cancel_btn).performClick();
        assertTrue(verify.isFinishing());
    }

    @Test
    public void activatePopup_activateOpensThePackagePickWithoutCard() {
        Activity host = launch(VerifyTrainCardActivity.class, VerifyTrainCardActivity.actionView(
                RuntimeEnvironment.getApplication(), Student.PayType.OFF_LINE, 301, 20001, "东湖驾校", "李明"));
        // The popup only needs a running activity as its host; an offline-pay verify screen serves
        // here.
        ActivatePopupWindow popup = new ActivatePopupWindow(host);
        popup.show(host.getWindow().getDecorView(), 301, 20001, "东湖驾校", "李明");
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.ah_activate_btn).performClick();
        // Pressing activate closes the popup before the pick screen starts, and that pick screen
        // again hides the card step.
        assertFalse(popup.isShowing());
        ActivatePickActivity pick = follow(ActivatePickActivity.class);
        assertEquals(View.GONE, pick.findViewById(R.id.lay_card_activate_step).getVisibility());
    }

    @Test
    public void testPay_ordersTheCourseButWithoutWeChatNothingIsPaid() {
        logIn();
        // dsp's own Application made its model; the program never does (it would take over the
        // program's server error handling), so the test makes it and gives the handling back
        ApiModel.ServerApiErrorMessageHandle programHandle = ApiModel.getServerApiErrorMessageHandle();
        AppModel.singleton = new AppModel(RuntimeEnvironment.getApplication(),
                com.zalvino.student.AppModel.model().appExt());
        // The finally block restores the model and the error handler even if launching or waiting
        // fails, so later tests see the program's own handling.
        try {
            TestPayActivity pay = launch(TestPayActivity.class,
                    TestPayActivity.newIntent(RuntimeEnvironment.getApplication(), 20001, 501));
            ((EditText) pay.findViewById(R.id.et_price)).setText("3980");
            pay.findViewById(R.id.btn_pay).performClick();
            // The pay stops at the toast about the missing payment client, after the order has
            // already been placed with the backend.
            waitUntil("the pay to stop", () -> "您还未安装微信客户端".equals(latestToast()));
        } finally {
            AppModel.singleton = null;
            ApiModel.setServerApiErrorMessageHandle(programHandle);
        }
        List<JsonObject> orders = DspRoutes.of(backend).ordersOf("20001");
        // The newest order of student 20001 is the one this test placed: its product id equals the
        // 501 given to newIntent, its prepay id starts with wx, and it stays unpaid.
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals(501, order.get("productid").getAsLong());
        assertTrue(order.get("prepayId").getAsString().startsWith("wx"));
        assertEquals("unpaid", order.get("status").getAsString());
    }

    @Test
    public void examRead_showsTheSubjectsReadingAndAsksForASignInAfterFiveIdleMinutes() {
        ActivityExamRead read = launch(ActivityExamRead.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityExamRead.class).putExtra("subject", "科目三"));
        assertEquals("考前必读", ((TextView) read.findViewById(R.id.barname)).getText().toString());
        WebView web = (WebView) read.findViewById(R.id.web_exam_guide);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("/subjectthree_reading.html"));

        // The looper's clock is advanced by hand, so minutes pass at once: after 299 seconds there
        // is no dialog yet, after 301 the sign-in tip is showing.
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(299));
        assertEquals(null, ShadowDialog.getLatestDialog());
        looper.idleFor(Duration.ofSeconds(2));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("为保证学时正常统计，点击确认签到继续学习。",
                ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());

        // signing in closes the tip and starts the five minutes over
        tip.findViewById(R.id.lay_button).performClick();
        assertFalse(tip.isShowing());
        // Another 299 seconds leave the tip closed and two more reopen the same dialog, so the
        // five minutes restart from the click.
        looper.idleFor(Duration.ofSeconds(299));
        assertFalse(tip.isShowing());
        looper.idleFor(Duration.ofSeconds(2));
        assertTrue(tip.isShowing());
        // The prompt never ends the reading screen.
        assertFalse(read.isFinishing());
    }
}
