/*
 * Exercises the detail screen of a saved sale against an HTTP server started by CheckTests.signIn,
 * which serves the shop's cashiers, pay methods and one refund uploaded from elsewhere. Each test
 * saves a sale through CheckoutTicket.preSave, then opens its detail the way the app navigates
 * there, so the intent carries what ActivityNavigator puts in it. From the detail screen a test
 * reprints to a file-backed serial printer, opens the refund screen, returns a line, or reverses
 * the sale once an entitled cashier authorizes it. setUp and tearDown reset the shared static
 * state these steps change, so one test does not leak into the next.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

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
import java.util.List;

import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.db.TicketDao;
import app.navigation.ActivityNavigator;
import app.settings.AppSettings;
import app.ticket.calc.CheckoutTicket;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;
import http.ResultCallback;

/** A saved cash sale opened from the history list: it is printed again (on the serial receipt printer), and its refund opens the return screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryOrderDetailActivityTest {

    /**
     * The server from sign-in; tests may add handlers to it, and tearDown stops it.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.enable();
        // Set before sign-in, so anything run during sign-in that reads AppState.context gets the
        // test application.
        AppState.context = RuntimeEnvironment.getApplication();
        // The signed-in cashier may reprint and refund, not reverse; of the shop's other cashiers 9494 may reverse, 9495 nothing.
        server = CheckTests.signIn(Files.createTempDirectory("history").toFile(), "{\"cashiers\":["
                + "{\"uid\":9494,\"jobNumber\":\"9494\",\"password\":\"9494\",\"enable\":1,\"sdkCashierAuths\":[1377242648924369935]},"
                + "{\"uid\":9495,\"jobNumber\":\"9495\",\"password\":\"9495\",\"enable\":1}],"
                + "\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1}],"
                + "\"userOptions\":[{\"userId\":9483}],"
                // A refund of sale 962 that another device uploaded.
                + "\"tickets\":[{\"tickets\":[{\"uid\":9621,\"sellTicketUid\":962,\"refund\":1,\"sn\":\"R9621\",\"datetime\":\"2026-12-17 10:00:00\",\"totalAmount\":-10,"
                + "\"ticketItems\":[{\"uid\":96211,\"productUid\":9490401,\"name\":\"Tea\",\"quantity\":-1,\"buyPrice\":6,\"sellPrice\":10,\"discount\":100,"
                + "\"customerDiscount\":100,\"totalAmount\":-10,\"totalProfit\":-4}]}]}]}", 1369619075620792870L, 1382324675028800625L);
        // A fresh click guard and selling manager keep one test's clicks and cart from affecting
        // the next.
        ClickUtil.resetGuard();
        SessionState.sellingManager = new SellingManager();
    }

    @After
    public void tearDown() {
        server.stop(0);
        CheckTests.signOut();
        ClickUtil.resetGuard();
        // The reprint test writes both templates; clearing them stops later tests from inheriting
        // its one-line layout.
        SettingsLoader.ticketTemplate = SettingsLoader.ticketTemplate80 = null;
    }

    /**
     * A sale of two Tea at 10, paid by one cash payment of 20, so the payment covers the total
     * exactly.
     */
    private static HistoryOrderDetailActivity openSale(long uid) {
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethod("cash");
        cash.setPayMethodCode(1);
        cash.setAmount(new BigDecimal("20"));
        return openSale(uid, cash);
    }

    private static HistoryOrderDetailActivity openSale(long uid, SdkTicketPayment... payments) {
        SdkProduct sdkProduct = new SdkProduct(9490401L);
        sdkProduct.setName("Tea");
        sdkProduct.setSellPrice(new BigDecimal("10"));
        sdkProduct.setBuyPrice(new BigDecimal("6"));
        Product line = new Product(sdkProduct, new BigDecimal("2"));
        line.setAmount(new BigDecimal("20"));
        line.setDiscountTypes(new ArrayList<>());
        // The amounts passed equal the one line's 2 × 10 = 20, and rounding and shipping are set
        // to zero so nothing else enters the sum.
        CheckoutTicket sale = new CheckoutTicket(uid, new BigDecimal("20"), new BigDecimal("20"),
                new BigDecimal("20"), BigDecimal.ZERO, new ArrayList<>(Arrays.asList(payments)));
        sale.setRounding(BigDecimal.ZERO);
        sale.setShippingFee(BigDecimal.ZERO);
        sale.setProducts(new ArrayList<>(Arrays.asList(line)));
        // Both outcomes are ignored; the test relies only on the sale being found by its uid when
        // the detail opens.
        sale.preSave(new ResultCallback() {
            @Override
            public void success() {
            }

            @Override
            public void error(String message) {
            }
        });
        return open(uid);
    }

    private static HistoryOrderDetailActivity open(long uid) {
        // A bare activity acts as the history list, so the intent built by the navigator can be
        // captured and replayed into the detail screen.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openHistoryOrderDetail(list, uid, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(HistoryOrderDetailActivity.class, intent).setup().get();
    }

    @Test
    public void reprintSendsTheSaleToTheSerialReceiptPrinter() throws Exception {
        // The store has no e-invoicing (so print reprints at once, without the invoice menu).
        DatabaseHelper.getDatabase().delete("invoiceUserSetting", null, null);
        HistoryOrderDetailActivity activity = openSale(961L);
        // The receipt printer on a serial port (its device a file here), no printer address; the
        // settings are read again as when the settings screen is left.
        File out = File.createTempFile("ttyS", ".bin");
        AppSettings.setSerialPrinterPort(out.getPath());
        SettingsLoader.init();
        try {
            // The receipt template that sign-in loads: one line per item with its name.
            SettingsLoader.ticketTemplate = SettingsLoader.ticketTemplate80 = "#item\r\n#{\u5546\u54c1\u540d\u79f0}\r\n#item\r\n";
            activity.findViewById(R.id.print_btn).performClick();
            // Printing runs away from the test thread, so the file is checked every 20 ms for up
            // to 15 s until the item name appears.
            long deadline = System.currentTimeMillis() + 15000;
            while (!printed(out).contains("Tea") && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            // The printed text is the failure message, showing whatever did arrive.
            assertTrue(printed(out), printed(out).contains("Tea"));
        } finally {
            // Clears the serial port so later tests do not print to this file.
            AppState.serialPrinterPort = null;
        }
    }

    /**
     * The fixture cashiers use their job number as their password, so one value fills both fields.
     */
    private static void authorize(DialogFragment auth, String jobNumber) {
        ((EditText) auth.getDialog().findViewById(R.id.job_number_et)).setText(jobNumber);
        ((EditText) auth.getDialog().findViewById(R.id.password_et)).setText(jobNumber);
        auth.getDialog().findViewById(R.id.ok_btn).performClick();
    }

    private static String printed(File out) throws Exception {
        // Empty text if nothing has created the file yet, so polling does not fail on a missing
        // file.
        return out.exists() ? new String(Files.readAllBytes(out.toPath())) : "";
    }

    /** The refund asks the server for the sale's refunds first: one made on another device (an upload the stand-in keeps) is kept here too. */
    @Test
    public void refundOpensTheReturnScreenOnTheSale() throws Exception {
        HistoryOrderDetailActivity activity = openSale(962L);
        activity.findViewById(R.id.refund_btn).performClick();
        Intent refund = null;
        long deadline = System.currentTimeMillis() + 15000;
        // Polls for up to 15 s, draining the main looper on each turn, because the refund button
        // first waits for the server's answer about existing refunds before it starts the refund
        // screen.
        while (refund == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            refund = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(RefundProductActivity.class.getName(), refund.getComponent().getClassName());
        // The refund screen receives the sale itself as its ticket extra.
        assertEquals(962L, ((Ticket) refund.getSerializableExtra("ticket")).getSdkTicket().getUid());
        // The refund uploaded from another device, uid 9621 against sale 962, is now in the local
        // ticket table.
        assertEquals(9621L, TicketDao.getInstance().queryAllTickets("sellTicketUid=?", new String[]{"962"}).get(0).getSdkTicket().getUid());
    }

    /** A line returned from the detail is a return of the sale (not a deleted one): the sale's detail shows it and no longer offers the reverse. */
    @Test
    public void aLineReturnedFromTheDetailShowsOnTheSale() throws Exception {
        HistoryOrderDetailActivity activity = openSale(964L);
        activity.findViewById(R.id.refund_btn).performClick();
        RefundProductActivity refund = Robolectric.buildActivity(RefundProductActivity.class,
                CheckTests.until(() -> shadowOf(activity).getNextStartedActivity())).setup().get();
        // Raises the return quantity with the add button and checks out; the remark dialog that
        // follows is then confirmed.
        refund.findViewById(R.id.add_iv).performClick();
        refund.findViewById(R.id.checkout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) refund.getFragmentManager().findFragmentByTag(ReverseTicketDialogFragment.class.getName()))
                .getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryOrderDetailActivity again = open(964L);
        // Two groups: the sale and the return now recorded against it.
        assertEquals(2, ((ExpandableListView) again.findViewById(R.id.history_order_els)).getExpandableListAdapter().getGroupCount());
        // Once a sale has a return, the detail no longer offers the reverse.
        assertFalse(again.findViewById(R.id.reverse_btn).isEnabled());
    }

    @Test
    public void directReverseMarksTheSaleReversed() throws Exception {
        HistoryOrderDetailActivity activity = openSale(963L);
        reverse(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The reversed flag is stored as 1 on the sale's own row.
        assertEquals(1, TicketDao.getInstance().queryAllTickets("uid=?", new String[]{"963"}).get(0).getSdkTicket().getReversed());
    }

    /** Reverses the sale shown, a cashier with the right authorizing it (after one without it is refused), and waits until the screen closes. */
    private static void reverse(HistoryOrderDetailActivity activity) throws Exception {
        activity.findViewById(R.id.reverse_btn).performClick();
        // The cashier lacks the reverse right: a cashier who holds it authorizes, one who does not is refused.
        DialogFragment auth = CheckTests.until(() -> (DialogFragment) activity.getFragmentManager().findFragmentByTag(AuthDialogFragment.class.getName()));
        // Cashier 9495 has no rights, so the warning shows and the same dialog stays open for the
        // next attempt.
        authorize(auth, "9495");
        assertEquals(activity.getString(R.string.auth_no_permission), ((TextView) auth.getDialog().findViewById(R.id.warning_tv)).getText().toString());
        authorize(auth, "9494");
        // A single 15 s deadline covers both waits below.
        long deadline = System.currentTimeMillis() + 15000;
        // ProgressDialog extends AlertDialog, so it is excluded: the wait ends only when the
        // latest dialog is a plain AlertDialog.
        while ((!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Answering yes lets the screen finish, and that ends this wait.
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A sale paid with two group-buy coupons is reversed: the provider cancels both coupons, not just the first. */
    @Test
    public void reversingASalePaidWithTwoCouponsCancelsBoth() throws Exception {
        List<String> cancelled = new ArrayList<>();
        // Records which coupon each cancel call names, by its local order number, and answers
        // success to every call.
        server.createContext("/thirdPartyCouponV2/cancel", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes());
            // A body naming neither coupon is kept whole, so a mismatch shows it in the failure.
            cancelled.add(body.contains("L9661") ? "L9661" : body.contains("L9662") ? "L9662" : body);
            CheckTests.answer(exchange, "{\"status\":\"success\",\"result\":{\"cancelCouponInfoList\":[{\"cancelCouponState\":\"SUCCESS\"}]}}");
        });
        // Two coupons of 10 each pay the sale of 20.
        HistoryOrderDetailActivity activity = openSale(966L, coupon(-5000, "L9661"), coupon(-5008, "L9662"));
        reverse(activity);
        // Order matters: both cancels are expected, the first coupon first.
        assertEquals(Arrays.asList("L9661", "L9662"), cancelled);
        assertEquals(1, TicketDao.getInstance().queryAllTickets("uid=?", new String[]{"966"}).get(0).getSdkTicket().getReversed());
    }

    /**
     * A coupon payment of 10 with the given pay-method code and local order number; the cancel
     * handler matches requests on that order number.
     */
    private static SdkTicketPayment coupon(int code, String localOrderNo) {
        SdkTicketPayment coupon = new SdkTicketPayment();
        coupon.setPayMethod("coupon");
        coupon.setPayMethodCode(code);
        coupon.setAmount(BigDecimal.TEN);
        coupon.setLocalOrderNo(localOrderNo);
        return coupon;
    }
}
