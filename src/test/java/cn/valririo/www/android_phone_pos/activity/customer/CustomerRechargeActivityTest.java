package cn.valririo.www.android_phone_pos.activity.customer;

import static org.junit.Assert.assertEquals;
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

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.AppState;
import app.data.SessionState;
import app.log.EventBus;
import app.printer.PrintUtil;
import app.settings.PreferenceStore;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/** A cash recharge is sent to the API stand-in, which keeps it, and the customer's balance grows by it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerRechargeActivityTest {

    @Test
    public void aCashRechargeIsKeptByTheApiAndAddedToTheBalance() throws Exception {
        File dir = Files.createTempDirectory("recharge").toFile();
        HttpServer server = ApiServer.start(0, new File(dir, "data"), new File("stubs/apiserver/shop.json"));
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            SessionState.userOption = new SyncUserOption();
            SessionState.cashierData = new CashierData(new SdkCashier(7L));
            SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
            cash.setCode(1);
            cash.setName("cash");
            SessionState.payMethods.clear();
            SessionState.payMethods.add(cash);
            // PrinterSetup installs the printing hooks at start; the cash drawer job goes through them.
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
            customer.setMoney(new BigDecimal("100"));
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

            // The recharge is kept under the customer collection (auth/pad/customer/recharge/).
            com.google.gson.JsonArray kept = com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data/customer.json").toPath()))).getAsJsonArray();
            com.google.gson.JsonObject recharge = kept.get(kept.size() - 1).getAsJsonObject();
            assertEquals("42", recharge.get("customerUid").getAsString());
            assertEquals("50", recharge.get("rechargeMoney").getAsString());
            SdkCustomer charged = (SdkCustomer) shadowOf(activity).getResultIntent().getSerializableExtra("sdkCustomer");
            assertEquals(0, new BigDecimal("150").compareTo(charged.getMoney()));
            assertEquals(0, new BigDecimal("50").compareTo(SessionState.cashierData.getChargeCashAmount()));
        } finally {
            server.stop(0);
        }
    }
}
