package com.zalvino.student.ui.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xw.ext.qrcode.scan.ScanFrames;
import com.xw.ext.wxpay.WXPay;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.misc.CaptureQRActivity;
import com.zalvino.student.ui.simulator.product.ProductDetailActivity;
import com.zalvino.student.ui.simulator.product.ProductOrderListActivity;
import com.zalvino.student.ui.simulator.product.ProductPayActivity;
import com.zalvino.student.ui.simulator.product.ProductPayResultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import rx.Subscriber;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Mine tab's simulator orders: the list and an order's details, paying (WeChat isn't
 * installed here, so the order stays unpaid until WeChat Pay reports a payment), starting the
 * simulator by scanning its QR code and ending the session, browsing and ordering products.
 */
public class SimulatorOrderJobTest extends SimulatorOrderTestBase {

    @Test
    public void viewMySimulatorOrdersAndTheirDetails() {
        logIn();
        MainActivity main = openMineTab();
        main.findViewById(R.id.mine_orders).performClick();
        OrderListActivity list = follow(OrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil("the orders", () -> row(rows, R.id.tv_id, "2026110007") != null);
        // newest first: the timed-out subject-3 order, then the used-up subject-2 one
        View timedOut = row(rows, R.id.tv_id, "2026110012");
        assertEquals("科目三模拟器练习120分钟", text(timedOut, R.id.tv_name));
        assertEquals("科目三", text(timedOut, R.id.tv_subject_part));
        View usedUp = row(rows, R.id.tv_id, "2026110007");
        assertEquals(rows.indexOfChild(timedOut) + 1, rows.indexOfChild(usedUp));
        assertEquals("科目二模拟器练习60分钟", text(usedUp, R.id.tv_name));
        assertEquals("60.00元(60分钟)", text(usedUp, R.id.tv_price));
        // the product type comes from the dictionary
        waitUntil("the product type", () -> "模拟器学习".equals(text(row(rows, R.id.tv_id, "2026110007"), R.id.tv_type)));

        row(rows, R.id.tv_id, "2026110007").performClick();
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        waitUntil("the order", () -> "科目二模拟器练习60分钟".equals(text(detail, R.id.tvName)));
        assertEquals("MNQ-K2-060", text(detail, R.id.tvCode));
        assertEquals("0分钟", text(detail, R.id.tvSerTime));
        assertEquals("(60分钟)", text(detail, R.id.tvSerTime2));
        assertEquals("王建国", text(detail, R.id.tvCoachName));
        assertEquals("¥60.00", text(detail, R.id.tvPrice));
        // used up: no action left
        assertEquals("订单已完成", text(detail, R.id.tvTrainStatus));
        assertFalse(shown(detail, R.id.btnPay) || shown(detail, R.id.btnStartTraining) || shown(detail, R.id.btnStopTraining));
        waitUntil("the product type", () -> "模拟器学习".equals(text(detail, R.id.tvType)));
    }

    @Test
    public void payForASimulatorOrder() {
        logIn();
        String orderId = newOrder(PRODUCT_60_MINUTES);
        OrderDetailActivity detail = detail(orderId);
        assertTrue(shown(detail, R.id.btnPay));
        assertFalse(shown(detail, R.id.btnStartTraining));
        detail.findViewById(R.id.btnPay).performClick();
        OrderPayActivity pay = follow(OrderPayActivity.class);
        waitUntil("the order", () -> orderId.equals(text(pay, R.id.tvCode)));
        assertEquals("¥60.00", text(pay, R.id.tvPayPrice));
        pay.findViewById(R.id.btnConfirmPay).performClick();
        // the prepay is issued, but there is no WeChat to pay it with
        waitUntil("the pay attempt", () -> "支付已取消".equals(latestToast()));
        assertFalse(pay.isFinishing());
        assertEquals("1", simulators().status(orderId));
        assertTrue(shown(detail(orderId), R.id.btnPay));

        // WeChat Pay reports the payment: the order is paid and its training can start
        simulators().paid(orderId);
        OrderDetailActivity paid = detail(orderId);
        assertTrue(shown(paid, R.id.btnStartTraining));
        assertFalse(shown(paid, R.id.btnPay));
    }

    @Test
    public void startAndEndSimulatorTrainingForAnOrder() throws Exception {
        logIn();
        String orderId = paidOrder(PRODUCT_60_MINUTES);
        OrderDetailActivity detail = detail(orderId);
        detail.findViewById(R.id.btnStartTraining).performClick();
        StartEndSimulatorFromOrderActivity scanner = follow(StartEndSimulatorFromOrderActivity.class);
        ScanFrames.showQrCode(scanner, simulatorCode(SIMULATOR));
        waitUntil("the simulator to open", () -> dialog() != null);
        assertEquals("请上机练习", dialogMessage());
        confirmDialog();
        assertTrue(scanner.isFinishing());

        // back on the order: the session runs, it can be ended
        OrderDetailActivity training = detail(orderId);
        assertTrue(shown(training, R.id.btnStopTraining));
        assertFalse(shown(training, R.id.btnStartTraining));
        training.findViewById(R.id.btnStopTraining).performClick();
        assertEquals("确定结束培训？", dialogMessage());
        confirmDialog();
        waitUntil("the session to end", () -> "已结束培训".equals(latestToast()));
        // one started minute of the sixty is used, the rest can be trained later
        waitUntil("the order again", () -> shown(training, R.id.btnStartTraining));
        assertEquals("59分钟", text(training, R.id.tvSerTime));
        assertFalse(shown(training, R.id.btnStopTraining));
    }

    @Test
    public void browseSimulatorProductsAndPlaceAnOrder() {
        logIn();
        OrderListActivity orders = launch(OrderListActivity.class, OrderListActivity.newIntent(RuntimeEnvironment.getApplication()));
        orders.findViewById(R.id.right_icon).performClick();
        ProductOrderListActivity products = follow(ProductOrderListActivity.class);
        RecyclerView rows = products.findViewById(R.id.rvProductList);
        waitUntil("the products", () -> rows(rows).getChildCount() == 3);
        assertEquals("科目二模拟器练习60分钟", text(rows.getChildAt(0), R.id.tvProductName));
        assertEquals("¥60.00起", text(rows.getChildAt(0), R.id.tvPrice));
        assertEquals("科目二模拟器月卡", text(rows.getChildAt(1), R.id.tvProductName));
        assertEquals("无限制", text(rows.getChildAt(1), R.id.tvSerTime));

        rows.getChildAt(1).findViewById(R.id.layInfo).performClick();
        ProductDetailActivity product = follow(ProductDetailActivity.class);
        waitUntil("the product", () -> "科目二模拟器月卡".equals(text(product, R.id.tvName)));
        assertEquals("模拟器学习", text(product, R.id.tvType));
        assertEquals("30天", text(product, R.id.tvExpiredTime));
        assertEquals("¥199.00", text(product, R.id.tvPrice));
        assertEquals("科目二", text(product, R.id.tvTrainPart));
        product.findViewById(R.id.tvOrder).performClick();
        ProductPayActivity pay = follow(ProductPayActivity.class);
        // the stand-in holds the new order, unpaid, and the pay screen shows it
        waitUntil("the new order", () -> "科目二模拟器月卡".equals(text(pay, R.id.tvName)));
        String orderId = text(pay, R.id.tvCode);
        assertEquals("1", simulators().status(orderId));
        assertEquals("¥199.00", text(pay, R.id.tvPayPrice));
    }

    @Test
    public void payTheNewSimulatorOrderAndStartTheSimulator() throws Exception {
        logIn();
        // the study tab's scanner reads the simulator's code and opens its products
        CaptureQRActivity capture = launch(CaptureQRActivity.class, CaptureQRActivity.actionView(RuntimeEnvironment.getApplication()));
        ScanFrames.showQrCode(capture, simulatorCode(SIMULATOR));
        ProductOrderListActivity products = follow(ProductOrderListActivity.class);
        RecyclerView rows = products.findViewById(R.id.rvProductList);
        waitUntil("the products", () -> rows(rows).getChildCount() > 0);
        // ordered straight from the list
        rows.getChildAt(0).findViewById(R.id.btnOrder).performClick();
        ProductPayActivity pay = follow(ProductPayActivity.class);
        waitUntil("the new order", () -> "科目二模拟器练习60分钟".equals(text(pay, R.id.tvName)));
        String orderId = text(pay, R.id.tvCode);
        pay.findViewById(R.id.btnConfirmPay).performClick();
        waitUntil("the pay attempt", () -> "支付已取消".equals(latestToast()));
        assertEquals("1", simulators().status(orderId));

        // WeChat Pay reports the payment to the server and, through its return screen, to the app
        simulators().paid(orderId);
        WXPay.getInstance().getCallBack().onSuccess();
        ProductPayResultActivity result = follow(ProductPayResultActivity.class);
        result.findViewById(R.id.tvBegin).performClick();
        waitUntil("the answer", () -> dialog() != null);
        assertEquals("请上机练习", dialogMessage());
        // the simulator is open for the order; ended again, it is free for the other tests
        assertTrue(shown(detail(orderId), R.id.btnStopTraining));
        fetch((Subscriber<String> s) -> AppModel.model().endSimulatorTrain(orderId, s));
    }

    // ---- rules these jobs rest on ----

    @Test
    public void orderDetailOffersOnlyWhatTheOrderStateAllows() {
        logIn();
        // timed out before it was paid: its state, nothing to do
        OrderDetailActivity timedOut = detail("2026110012");
        assertEquals("订单超时取消", text(timedOut, R.id.tvTrainStatus));
        // paid but past its 30 days, never trained: no start
        OrderDetailActivity expired = detail("2026100003");
        assertEquals("订单已过期", text(expired, R.id.tvTrainStatus));
        for (OrderDetailActivity detail : new OrderDetailActivity[]{timedOut, expired}) {
            assertFalse(shown(detail, R.id.btnPay) || shown(detail, R.id.btnStartTraining) || shown(detail, R.id.btnStopTraining));
        }
    }

    @Test
    public void trainingCannotStartOnAnUnpaidOrderAndTheThirdFailureClosesTheScanner() throws Exception {
        logIn();
        String orderId = newOrder(PRODUCT_60_MINUTES);
        // the scanner as the start button opens it
        StartEndSimulatorFromOrderActivity scanner = launch(StartEndSimulatorFromOrderActivity.class,
                StartEndSimulatorFromOrderActivity.actionView(RuntimeEnvironment.getApplication(), orderId, true));
        for (int attempt = 1; attempt <= 2; attempt++) {
            ScanFrames.showQrCode(scanner, simulatorCode(SIMULATOR));
            waitUntil("the refusal", () -> dialog() != null);
            assertEquals("模拟器开启失败，请尝试重新开启。（订单未支付，无法开始培训）", dialogMessage());
            confirmDialog();
            assertFalse(scanner.isFinishing());
            // the dialog gone, the scanner has the window again and scans on
            scanner.onWindowFocusChanged(true);
        }
        ScanFrames.showQrCode(scanner, simulatorCode(SIMULATOR));
        waitUntil("the last refusal", () -> dialog() != null);
        assertEquals("模拟器开启失败已超过三次，请更换模拟器并扫码重试！（订单未支付，无法开始培训）", dialogMessage());
        confirmDialog();
        assertTrue(scanner.isFinishing());
        // nothing passed the server's purchase check
        assertEquals("1", simulators().status(orderId));
        OrderDetailActivity detail = detail(orderId);
        assertTrue(shown(detail, R.id.btnPay));
        assertFalse(shown(detail, R.id.btnStopTraining));
    }

    @Test
    public void scanningToEndEndsOnlyARunningSession() throws Exception {
        logIn();
        String orderId = paidOrder(PRODUCT_60_MINUTES);
        startTraining(orderId, SIMULATOR);
        StartEndSimulatorFromOrderActivity scanner = launch(StartEndSimulatorFromOrderActivity.class,
                StartEndSimulatorFromOrderActivity.actionView(RuntimeEnvironment.getApplication(), orderId, false));
        ScanFrames.showQrCode(scanner, simulatorCode(SIMULATOR));
        waitUntil("the end", () -> dialog() != null);
        assertEquals("已结束培训", dialogMessage());
        // scanned again, there is no session left to end
        ShadowDialog.getLatestDialog().dismiss();
        scanner.onWindowFocusChanged(true);
        ScanFrames.showQrCode(scanner, simulatorCode(SIMULATOR));
        waitUntil("the refusal", () -> dialog() != null && dialogMessage().startsWith("结束培训失败"));
        assertEquals("结束培训失败，请重新尝试。（订单未在培训中）", dialogMessage());
        // the session's minute is on the order, the simulator is free for it again
        assertEquals(1, orderData(orderId).trainTime);
        assertTrue(shown(detail(orderId), R.id.btnStartTraining));
    }

    @Test
    public void anAccountNotYetActivatedCannotOrder() {
        logIn("13800000002", "pass2026");
        ProductDetailActivity product = launch(ProductDetailActivity.class,
                ProductDetailActivity.newOrderView(RuntimeEnvironment.getApplication(), null, PRODUCT_60_MINUTES));
        waitUntil("the product", () -> "科目二模拟器练习60分钟".equals(text(product, R.id.tvName)));
        product.findViewById(R.id.tvOrder).performClick();
        idle(500);
        assertEquals("您的账号尚未激活，无法预约", latestToast());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
