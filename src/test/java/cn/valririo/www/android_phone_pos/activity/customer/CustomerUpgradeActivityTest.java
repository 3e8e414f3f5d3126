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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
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
import app.data.AppState;
import app.data.SessionState;
import app.log.EventBus;
import app.printer.PrintUtil;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/** A customer pays cash to move up to a paid category, past the warning that her level gives a better discount: the API stand-in keeps the upgrade and the screen answers with the new category. */
@RunWith(RobolectricTestRunner.class)
public class CustomerUpgradeActivityTest {

    @Test
    public void aCashUpgradeIsKeptAndGivesTheNewCategory() throws Exception {
        File dir = Files.createTempDirectory("upgrade").toFile();
        File shop = new File(dir, "shop.json");
        Files.write(shop.toPath(), "{\"customerCategories\":[{\"uid\":2,\"name\":\"Gold\",\"payUpgrade\":1,\"purchaseAmount\":30,\"discount\":90,\"enable\":1}]}".getBytes());
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            ClickUtil.resetGuard();
            SessionState.cashierData = new CashierData(new SdkCashier(7L));
            SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
            cash.setCode(1);
            cash.setName("cash");
            SessionState.payMethods.clear();
            SessionState.payMethods.add(cash);
            AppState.printerBus = new EventBus() {
                public ArrayList<String> buildHeaderLines(PrintUtil printUtil, boolean withAddress) {
                    return new ArrayList<>();
                }

                public ArrayList<String> buildCompanyLines(PrintUtil printUtil) {
                    return new ArrayList<>();
                }
            };
            SdkCustomer customer = new SdkCustomer();
            customer.setUid(42L);
            // Her level now takes 20% off, more than Gold's 10%.
            SdkCustomerCategory silver = new SdkCustomerCategory();
            silver.setUid(1L);
            silver.setDiscount(new BigDecimal("80"));
            customer.setSdkCustomerCategory(silver);
            CustomerUpgradeActivity activity = openOnFirstCategory(customer);

            // Upgrade, OK on the warning that her level gives a better discount, then the pay screen answers with cash.
            activity.findViewById(R.id.ok_update_tv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ClickUtil.resetGuard();
            Dialog warning = ShadowDialog.getLatestDialog();
            warning.findViewById(R.id.ok_btn).performClick();
            Intent payScreen = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(payScreen, Activity.RESULT_OK, new Intent().putExtra("payType", cash).putExtra("have2Print", false));
            idleUntil(() -> ShadowDialog.getLatestDialog() != warning && okButton() != null && okButton().getVisibility() == View.VISIBLE);
            okButton().performClick();
            shadowOf(Looper.getMainLooper()).idle();

            JsonArray kept = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data/customerupgrade.json").toPath()))).getAsJsonArray();
            assertEquals("42", kept.get(0).getAsJsonObject().getAsJsonObject("payUpGradeCategoryDto").get("customerUid").getAsString());
            SdkCustomer upgraded = (SdkCustomer) shadowOf(activity).getResultIntent().getSerializableExtra("sdkCustomer");
            assertEquals(2L, upgraded.getSdkCustomerCategory().getUid());
            assertEquals(0, new BigDecimal("30").compareTo(SessionState.cashierData.getCustomerUpgradePayments().get(0).getAmount()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * A WeChat upgrade whose payment the pay service still holds open (the customer has not confirmed):
     * after ten seconds the waiting dialog offers Cancel, the cancel reaches the stand-in and its answer
     * ("unpaid") ends the cancel dialog; no upgrade is kept.
     */
    @Test
    public void aWaitingScanUpgradeIsCancelledAtTheStandIn() throws Exception {
        File dir = Files.createTempDirectory("upgradecancel").toFile();
        HttpServer server = CheckTests.signIn(dir, "{\"customerCategories\":[{\"uid\":2,\"name\":\"Gold\",\"payUpgrade\":1,\"purchaseAmount\":30,\"discount\":90,\"enable\":1}],"
                + "\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":13,\"name\":\"WeChat\",\"enable\":1}]}");
        server.createContext("/pos/v1/UnifiedPayment/PosScanClient", exchange -> { });
        try {
            CustomerUpgradeActivity activity = cancelAHeldScanUpgrade();
            // The cancel dialog shows the stand-in's answer (it waited on without one).
            idleUntil(() -> "unpaid".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString()));
            assertEquals("unpaid", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString());
            okButton().performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(new String(Files.readAllBytes(new File(dir, "data/payment.json").toPath())).contains("\"businessType\":\"customerupgradecategory\""));
            assertFalse(activity.isFinishing());
            assertFalse(new File(dir, "data/customerupgrade.json").exists());
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /** The pay service accepts the cancel of the held payment: the cancel dialog says so, with OK, and the screen stays for another try. */
    @Test
    public void aCancelThePayServiceAcceptsEndsInItsDialog() throws Exception {
        File dir = Files.createTempDirectory("upgradecancelled").toFile();
        HttpServer server = CheckTests.signIn(dir, GOLD_BY_WECHAT);
        CheckTests.holdPayment(server, "/pos/v1/UnifiedPayment/PosScanClient", "{\"status\":\"success\",\"result\":{\"payed\":false}}");
        try {
            CustomerUpgradeActivity activity = cancelAHeldScanUpgrade();
            idleUntil(() -> "Payment cancelled".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString()));
            assertEquals("Payment cancelled", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString());
            assertEquals(View.VISIBLE, okButton().getVisibility());
            okButton().performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(activity.isFinishing());
            assertFalse(new File(dir, "data/customerupgrade.json").exists());
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /** The pay service answers the cancel of the held payment with "already paid": OK on that completes the upgrade as a paid one, and the screen answers with the new level. */
    @Test
    public void aCancelAnsweredAlreadyPaidCompletesTheUpgrade() throws Exception {
        File dir = Files.createTempDirectory("upgradepaid").toFile();
        HttpServer server = CheckTests.signIn(dir, GOLD_BY_WECHAT);
        CheckTests.holdPayment(server, "/pos/v1/UnifiedPayment/PosScanClient", "{\"status\":\"success\",\"result\":{\"payed\":true}}");
        try {
            CustomerUpgradeActivity activity = cancelAHeldScanUpgrade();
            idleUntil(() -> "Already paid".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString()));
            okButton().performClick();
            idleUntil(() -> "Customer upgraded".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString()));
            assertEquals("Customer upgraded", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString());
            assertEquals(View.VISIBLE, okButton().getVisibility());
            okButton().performClick();
            shadowOf(Looper.getMainLooper()).idle();

            SdkCustomer upgraded = (SdkCustomer) shadowOf(activity).getResultIntent().getSerializableExtra("sdkCustomer");
            assertEquals(2L, upgraded.getSdkCustomerCategory().getUid());
            assertEquals(0, new BigDecimal("30").compareTo(SessionState.cashierData.getCustomerUpgradePayments().get(0).getAmount()));
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /** A Gold level bought for 30, paid by WeChat. */
    private static final String GOLD_BY_WECHAT = "{\"customerCategories\":[{\"uid\":2,\"name\":\"Gold\",\"payUpgrade\":1,\"purchaseAmount\":30,\"discount\":90,\"enable\":1}],"
            + "\"paymethods\":[{\"code\":13,\"name\":\"WeChat\",\"enable\":1}]}";

    /** Upgrade to the first level with WeChat and the customer's pay code, the pay request held open, then Cancel on the waiting dialog when it offers it after ten seconds. */
    private static CustomerUpgradeActivity cancelAHeldScanUpgrade() throws InterruptedException {
        SdkCustomer customer = new SdkCustomer();
        customer.setUid(42L);
        CustomerUpgradeActivity activity = openOnFirstCategory(customer);
        activity.findViewById(R.id.ok_update_tv).performClick();
        // The pay screen answers WeChat, the scanner the customer's pay code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("payType", SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(13)).putExtra("have2Print", false));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", "134567890123456789"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        okButton().getRootView().findViewById(R.id.action_btn).performClick();
        return activity;
    }

    /** The upgrade screen opened for the customer, with the first of the store's levels picked once they have loaded. */
    private static CustomerUpgradeActivity openOnFirstCategory(SdkCustomer customer) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerUpgradeActivity.class).putExtra("sdkCustomer", customer);
        CustomerUpgradeActivity activity = Robolectric.buildActivity(CustomerUpgradeActivity.class, intent).setup().get();
        ListView categories = activity.findViewById(R.id.update_ls);
        idleUntil(() -> categories.getAdapter() != null);
        categories.performItemClick(null, 0, 0);
        return activity;
    }

    private static View okButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(R.id.ok_btn);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
