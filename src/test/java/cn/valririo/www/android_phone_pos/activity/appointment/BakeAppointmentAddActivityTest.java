/*
 * Drives the appointment entry screen against a local ApiServer, then reads the JSON files the
 * server wrote to prove what was saved or sent. One test sends an appointment to the customer for
 * prepayment and then finds it on the list screen. One test reopens an appointment and resolves
 * its guide's name after a sign-in. One test pays the deposit in cash through the new checkout so
 * a kitchen order reaches a bake station. Each test sets shared static state directly, in this
 * order: base URL and reload, SessionState objects, products in the selling manager, and only then
 * builds the activity.
 */
package cn.valririo.www.android_phone_pos.activity.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.CurrencySymbols;
import app.data.PrinterSetup;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.navigation.ActivityNavigator;
import app.settings.AppSettings;
import app.settings.PreferenceStore;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivityTest;
import cn.valririo.www.android_phone_pos.activity.comm.SendToCustomerDialog;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

@RunWith(RobolectricTestRunner.class)
public class BakeAppointmentAddActivityTest {

    /**
     * An appointment sent to the customer to prepay is saved on the server with its customer and product, and
     * (the appointment number setting on) with the day's number, which is kept for the next one.
     */
    @Test
    public void anAppointmentSentToTheCustomerIsSavedOnTheServer() throws Exception {
        // The server writes appointment.json into this directory. With no shop file, the server
        // starts with no seeded data.
        File data = Files.createTempDirectory("appointment").toFile();
        HttpServer server = ApiServer.start(0, data, null);
        try {
            // Stores the appointment number setting as on before startupTask.prepare() runs. The
            // finally block clears SettingsLoader.appointmentNoEnabled so later tests run with it
            // off.
            PreferenceStore.putString("appointment_order_manual_cb", "1");
            ManagerApp.startupTask.prepare();
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            // The cashier and shop user are placed in SessionState directly instead of through a
            // sign-in.
            SdkCashier cashier = new SdkCashier();
            cashier.setName("Bo");
            SessionState.cashierData = new CashierData(cashier);
            SdkUser shop = new SdkUser();
            shop.setCompany("Bo's Bakery");
            SessionState.sdkUser = shop;
            SdkProduct cake = new SdkProduct(7);
            cake.setName("Birthday cake");
            cake.setSellPrice(BigDecimal.TEN);
            // One product at price 10 with quantity 1 is the appointment's content. It gives the
            // amount 10 checked on the list screen below.
            SessionState.sellingManager.addProductToSelling(new Product(cake, BigDecimal.ONE));
            BakeAppointmentAddActivity activity = Robolectric.buildActivity(BakeAppointmentAddActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.customer_name_et)).setText("Ann");
            ((EditText) activity.findViewById(R.id.customer_tel_et)).setText("13800000000");
            // Clears ClickUtil's guard so this click is not dropped because of clicks made earlier
            // in the same process.
            ClickUtil.resetGuard();
            activity.findViewById(R.id.send_to_customer_ll).performClick();
            // Idling lets the dialog fragment's transaction commit, so the lookup by tag below can
            // find it.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment prepay = (DialogFragment) activity.getFragmentManager().findFragmentByTag(SendToCustomerDialog.class.getName());
            ((EditText) prepay.getDialog().findViewById(R.id.input_et)).setText("5");
            prepay.getDialog().findViewById(R.id.ok_btn).performClick();

            File saved = new File(data, "appointment.json");
            // Waits up to 10 seconds for the screen to finish after saving. If the file was never
            // written, the read below throws and the test fails.
            for (long end = System.currentTimeMillis() + 10000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            String kept = Files.readString(saved.toPath());
            assertTrue(kept, kept.contains("Ann") && kept.contains("13800000000") && kept.contains("Birthday cake"));
            // The number stored in AppSettings for the next appointment must equal the number the
            // saved appointment carries.
            assertTrue(kept, kept.contains("\"appointmentNo\":\"" + AppSettings.getSaveAppointmentNoData().getAppointmentNo() + "\""));
            // The appointment list shows it with its customer's name and its amount.
            Activity caller = Robolectric.setupActivity(Activity.class);
            // The same server now backs the list screen, which is opened the same way the list
            // test opens it.
            ActivityNavigator.openBakeAppointment(caller);
            BakeAppointmentActivity list = Robolectric.buildActivity(BakeAppointmentActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            RecyclerView rows = list.findViewById(R.id.orderRv);
            // The supplier yields the list only once its adapter holds exactly two items, the
            // count this single appointment produces.
            CheckTests.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 ? rows : null);
            assertEquals("Ann", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.customer_name_tv)).getText().toString());
            // 10 is the price 10 times the quantity 1, shown after the currency symbol with no
            // decimals.
            assertEquals(CurrencySymbols.symbol + "10", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.appoint_amount_tv)).getText().toString());
        } finally {
            // Reset in finally so a failure does not leave the setting on for later tests.
            SettingsLoader.appointmentNoEnabled = false;
            server.stop(0);
        }
    }

    /** An appointment reopened with its guide (as after adding products) names the guide among the store's guides that the sign-in downloaded. */
    @Test
    public void anAppointmentNamesItsGuideFromTheStoresGuides() throws Exception {
        // Signs in against a server whose shop data holds one guide with uid 1602. The sign-in
        // downloads that guide list.
        HttpServer shop = CheckTests.signIn(Files.createTempDirectory("guides").toFile(), "{\"guiders\":[{\"uid\":1602,\"name\":\"Dora\",\"jobNumber\":\"G02\"}]}");
        try {
            Appointment appointment = new Appointment();
            appointment.setBeginDateTime("2026-12-19 10:00:00");
            // The reserved uid matches the guide's uid. That match is the only link from the
            // appointment to the name the screen must show.
            appointment.setBeReservedorUid(1602);
            // Uses the same "APPOINTMENT" extra key the list screen uses when it opens an
            // appointment.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BakeAppointmentAddActivity.class).putExtra("APPOINTMENT", appointment);
            BakeAppointmentAddActivity activity = Robolectric.buildActivity(BakeAppointmentAddActivity.class, intent).setup().get();

            assertEquals("Dora", ((TextView) activity.findViewById(R.id.guider_tv)).getText().toString());
        } finally {
            // Signs out before the server stops, so the sign-out still has a server to talk to.
            CheckTests.signOut();
            shop.stop(0);
        }
    }

    /** With a bake station chosen in the settings, an appointment whose deposit is paid in cash is saved, sends its kitchen order to the station and closes. */
    @Test
    public void aPaidAppointmentSendsItsKitchenOrderToTheBakeStation() throws Exception {
        File dir = Files.createTempDirectory("bake").toFile();
        File shop = new File(dir, "shop.json");
        // The shop data lists one cross-store print station. The settings screen loads it below
        // and makes it the default station.
        Files.writeString(shop.toPath(), "{\"crossStorePrints\":[{\"clientNo\":\"Oven 1\",\"userId\":8801}]}");
        File data = new File(dir, "data");
        HttpServer server = ApiServer.start(0, data, shop);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            // Account, shop user and cashier with uid 1 are set directly. The printer
            // configuration is then initialised from this state.
            SessionState.account = new ValririoAccount("bakery", "pw", true);
            SessionState.sdkUser = new SdkUser();
            SessionState.sdkUser.setCompany("Bakery");
            SessionState.cashierData = new CashierData(new SdkCashier(1L));
            PrinterSetup.initPrinterConfig();
            // The payment methods are replaced with one enabled cash method, so the checkout below
            // has cash to pay with.
            SessionState.payMethods.clear();
            SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
            cash.setCode(1);
            cash.setName("Cash");
            cash.setApiName("Cash");
            cash.setDisplayName("Cash");
            cash.setEnable(1);
            SessionState.payMethods.add(cash);
            // Turns the new checkout on, so the ok button starts CheckoutNewActivity for a result,
            // as the next steps expect.
            SettingsLoader.useNewCheckout = true;
            // The appointment settings load the stations; the first becomes the default one.
            AppSettings.saveKdsBakeResult(null);
            Robolectric.buildActivity(AppointmentSettingActivity.class).setup();
            for (long end = System.currentTimeMillis() + 10000; SessionState.kdsBakeResults == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A new SellingManager drops products left by earlier tests. recalculate() runs after
            // the product is added, so the totals include it.
            SessionState.sellingManager = new SellingManager();
            SdkProduct cake = new SdkProduct(9531001L);
            cake.setName("Layer cake");
            cake.setSellPrice(BigDecimal.TEN);
            SessionState.sellingManager.addProductToSelling(new Product(cake, BigDecimal.ONE));
            SessionState.sellingManager.recalculate();

            BakeAppointmentAddActivity activity = Robolectric.buildActivity(BakeAppointmentAddActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.customer_name_et)).setText("Cy");
            ((EditText) activity.findViewById(R.id.customer_tel_et)).setText("13900000000");
            ClickUtil.resetGuard();
            activity.findViewById(R.id.ok_ll).performClick();
            // The deposit is paid in cash at the checkout.
            CheckoutNewActivity checkout = Robolectric.buildActivity(CheckoutNewActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
            CheckoutNewActivityTest.payCash(checkout);

            // Waits up to 15 seconds, longer than the other waits here, because the flow covers
            // both the save and the print send.
            for (long end = System.currentTimeMillis() + 15000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(activity.isFinishing());
            assertTrue(Files.readString(new File(data, "appointment.json").toPath()).contains("Layer cake"));
            // crossstoreprint.json holds the print job the server received. It must name the
            // station, carry print content and include the product.
            String sent = Files.readString(new File(data, "crossstoreprint.json").toPath());
            assertTrue(sent, sent.contains("Oven 1") && sent.contains("printContent") && sent.contains("Layer cake"));
        } finally {
            server.stop(0);
            // Both the stored and the in-memory station results are cleared, so later tests start
            // with no default station.
            AppSettings.saveKdsBakeResult(null);
            SessionState.kdsBakeResults = null;
        }
    }
}
