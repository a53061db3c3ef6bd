/*
 * Exercises paid voice lessons, teaching products and their orders under Robolectric against the
 * test backend, checking both what the screens show and the order state that PayOrderRoutes
 * reports. Tests reach screens by tapping or launching them, then use follow to take the activity
 * the tap started. Orders are made and given a QR code through AppModel, as the app's own screens
 * do. A test then reports the payment through the backend, and the app's poll or the next lesson
 * tap reacts to it. Queued activity starts are drained before each tap, so nextStarted and follow
 * see only the start that tap caused.
 */
package com.zalvino.student.ui.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.PayTeachOrderResult;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.entity.StudySessionResourceType;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.enums.ChannelType;
import com.zalvino.student.enums.PayChannel;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.MediaJobTestBase;
import com.zalvino.student.ui.StudentJobTestBase;
import com.zalvino.student.ui.paid.PaidCourseOrderDetailActivity;
import com.zalvino.student.ui.paid.PaidCourseOrderListActivity;
import com.zalvino.student.ui.paid.VoiceTopicPlayerActivity;
import com.zalvino.student.ui.study.StudyFragment4;
import com.zalvino.student.ui.study.utils.LessonHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.PayOrderRoutes;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Paid voice lessons, teaching products and their orders: a locked lesson of the study tab leads
 * to its product, an order is made and paid, and the Mine tab lists the orders. WeChat Pay's
 * stand-in leaves every order unpaid; only these tests report a payment, through the stand-in's
 * own state.
 */
public class TeachOrderJobTest extends StudentJobTestBase {

    /**
     * Sent as the student of every order createOrder makes.
     */
    private static final String STUDENT_ID = "20001";

    /** As in a new process: the study tab's fragment is cached in a static field */
    @Before
    public void newProcess() throws Exception {
        // StudyFragment4's static instance would otherwise carry a fragment from an earlier test's
        // main screen into this one; setAccessible lets the null be written whatever the field's
        // access.
        Field instance = StudyFragment4.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void lockedVoiceLessonLeadsToItsProductToOrder() {
        // voice-1-02 is a locked lesson, so tapping it starts the product page rather than the
        // player.
        MediaJobTestBase.tapLesson(mainScreen(), "voice-1-02");
        TeachProductDetailsActivity product = follow(TeachProductDetailsActivity.class);
        RecyclerView rv = laidOut(product.findViewById(R.id.rvData));
        // Three items are the product plus its two detail pictures; the rows arrive from the
        // backend, hence the wait.
        waitUntil("the product with its two detail pictures", () -> rv.getAdapter().getItemCount() == 3);
        List<String> shown = texts(laidOut(rv));
        assertTrue(shown.toString(), shown.contains("科目一语音精讲"));
        assertTrue(shown.toString(), shown.contains("¥19.90"));

        product.findViewById(R.id.tvBuy).performClick();
        ProductPayActivity pay = follow(ProductPayActivity.class);
        String orderId = shownOrderId(pay);
        // Status "1" is the order right after creation and before any payment; it turns to "2"
        // once the payment is seen.
        assertEquals("1", PayOrderRoutes.of(backend).status(orderId));
        assertTrue(PayOrderRoutes.of(backend).ordersOf(PHONE).contains(orderId));
    }

    @Test
    public void payTeachOrderByWeChatQrCode() {
        ProductPayActivity pay = orderFromProductPage("tp-2001");
        String orderId = shownOrderId(pay);
        assertEquals("¥69.00", ((TextView) pay.findViewById(R.id.tvPrice2)).getText().toString());

        // rbOtherPay picks the QR code route; without it, confirming goes to WeChat's app payment,
        // as weChatAppPayWithoutWeChatLeavesTheOrderUnpaid shows.
        pay.findViewById(R.id.rbOtherPay).performClick();
        pay.findViewById(R.id.btnConfirmPay).performClick();
        waitUntil("the QR code", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ivQRCode) != null);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable() instanceof BitmapDrawable);
        // polled every two seconds; unpaid, the code stays up
        idle(5000);
        assertTrue(qr.isShowing());
        assertFalse(pay.isFinishing());
        assertEquals("1", PayOrderRoutes.of(backend).status(orderId));

        // a phone's WeChat scans and pays the code
        assertTrue(PayOrderRoutes.of(backend).paid(orderId));
        // Once the backend holds the payment, the next poll closes the dialog, shows the toast,
        // sets RESULT_OK and finishes the pay screen.
        waitUntil("the poll to see the payment", pay::isFinishing);
        assertFalse(qr.isShowing());
        assertEquals("支付成功", latestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pay).getResultCode());
        assertEquals("2", PayOrderRoutes.of(backend).status(orderId));
    }

    @Test
    public void viewMyPaidCourseOrders() {
        logIn();
        String waiting = createOrder("tp-1001");
        String paid = createOrder("tp-2001");
        // payByQrCode only obtains the code; the following paid call is what marks the order paid.
        payByQrCode(paid);
        assertTrue(PayOrderRoutes.of(backend).paid(paid));

        PaidCourseOrderListActivity list = openOrderList();
        // row searches only the children currently laid out, so both orders must fit on the list's
        // screen.
        View paidRow = row(list, paid);
        View waitingRow = row(list, waiting);
        assertEquals("科一科四易错题专讲", ((TextView) paidRow.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("¥69.00", ((TextView) paidRow.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("科目一语音精讲", ((TextView) waitingRow.findViewById(R.id.tv_product_name)).getText().toString());

        paidRow.performClick();
        PaidCourseOrderDetailActivity detail = follow(PaidCourseOrderDetailActivity.class);
        RecyclerView rv = laidOut(detail.findViewById(R.id.rv_data));
        // header, the two products of the package, footer
        waitUntil("the order's products", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        List<String> shown = texts(laidOut(rv));
        assertTrue(shown.toString(), shown.contains("科目一易错题专讲"));
        assertTrue(shown.toString(), shown.contains("科目四易错题专讲"));
    }

    // ---- rules ----

    @Test
    public void paidProductUnlocksItsLessonsOnly() {
        MainActivity main = mainScreen();
        StudySession lesson = voiceLesson("voice-4-01", StudySessionBusinessType.VOICE_SUBJECT_4_01, "tp-4001");
        LessonHelper.enterLesson(main, course(Subject.SUBJECT_4), lesson);
        // mainScreen drained earlier starts, so the first start seen here is the one enterLesson
        // caused: before payment the lesson leads to its product.
        assertEquals(TeachProductDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());

        String orderId = createOrder("tp-4001");
        payByQrCode(orderId);
        assertTrue(PayOrderRoutes.of(backend).paid(orderId));
        LessonHelper.enterLesson(main, course(Subject.SUBJECT_4), lesson);
        // After tp-4001 is paid, the same lesson opens the voice player instead.
        assertEquals(VoiceTopicPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // a lesson of another product stays locked
        LessonHelper.enterLesson(main, course(Subject.SUBJECT_1),
                voiceLesson("voice-1-02", StudySessionBusinessType.VOICE_SUBJECT_1_02, "tp-1001"));
        // voice-1-02 is gated by tp-1001, which was never paid, so it still opens the product
        // page.
        assertEquals(TeachProductDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void waitingOrderRowOpensThePayScreen() {
        logIn();
        String waiting = createOrder("tp-2001");
        PaidCourseOrderListActivity list = openOrderList();
        // A row whose order is unpaid leads back to the pay screen for that same order, not to a
        // new order.
        row(list, waiting).performClick();
        ProductPayActivity pay = follow(ProductPayActivity.class);
        assertEquals(waiting, shownOrderId(pay));
    }

    @Test
    public void weChatAppPayWithoutWeChatLeavesTheOrderUnpaid() {
        ProductPayActivity pay = orderFromProductPage("tp-2001");
        String orderId = shownOrderId(pay);
        // Without choosing rbOtherPay, confirming asks for WeChat's app payment; no WeChat
        // answers, so the toast reports a cancel and the order keeps status "1".
        pay.findViewById(R.id.btnConfirmPay).performClick();
        waitUntil("WeChat Pay to answer", () -> "支付取消".equals(latestToast()));
        assertFalse(pay.isFinishing());
        assertEquals("1", PayOrderRoutes.of(backend).status(orderId));
    }

    // ---- helpers ----

    private static MainActivity mainScreen() {
        logIn();
        MainActivity main = launch(MainActivity.class);
        // 300 ms of idling lets the main screen load before its queued starts are dropped.
        idle(300);
        drainStarted();
        return main;
    }

    /** The product page as a locked lesson opens it, then its buy button */
    private static ProductPayActivity orderFromProductPage(String productId) {
        logIn();
        drainStarted();
        TeachProductDetailsActivity product = launch(TeachProductDetailsActivity.class,
                TeachProductDetailsActivity.actionTheoryProduct(RuntimeEnvironment.getApplication(), productId));
        RecyclerView rv = product.findViewById(R.id.rvData);
        // Buying waits until the list holds more than one item, so the product has loaded from the
        // backend before the buy button is tapped.
        waitUntil("the product", () -> rv.getAdapter().getItemCount() > 1);
        product.findViewById(R.id.tvBuy).performClick();
        return follow(ProductPayActivity.class);
    }

    private static PaidCourseOrderListActivity openOrderList() {
        MainActivity main = openMineTab();
        drainStarted();
        main.findViewById(R.id.mine_paid_course_order).performClick();
        PaidCourseOrderListActivity list = follow(PaidCourseOrderListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // The list is filled from the backend, so row lookups wait until at least one order is
        // shown.
        waitUntil("the orders", () -> rv.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The list row of an order */
    private static View row(PaidCourseOrderListActivity list, String orderId) {
        RecyclerView rv = laidOut(list.findViewById(R.id.rv_list));
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Rows are matched on the text of tv_id, which shows the order id that createOrder or
            // the pay screen returned.
            if (orderId.equals(((TextView) row.findViewById(R.id.tv_id)).getText().toString())) {
                return row;
            }
        }
        // If no laid-out row carries the id, the test fails and names the order.
        throw new AssertionError("no row of order " + orderId);
    }

    private static String shownOrderId(ProductPayActivity pay) {
        TextView code = pay.findViewById(R.id.tvProductCode);
        // The pay screen shows the order id only once the create call answers, so an empty field
        // means the order is not made yet.
        waitUntil("the order", () -> code.getText().length() > 0);
        return code.getText().toString();
    }

    private static StudySession voiceLesson(String id, StudySessionBusinessType type, String productId) {
        StudySession session = new StudySession();
        session.id = id;
        // The name is taken from the business type's desc; the product id set below decides which
        // paid order unlocks the lesson.
        session.name = type.desc;
        session.sessionBusinessType = type;
        session.studySessionResourceType = StudySessionResourceType.SYNTHETICAL;
        // StudySessionProductInfo is an inner class, so it is created through the session it
        // belongs to.
        session.productInfo = session.new StudySessionProductInfo();
        session.productInfo.id = productId;
        return session;
    }

    private static StudyCourse course(Subject subject) {
        StudyCourse course = new StudyCourse();
        course.id = "course-" + subject;
        course.subject = subject;
        return course;
    }

    /** An order made through the app's model, as the product page makes it */
    private static String createOrder(String productId) {
        // fetch passes a Subscriber to the model call and returns the String it delivers, which
        // the tests use as the new order's id.
        return fetch((Subscriber<String> s) -> AppModel.model().requestCreateTeachOrder(productId, null, STUDENT_ID, s));
    }

    /** Asks for the QR code of an order, as the pay screen does */
    private static void payByQrCode(String orderId) {
        // Only checks that a QR code address came back; the order stays unpaid until the backend
        // is told otherwise.
        assertNotNull(fetch((Subscriber<PayTeachOrderResult> s) -> AppModel.model().requestPayTeachOrder(
                orderId, PayChannel.WX_PAY, ChannelType.QR_CODE, s)).qrcodeurl);
    }

    private static Intent nextStarted() {
        // A one-slot array lets the lambda store the intent it pulls; each poll removes that
        // intent from the queue, so it is returned instead of being read again.
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> {
            next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    private static void drainStarted() {
        // Each call removes one queued start, so the loop ends once the queue is empty.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the login and the main screen started
        }
    }

    /** Every text shown under a view */
    private static List<String> texts(View view) {
        // Walks the tree depth first, taking each view's own text before its children's, so the
        // order follows the layout.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
