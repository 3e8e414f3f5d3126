package cn.valririo.www.android_phone_pos.activity.checkout.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.pay.PaymentPayResponse;

/** Online pay with the customer's code: the pay service (billing) answers unpaid, the screen shows it and answers cancelled. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void anUnpaidOnlinePayIsShownAndCancelled() throws Exception {
        File dir = Files.createTempDirectory("pay").toFile();
        HttpServer server = ApiServer.start(0, dir, null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            PayActivity pay = openPay(9_401_001L);
            long deadline = System.currentTimeMillis() + 15000;
            while (!pay.isFinishing() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(10);
            }

            assertEquals("unpaid", ((TextView) pay.findViewById(R.id.status_tv)).getText().toString());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
            PaymentPayResponse response = (PaymentPayResponse) shadowOf(pay).getResultIntent().getSerializableExtra("paymentPayResponse");
            assertEquals(9_401_001L, response.getPaymentPayRequest().getTicketUid());
            assertTrue(new String(Files.readAllBytes(new File(dir, "payment.json").toPath())).contains("9401001"));
        } finally {
            server.stop(0);
        }
    }
    /**
     * A payment the pay service still holds (the customer has not confirmed): after 15 s the screen offers
     * Cancel payment and Force complete; cancelling the force-complete input and keeping on waiting in the
     * cancel warning both go back to asking for the result, and no cancel reaches the pay service.
     */
    @Test
    public void aWaitingPaymentIsAskedAboutAgainAfterTheCashierKeepsWaiting() throws Exception {
        File dir = Files.createTempDirectory("paywait").toFile();
        // The cashier may force-complete a payment.
        HttpServer server = CheckTests.signIn(dir, "{}", 1688714267188261259L);
        server.createContext("/pos/v1/payment/PayOnline", exchange -> { });
        server.createContext("/pos/v1/payment/queryPayStatus", exchange -> { });
        try {
            PayActivity pay = openPay(9_401_002L);
            TextView status = pay.findViewById(R.id.status_tv);
            assertFalse(pay.findViewById(R.id.fun_btn_1).isShown());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertTrue(pay.findViewById(R.id.fun_btn_1).isShown());

            // Force complete, then Cancel on the trade number input.
            pay.findViewById(R.id.fun_btn_2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
            assertEquals(pay.getString(R.string.query_pay_result), status.getText().toString());

            // Cancel payment, then Keep waiting.
            pay.findViewById(R.id.fun_btn_1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ClickUtil.resetGuard();
            Button keepWaiting = ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn);
            assertEquals(pay.getString(R.string.online_pay_continue), keepWaiting.getText().toString());
            keepWaiting.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pay.getString(R.string.query_pay_result), status.getText().toString());
            assertTrue(pay.findViewById(R.id.fun_btn_1).isShown());
            assertFalse(pay.isFinishing());
            // The held payment and queries never reached the stand-in's store; a cancel would have.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(new File(dir, "data/payment.json").exists());
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /**
     * The network gone when the code goes up: the network warning; its OK shows "checking network" and asks
     * nothing while the network stays down; once it is back, the network watcher's next beat asks the pay service
     * for the payment's result, and the screen shows its answer (unpaid).
     */
    @Test
    public void aPaymentCutOffByTheNetworkIsAskedAboutOnceItIsBack() throws Exception {
        File dir = Files.createTempDirectory("paynet").toFile();
        HttpServer server = CheckTests.signIn(dir, "{}");
        CheckTests.setOnline(false);
        server.stop(0);
        try {
            PayActivity pay = openPay(9_401_003L);
            TextView status = pay.findViewById(R.id.status_tv);
            NetWarningDialogFragment warning = CheckTests.until(() -> (NetWarningDialogFragment) pay.getFragmentManager().findFragmentByTag(NetWarningDialogFragment.class.getName()));
            assertEquals(pay.getString(R.string.net_error_warning), ((TextView) warning.getDialog().findViewById(R.id.msg_tv)).getText().toString());
            ClickUtil.resetGuard();
            warning.getDialog().findViewById(R.id.confirm_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pay.getString(R.string.checking_network), status.getText().toString());
            assertTrue(pay.findViewById(R.id.progressBar).isShown());

            server = ApiServer.start(server.getAddress().getPort(), new File(dir, "data"), null);
            CheckTests.setOnline(true);
            assertEquals("unpaid", CheckTests.until(() -> status.getText().toString().equals("unpaid") ? "unpaid" : null));
            // What reached the pay service: the query for the payment (the pay request itself never got there).
            String asked = new String(Files.readAllBytes(new File(dir, "data/payment.json").toPath()));
            assertTrue(asked.contains("\"paymentId\":9401003"));
            assertFalse(asked.contains("totalAmount"));
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /** The network warning's close icon (as its back key) asks the pay service for the payment's result at once and shows it. */
    @Test
    public void theNetworkWarningsCloseIconAsksForTheResult() throws Exception {
        File dir = Files.createTempDirectory("payclose").toFile();
        HttpServer server = CheckTests.signIn(dir, "{}");
        CheckTests.setOnline(false);
        server.stop(0);
        try {
            PayActivity pay = openPay(9_401_004L);
            TextView status = pay.findViewById(R.id.status_tv);
            NetWarningDialogFragment warning = CheckTests.until(() -> (NetWarningDialogFragment) pay.getFragmentManager().findFragmentByTag(NetWarningDialogFragment.class.getName()));
            server = ApiServer.start(server.getAddress().getPort(), new File(dir, "data"), null);
            CheckTests.setOnline(true);
            ClickUtil.resetGuard();
            warning.getDialog().findViewById(R.id.close_ib).performClick();
            assertEquals("unpaid", CheckTests.until(() -> status.getText().toString().equals("unpaid") ? "unpaid" : null));
            assertTrue(new String(Files.readAllBytes(new File(dir, "data/payment.json").toPath())).contains("\"paymentId\":9401004"));
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /** The pay service refuses the cashier's cancel: its warning's close icon (as its OK and back key) ends the screen as a failure. */
    @Test
    public void theWarningOfARefusedCancelClosesTheScreen() throws Exception {
        File dir = Files.createTempDirectory("paywarn").toFile();
        HttpServer server = CheckTests.signIn(dir, "{}");
        CheckTests.holdPayment(server, "/pos/v1/payment/PayOnline", "{\"status\":\"error\",\"errorCode\":1,\"messages\":[\"refused\"]}");
        try {
            PayActivity pay = openPay(9_401_005L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            // Cancel payment, then its warning's Cancel.
            pay.findViewById(R.id.fun_btn_1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ClickUtil.resetGuard();
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
            assertEquals("refused", CheckTests.until(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString().contains("refused") ? "refused" : null));
            ClickUtil.resetGuard();
            ShadowDialog.getLatestDialog().findViewById(R.id.close_ib).performClick();
            assertTrue(pay.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /** The pay screen as the checkout opens it (goToPayActivity): the code the customer showed, WxPay, the sale (its payment id) and 12. */
    private static PayActivity openPay(long paymentId) {
        SdkCustomerPayMethod wechat = new SdkCustomerPayMethod();
        wechat.setCode(13);
        wechat.setName("WxPay");
        PaymentPayRequest request = new PaymentPayRequest("134567890123456789", wechat, paymentId, new BigDecimal("12"), new ArrayList<>(), "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("paymentPayRequest", request);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }
}
