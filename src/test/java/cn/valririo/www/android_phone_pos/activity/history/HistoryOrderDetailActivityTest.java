package cn.valririo.www.android_phone_pos.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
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
import java.util.Arrays;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.db.TicketDao;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import app.ticket.calc.CheckoutTicket;
import app.ticket.calc.SellingManager;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;
import http.ResultCallback;
import standin.NetworkPrinterDevice;

/** A saved cash sale opened from the history list: it is printed again, and its refund opens the return screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryOrderDetailActivityTest {

    @Before
    public void setUp() {
        ButterKnifeClicks.enable();
        AppState.context = RuntimeEnvironment.getApplication();
        ClickUtil.resetGuard();
        SessionState.sellingManager = new SellingManager();
        SdkCashier cashier = new SdkCashier(1L);
        cashier.setSdkCashierAuths(new ArrayList<>(Arrays.asList(1369619075620792870L)));
        SessionState.cashierData = new CashierData(cashier);
        SessionState.cashierAuthUids.add(1382324675028800625L);
        SessionState.userOption = new SyncUserOption();
        SessionState.payMethods.clear();
        for (int code : new int[]{1, 2}) {
            SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
            payMethod.setCode(code);
            SessionState.payMethods.add(payMethod);
        }
    }

    @After
    public void tearDown() {
        SessionState.cashierAuthUids.remove(1382324675028800625L);
        SessionState.cashierAuthUids.remove(1377242648924369935L);
        ClickUtil.resetGuard();
        SettingsLoader.ticketTemplate = SettingsLoader.ticketTemplate80 = null;
    }

    private static HistoryOrderDetailActivity openSale(long uid) {
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethod("cash");
        cash.setPayMethodCode(1);
        cash.setAmount(new BigDecimal("20"));
        SdkProduct sdkProduct = new SdkProduct(9490401L);
        sdkProduct.setName("Tea");
        sdkProduct.setSellPrice(new BigDecimal("10"));
        sdkProduct.setBuyPrice(new BigDecimal("6"));
        Product line = new Product(sdkProduct, new BigDecimal("2"));
        line.setAmount(new BigDecimal("20"));
        line.setDiscountTypes(new ArrayList<>());
        CheckoutTicket sale = new CheckoutTicket(uid, new BigDecimal("20"), new BigDecimal("20"),
                new BigDecimal("20"), BigDecimal.ZERO, new ArrayList<>(Arrays.asList(cash)));
        sale.setRounding(BigDecimal.ZERO);
        sale.setShippingFee(BigDecimal.ZERO);
        sale.setProducts(new ArrayList<>(Arrays.asList(line)));
        sale.preSave(new ResultCallback() {
            @Override
            public void success() {
            }

            @Override
            public void error(String message) {
            }
        });
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openHistoryOrderDetail(list, uid, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(HistoryOrderDetailActivity.class, intent).setup().get();
    }

    @Test
    public void reprintSendsTheSaleToTheReceiptPrinter() throws Exception {
        // The store has no e-invoicing (so print reprints at once, without the invoice menu).
        DatabaseHelper.getDatabase().delete("invoiceUserSetting", null, null);
        HistoryOrderDetailActivity activity = openSale(961L);
        File out = File.createTempFile("printer", ".bin");
        out.delete();
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            // The receipt template that sign-in loads: one line per item with its name.
            SettingsLoader.ticketTemplate = SettingsLoader.ticketTemplate80 = "#item\r\n#{\u5546\u54c1\u540d\u79f0}\r\n#item\r\n";
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            activity.findViewById(R.id.print_btn).performClick();
            long deadline = System.currentTimeMillis() + 15000;
            while (!printed(out).contains("Tea") && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertTrue(printed(out), printed(out).contains("Tea"));
        }
    }

    private static String printed(File out) throws Exception {
        return out.exists() ? new String(Files.readAllBytes(out.toPath())) : "";
    }

    @Test
    public void refundOpensTheReturnScreenOnTheSale() throws Exception {
        File dir = Files.createTempDirectory("history").toFile();
        HttpServer server = ApiServer.start(0, dir, null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            HistoryOrderDetailActivity activity = openSale(962L);
            activity.findViewById(R.id.refund_btn).performClick();
            Intent refund = null;
            long deadline = System.currentTimeMillis() + 15000;
            while (refund == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                refund = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(10);
            }
            assertEquals(RefundProductActivity.class.getName(), refund.getComponent().getClassName());
            assertEquals(962L, ((Ticket) refund.getSerializableExtra("ticket")).getSdkTicket().getUid());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void directReverseMarksTheSaleReversed() throws Exception {
        HttpServer server = ApiServer.start(0, Files.createTempDirectory("reverse").toFile(), null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            SessionState.cashierAuthUids.add(1377242648924369935L);
            HistoryOrderDetailActivity activity = openSale(963L);
            activity.findViewById(R.id.reverse_btn).performClick();
            long deadline = System.currentTimeMillis() + 15000;
            while ((!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(1, TicketDao.getInstance().queryAllTickets("uid=?", new String[]{"963"}).get(0).getSdkTicket().getReversed());
        } finally {
            server.stop(0);
        }
    }
}
