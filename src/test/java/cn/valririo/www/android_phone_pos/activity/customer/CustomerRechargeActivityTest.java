package cn.valririo.www.android_phone_pos.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import java.util.ArrayList;

import app.data.AppState;
import app.data.SessionState;
import app.log.EventBus;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/** A cash recharge is sent to the API stand-in, which keeps it apart from the customers, and the customer's balance grows by it, in the app and at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerRechargeActivityTest {

    @Test
    public void aCashRechargeIsKeptByTheApiAndAddedToTheBalance() throws Exception {
        File dir = Files.createTempDirectory("recharge").toFile();
        // Signed in with the example shop: its options, cashier and pay methods (cash first).
        HttpServer server = CheckTests.signIn(dir, CheckTests.exampleShop());
        try {
            SdkCustomerPayMethod cash = SessionState.payMethods.get(0);
            // PrinterSetup installs the printing hooks at start; the cash drawer job goes through them.
            AppState.printerBus = new EventBus() {
                public ArrayList<String> buildHeaderLines(PrintUtil printUtil, boolean withAddress) {
                    return new ArrayList<>();
                }

                public ArrayList<String> buildCompanyLines(PrintUtil printUtil) {
                    return new ArrayList<>();
                }
            };
            // The example shop's Clara, with her balance of 50, as the customer screen hands her on.
            SdkCustomer customer = new SdkCustomer();
            customer.setUid(201L);
            customer.setMoney(new BigDecimal("50"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerRechargeActivity.class).putExtra("sdkCustomer", customer);
            CustomerRechargeActivity activity = Robolectric.buildActivity(CustomerRechargeActivity.class, intent).setup().get();
            ((TextView) activity.findViewById(R.id.money_tv)).setText("50");
            ((TextView) activity.findViewById(R.id.gift_tv)).setText("0");

            // The pay screen (request 39) answers with cash.
            Intent payResult = new Intent().putExtra("payType", cash).putExtra("have2Print", false);
            java.lang.reflect.Method onResult = CustomerRechargeActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(activity, 39, Activity.RESULT_OK, payResult);
            long deadline = System.currentTimeMillis() + 15000;
            View ok = null;
            while ((ok == null || ok.getVisibility() != View.VISIBLE) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                Dialog dialog = ShadowDialog.getLatestDialog();
                ok = dialog == null ? null : dialog.findViewById(R.id.ok_btn);
            }
            ok.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The recharge (auth/pad/customer/recharge/) is kept apart from the customers, and Clara's kept balance grows by it.
            com.google.gson.JsonArray kept = com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data/customerrecharge.json").toPath()))).getAsJsonArray();
            com.google.gson.JsonObject recharge = kept.get(kept.size() - 1).getAsJsonObject();
            assertEquals("201", recharge.get("customerUid").getAsString());
            assertEquals("50", recharge.get("rechargeMoney").getAsString());
            com.google.gson.JsonArray customers = com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data/customer.json").toPath()))).getAsJsonArray();
            assertEquals(1, customers.size());
            assertEquals(0, new BigDecimal("100").compareTo(customers.get(0).getAsJsonObject().get("money").getAsBigDecimal()));
            SdkCustomer charged = (SdkCustomer) shadowOf(activity).getResultIntent().getSerializableExtra("sdkCustomer");
            assertEquals(0, new BigDecimal("100").compareTo(charged.getMoney()));
            assertEquals(0, new BigDecimal("50").compareTo(SessionState.cashierData.getChargeCashAmount()));
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }
    /**
     * A WeChat recharge whose payment the pay service still holds open (the customer has not confirmed):
     * after ten seconds the waiting dialog offers Cancel, the cancel reaches the stand-in and its answer
     * ("unpaid") ends the cancel dialog; the customer's balance is not raised.
     */
    @Test
    public void aWaitingScanRechargeIsCancelledAtTheStandIn() throws Exception {
        File dir = Files.createTempDirectory("rechargecancel").toFile();
        HttpServer server = CheckTests.signIn(dir, "{\"userOptions\":[{\"userId\":9483}],\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":13,\"name\":\"WeChat\",\"enable\":1}]}");
        server.createContext("/pos/v1/UnifiedPayment/PosScanClient", exchange -> { });
        try {
            CustomerRechargeActivity activity = cancelAHeldScanRecharge();
            // The cancel dialog shows the stand-in's answer (it waited on without one).
            String message = CheckTests.until(() -> {
                String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString();
                return "unpaid".equals(shown) ? shown : null;
            });
            assertEquals("unpaid", message);
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            String kept = new String(Files.readAllBytes(new File(dir, "data/payment.json").toPath()));
            assertTrue(kept.contains("\"businessType\":\"customerrecharge\""));
            assertFalse(activity.isFinishing());
            assertFalse(new File(dir, "data/customerrecharge.json").exists());
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /** The pay service answers the cancel of the held payment with "already paid": OK on that keeps the recharge as a paid one, and the customer's balance grows by it. */
    @Test
    public void aCancelAnsweredAlreadyPaidKeepsTheRecharge() throws Exception {
        File dir = Files.createTempDirectory("rechargepaid").toFile();
        HttpServer server = CheckTests.signIn(dir, "{\"userOptions\":[{\"userId\":9483}],\"paymethods\":[{\"code\":13,\"name\":\"WeChat\",\"enable\":1}]}");
        CheckTests.holdPayment(server, "/pos/v1/UnifiedPayment/PosScanClient", "{\"status\":\"success\",\"result\":{\"payed\":true}}");
        try {
            CustomerRechargeActivity activity = cancelAHeldScanRecharge();
            assertEquals("Already paid", CheckTests.until(() -> shownOk("Already paid")));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            assertEquals("Recharge successful", CheckTests.until(() -> shownOk("Recharge successful")));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            SdkCustomer charged = (SdkCustomer) shadowOf(activity).getResultIntent().getSerializableExtra("sdkCustomer");
            assertEquals(0, new BigDecimal("100").compareTo(charged.getMoney()));
            assertEquals(0, new BigDecimal("50").compareTo(SessionState.cashierData.getChargeAmount()));
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /** Clara (balance 50) recharges 50 with WeChat and her pay code, the pay request held open, then Cancel on the waiting dialog when it offers it after ten seconds. */
    private static CustomerRechargeActivity cancelAHeldScanRecharge() {
        SdkCustomer customer = new SdkCustomer();
        customer.setUid(201L);
        customer.setMoney(new BigDecimal("50"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerRechargeActivity.class).putExtra("sdkCustomer", customer);
        CustomerRechargeActivity activity = Robolectric.buildActivity(CustomerRechargeActivity.class, intent).setup().get();
        CheckTests.press(activity, "5", "0", activity.getString(R.string.ok));
        // The pay screen answers WeChat, the scanner the customer's pay code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("payType", SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(13)).putExtra("have2Print", false));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", "134567890123456789"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        ShadowDialog.getLatestDialog().findViewById(R.id.action_btn).performClick();
        return activity;
    }

    /** The message, once the latest dialog shows it with its OK key. */
    private static String shownOk(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean shown = message.equals(((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString()) && dialog.findViewById(R.id.ok_btn).getVisibility() == View.VISIBLE;
        return shown ? message : null;
    }
}
