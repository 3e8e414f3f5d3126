package cn.valririo.www.android_phone_pos.activity.checkout.newDesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.api.AdyenApi;
import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.sell.state.CheckoutSession;
import app.db.DatabaseHelper;
import app.db.TicketDao;
import cn.valririo.www.mo.Ticket;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.checkout.payment.PayActivity;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.setting.ReceiptPrinterActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import standin.NetworkPrinterDevice;

/**
 * The checkout job: the cart's items, paid in cash, end as a saved ticket and a printed receipt, on the
 * receipt printer and in the copies set on its screen, with printing turned on at the checkout. Paid from a member's
 * balance, the sale waits in the paying dialog until the cloud has it; OK on the paid dialog prints and closes. A sale
 * the cloud refused goes up again, with its items, on the next finish; one it answers 9010 stays paid. Paid online with the
 * customer's code, the sale's amount, the code and the sale's uid go to the pay screen and on to the pay service;
 * answered paid, the sale keeps one payment with the order numbers. A WeChat code on the merged WeChat/Alipay key goes
 * to the pay screen as WeChat. With the Adyen pay methods already fetched, the checkout opens with no loading dialog up.
 * With credit on, a member without credit rights still pays in cash. The pay device's result code is saved on the ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutNewActivityTest {
    /** The store's pay methods (cash, then customer balance) and its options, as the sign-in downloads them. */
    private static final String CASH_AND_BALANCE = "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"apiName\":\"Cash\",\"enable\":1},"
            + "{\"code\":2,\"name\":\"Balance\",\"apiName\":\"Balance\",\"enable\":1}],\"userOptions\":[{\"userId\":9483,\"balanceKeepWindow\":0}]}";
    private File dir;
    private HttpServer server;
    private File out;
    private NetworkPrinterDevice printer;

    @After
    public void signOut() {
        CheckTests.signOut();
    }

    @Test
    public void cashPaymentSavesTheCartAsATicketAndPrintsIt() throws Exception {
        // The settings as an account clear leaves them (the drawer opens on a cash sale); the store's pay methods
        // (cash, then customer balance) and its options, as the sign-in downloads them.
        boolean autoOpenCashBox = SettingsLoader.autoOpenCashBox;
        SettingsLoader.resetSettings();
        CheckTests.signIn(Files.createTempDirectory("checkout").toFile(), CASH_AND_BALANCE).stop(0);
        File out = File.createTempFile("printer", ".bin");
        NetworkPrinterDevice printer = new NetworkPrinterDevice(0, out);
        AppState.printerPort = printer.getPort();
        // On the receipt printer screen: this machine's address, two copies, receipt printing off.
        ReceiptPrinterActivity settings = receiptPrinterHere();
        ButterKnifeClicks.enable();
        settings.findViewById(R.id.print_cnt_ll).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("title", settings.getString(R.string.receipt_print_time)).putExtra("defaultPosition", 1));
        settings.findViewById(R.id.receipt_printer_enable_cb).performClick();
        // Leaving the settings reads them again, without a new sign-in.
        SettingsLoader.init();
        CheckoutNewActivity checkout = checkoutOfTwoBreads(null);
        String[] saleUid = {String.valueOf(SessionState.sellingManager.exchangeRuleUid)};
        // The whole-order discount of the sale's amount asks for a cashier who may discount.
        ClickUtil.resetGuard();
        checkout.findViewById(R.id.discount_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) checkout.getFragmentManager().findFragmentByTag(AuthDialogFragment.class.getName())).dismiss();
        // The cashier turns receipt printing on, picks cash, takes the whole amount the pay input offers,
        // and finish saves the ticket.
        ClickUtil.resetGuard();
        checkout.findViewById(R.id.print_btn).performClick();
        payCash(checkout);
        // The ticket is saved on a thread of its own; the checkout closes once it is saved.
        for (int i = 0; i < 100 && !checkout.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<Ticket> tickets = TicketDao.getInstance().queryTickets("uid=?", saleUid);
        assertEquals(1, tickets.size());
        SdkTicket saved = tickets.get(0).getSdkTicket();
        assertEquals(0, new BigDecimal("20").compareTo(saved.getTotalAmount()));
        assertEquals(1, DatabaseHelper.count("ticketitem", "ticketUid=?", saleUid));
        assertEquals(Integer.valueOf(1), tickets.get(0).getSdkTicketpayments().get(0).getPayMethodCode());
        // The receipt goes through the ESC engine: the drawer kick, then each copy's lines and cut; then the item's labels.
        String cut = "\u001dV\u0000";
        for (int i = 0; i < 300 && (copies(new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1)) < 2
                || !new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1).contains("finish")); i++) {
            Thread.sleep(50);
        }
        printer.close();
        SettingsLoader.ticketTemplate = SettingsLoader.ticketTemplate80 = null;
        SettingsLoader.autoOpenCashBox = autoOpenCashBox;
        AppState.printerIpInfo = "";
        AppState.receiptCopies = 1;
        String printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(printed, printed.startsWith("\u001bp\u0000") && printed.endsWith(cut));
        assertEquals(printed, 2, copies(printed));
        assertTrue(printed, printed.contains("Name: BreadPrice: 10.00Time: "));
    }

    @Test
    public void memberPayPaidPrintsAndClosesTheCheckoutOnOk() throws Exception {
        CheckoutNewActivity checkout = clarasCheckout();
        // The cashier picks the balance, which takes the whole 20, and finishes: the sale goes to the cloud, and the
        // paying dialog says paid once the cloud has it.
        LoadingDialog paying = payFromBalance(checkout, null);
        assertEquals(checkout.getString(R.string.pay_success), ((TextView) paying.getDialog().findViewById(R.id.msg_tv)).getText().toString());
        String kept = new String(Files.readAllBytes(new File(dir, "data/ticket.json").toPath()), StandardCharsets.UTF_8);
        server.stop(0);
        assertTrue(kept, kept.contains("\"customerUid\":201") && kept.contains("\"customerMoney\":20"));
        okPrintsAndCloses(checkout, paying);
    }

    @Test
    public void memberPayRetriedAfterTheCloudRefusedTheSaleUploadsItsItems() throws Exception {
        CheckoutNewActivity checkout = clarasCheckout();
        String[] saleUid = {String.valueOf(SessionState.sellingManager.exchangeRuleUid)};
        // The cloud refuses the first upload of the sale; the stand-in takes the next one.
        server.createContext("/pos/v1/ticket/add", exchange -> {
            server.removeContext(exchange.getHttpContext());
            CheckTests.answer(exchange, "{\"status\":\"error\",\"errorCode\":1,\"messages\":[\"refused\"]}");
        });
        LoadingDialog failed = payFromBalance(checkout, null);
        assertEquals(checkout.getString(R.string.pay_fail), ((TextView) failed.getDialog().findViewById(R.id.msg_tv)).getText().toString());
        // OK turns Finish back on, and Finish pays again.
        failed.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoadingDialog paying = payFromBalance(checkout, failed);
        assertEquals(checkout.getString(R.string.pay_success), ((TextView) paying.getDialog().findViewById(R.id.msg_tv)).getText().toString());
        String kept = new String(Files.readAllBytes(new File(dir, "data/ticket.json").toPath()), StandardCharsets.UTF_8);
        server.stop(0);
        assertTrue(kept, kept.contains("\"ticketItems\":[{") && !kept.contains("\"ticketItems\":[]"));
        assertEquals(1, DatabaseHelper.count("ticketitem", "ticketUid=?", saleUid));
        okPrintsAndCloses(checkout, paying);
    }

    @Test
    public void memberPayTheCloudAnswers9010StaysPaid() throws Exception {
        CheckoutNewActivity checkout = clarasCheckout();
        String[] saleUid = {String.valueOf(SessionState.sellingManager.exchangeRuleUid)};
        server.createContext("/pos/v1/ticket/add", exchange -> CheckTests.answer(exchange, "{\"status\":\"error\",\"errorCode\":9010,\"messages\":[\"busy\"]}"));
        LoadingDialog paying = payFromBalance(checkout, null);
        assertEquals(checkout.getString(R.string.pay_success), ((TextView) paying.getDialog().findViewById(R.id.msg_tv)).getText().toString());
        assertEquals(1, TicketDao.getInstance().queryTickets("uid=?", saleUid).size());
        server.stop(0);
        okPrintsAndCloses(checkout, paying);
    }

    @Test
    public void wxPayWithTheCustomersCodeOpensThePayScreenWithTheSalesAmount() throws Exception {
        CheckoutNewActivity checkout = wxPayCheckout();
        ShadowActivity.IntentForResult pay = payByWx(checkout, "WxPay");
        assertEquals(378, pay.requestCode);
        PaymentPayRequest request = (PaymentPayRequest) pay.intent.getSerializableExtra("paymentPayRequest");
        assertEquals(0, new BigDecimal("20").compareTo(request.getAmount()));
        // The payment id is the uid the sale was saved under before the pay screen opened.
        assertEquals(1, TicketDao.getInstance().queryTickets("uid=?", new String[]{String.valueOf(request.getTicketUid())}).size());
        // The pay screen sends it: the pay service stand-in receives the customer's code and the sale's 20.
        Robolectric.buildActivity(PayActivity.class, pay.intent).setup();
        File payments = new File(dir, "data/payment.json");
        assertTrue(CheckTests.until(() -> payments.exists() ? true : null));
        String sent = new String(Files.readAllBytes(payments.toPath()), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("\"code\":\"134567890123456789\"") && sent.contains("\"totalAmount\":20,"));
        server.stop(0);
        checkout.finish(); // one checkout open at a time
    }

    /** WxPay answered paid: the sale keeps its one WxPay payment, with the pay service's order numbers, saved and uploaded. */
    @Test
    public void wxPayAnsweredPaidKeepsOnePaymentWithTheOrderNumbers() throws Exception {
        CheckoutNewActivity checkout = wxPayCheckout();
        server.createContext("/pos/v1/payment/PayOnline", exchange -> CheckTests.answer(exchange,
                "{\"status\":\"success\",\"result\":{\"payStatus\":3,\"localOrderNo\":\"L1\",\"externalOrderNo\":\"E1\"}}"));
        ShadowActivity.IntentForResult pay = payByWx(checkout, "WxPay");
        String[] saleUid = {String.valueOf(SessionState.sellingManager.exchangeRuleUid)};
        PayActivity paid = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        CheckTests.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return paid.isFinishing() ? true : null;
        });
        shadowOf(checkout).receiveResult(pay.intent, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        File tickets = new File(dir, "data/ticket.json");
        assertTrue(CheckTests.until(() -> checkout.isFinishing() && tickets.exists() ? true : null));
        String kept = new String(Files.readAllBytes(tickets.toPath()), StandardCharsets.UTF_8);
        server.stop(0);
        List<SdkTicketPayment> payments = TicketDao.getInstance().queryTickets("uid=?", saleUid).get(0).getSdkTicketpayments();
        assertEquals(1, payments.size());
        assertEquals("E1", payments.get(0).getExternalOrderNo());
        assertEquals(kept, 1, kept.split("\"payMethodCode\":13", -1).length - 1);
        assertTrue(kept, kept.contains("\"localOrderNo\":\"L1\""));
    }

    /** The store's pay methods, cash and WxPay (open pay with the customer's code), and the checkout of two breads. */
    private CheckoutNewActivity wxPayCheckout() throws Exception {
        SettingsLoader.resetSettings();
        dir = Files.createTempDirectory("wxpay").toFile();
        server = CheckTests.signIn(dir, "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"apiName\":\"Cash\",\"enable\":1},"
                + "{\"code\":13,\"name\":\"WxPay\",\"apiName\":\"WxPay\",\"enable\":1,\"generalOpenPay\":true}],"
                + "\"userOptions\":[{\"userId\":9483,\"balanceKeepWindow\":0}]}");
        return checkoutOfTwoBreads(null);
    }

    /** The key (WxPay, or one merging it) recalculates the sale, the scanner takes a WeChat code; returns the pay screen's start. */
    private static ShadowActivity.IntentForResult payByWx(CheckoutNewActivity checkout, String key) throws InterruptedException {
        ClickUtil.resetGuard();
        clickText(checkout.getWindow().getDecorView(), key);
        Intent scan = CheckTests.until(() -> shadowOf(checkout).getNextStartedActivityForResult()).intent;
        shadowOf(checkout).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", "134567890123456789")
                .putExtra("payMethod", scan.getSerializableExtra("payMethod")).putExtra("amount", scan.getSerializableExtra("amount")));
        return CheckTests.until(() -> shadowOf(checkout).getNextStartedActivityForResult());
    }

    /**
     * The store's pay methods (cash, then the member's balance), the member Clara with 50 on her balance, the receipt
     * printer here, and the checkout of two breads for her.
     */
    private CheckoutNewActivity clarasCheckout() throws Exception {
        SettingsLoader.resetSettings();
        dir = Files.createTempDirectory("memberpay").toFile();
        server = CheckTests.signIn(dir, "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"apiName\":\"Cash\",\"enable\":1},"
                + "{\"code\":2,\"name\":\"Balance\",\"apiName\":\"Balance\",\"enable\":1}],\"userOptions\":[{\"userId\":9483,\"balanceKeepWindow\":0}],"
                + "\"customers\":[{\"uid\":201,\"number\":\"C0001\",\"name\":\"Clara\",\"money\":50,\"point\":0,\"enable\":1}]}");
        out = File.createTempFile("printer", ".bin");
        printer = new NetworkPrinterDevice(0, out);
        AppState.printerPort = printer.getPort();
        receiptPrinterHere();
        SettingsLoader.init();
        SdkCustomer clara = new SdkCustomer(201L);
        clara.setName("Clara");
        clara.setNumber("C0001");
        clara.setMoney(new BigDecimal("50"));
        CheckoutNewActivity checkout = checkoutOfTwoBreads(clara);
        // Balance tapped on a sale with no payment made before checkout (presetPayment, which nothing here
        // sets) parks the method and opens the member's detail screen, which this
        // code lacks (README); the checkout's answer to that screen only refreshes the customer and recalculates (the
        // parked method is replayed only under discountManual, which that branch does not set), so the balance is not
        // selected and a second tap opens the screen again. A sale that comes with such a payment (here none of its
        // amount) goes on to the balance at once.
        SdkTicketPayment before = new SdkTicketPayment();
        before.setPayMethod("Cash");
        before.setPayMethodCode(1);
        before.setAmount(BigDecimal.ZERO);
        CheckoutSession.INSTANCE.getSellingData().presetPayment = before;
        return checkout;
    }

    /** Picks the balance (unless an earlier try left it picked), presses finish, and waits for the paying dialog's answer. */
    private static LoadingDialog payFromBalance(CheckoutNewActivity checkout, LoadingDialog earlier) throws InterruptedException {
        if (earlier == null) {
            ClickUtil.resetGuard();
            clickText(checkout.getWindow().getDecorView(), "Balance");
            shadowOf(Looper.getMainLooper()).idle();
        }
        ClickUtil.resetGuard();
        checkout.findViewById(R.id.finish_btn).performClick();
        return CheckTests.until(() -> {
            LoadingDialog shown = (LoadingDialog) checkout.getFragmentManager().findFragmentByTag(LoadingDialog.class.getName());
            return shown != null && shown != earlier && shown.getDialog().findViewById(R.id.ok_btn).getVisibility() == android.view.View.VISIBLE ? shown : null;
        });
    }

    /** OK on the paid dialog prints one receipt and closes the checkout with RESULT_OK. */
    private void okPrintsAndCloses(CheckoutNewActivity checkout, LoadingDialog paying) throws Exception {
        paying.getDialog().findViewById(R.id.ok_btn).performClick();
        CheckTests.until(() -> checkout.isFinishing() ? true : null);
        for (int i = 0; i < 300 && !new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1).endsWith("\u001dV\u0000"); i++) {
            Thread.sleep(50);
        }
        printer.close();
        SettingsLoader.ticketTemplate = SettingsLoader.ticketTemplate80 = null;
        AppState.printerIpInfo = "";
        assertTrue(checkout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        assertEquals(1, copies(new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1)));
    }

    /** On the receipt printer screen, this machine's address; the screen stays open for more settings. */
    private static ReceiptPrinterActivity receiptPrinterHere() {
        ButterKnifeClicks.enable();
        ReceiptPrinterActivity settings = Robolectric.buildActivity(ReceiptPrinterActivity.class).setup().get();
        settings.findViewById(R.id.receipt_ip_ll).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("ip", "127.0.0.1"));
        return settings;
    }

    /** The store's ticket tags, from the sign-in: the checkout shows its tag row. */
    @Test
    public void theStoresTicketTagsShowTheTagRow() throws Exception {
        CheckTests.signIn(Files.createTempDirectory("tags").toFile(), "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"apiName\":\"Cash\",\"enable\":1}],"
                + "\"userTicketTagGroups\":[{\"uid\":1801,\"name\":\"Packing\"}],\"userTicketTags\":[{\"uid\":1811,\"groupUid\":1801,\"name\":\"Bag\"}]}").stop(0);
        CheckoutNewActivity checkout = checkoutOfTwoBreads(null);
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.label_ll).getVisibility());
        checkout.finish(); // one checkout open at a time
    }

    /** With an Adyen account whose pay methods are already fetched, the checkout opens with no loading dialog left up. */
    @Test
    public void cachedAdyenPayMethodsLeaveTheCheckoutFree() throws Exception {
        CheckTests.signIn(Files.createTempDirectory("adyen").toFile(), "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"apiName\":\"Cash\",\"enable\":1}]}").stop(0);
        SettingsLoader.adyenMerchantAccount = "Shop9483";
        AdyenApi.setPaymentMethods(new AdyenPaymentMethodsResponse());
        try {
            CheckoutNewActivity checkout = checkoutOfTwoBreads(null);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(checkout.isLoading());
            checkout.finish(); // one checkout open at a time
        } finally {
            SettingsLoader.adyenMerchantAccount = null;
            AdyenApi.setPaymentMethods(null);
        }
    }

    /** Signed in with the example shop (its point rule), a sale shows the checkout's own points key by its name, and it takes a tap. */
    @Test
    public void theCheckoutsOwnPointsKeyShowsItsName() throws Exception {
        SettingsLoader.resetSettings();
        CheckTests.signIn(Files.createTempDirectory("paykeys").toFile(), CheckTests.exampleShop()).stop(0);
        CheckoutNewActivity checkout = checkoutOfTwoBreads(null);
        assertTrue(clickText(checkout.findViewById(R.id.svp), checkout.getString(R.string.hys_customer_integral)));
        checkout.finish(); // one checkout open at a time
    }

    /**
     * Signed in with the example shop plus WeChat and Alipay scan methods and the store's row merging them, a sale
     * shows the two as one key under the row's name (not tapped: it opens the scanner, absent from this code).
     */
    @Test
    public void theMergedMobilePayKeyShowsInPlaceOfWeChatAndAlipay() throws Exception {
        CheckoutNewActivity checkout = mergedPayCheckout();
        server.stop(0);
        ArrayList<View> merged = new ArrayList<>();
        ArrayList<View> separate = new ArrayList<>();
        checkout.findViewById(R.id.svp).findViewsWithText(merged, "Scan to pay", View.FIND_VIEWS_WITH_TEXT);
        checkout.findViewById(R.id.svp).findViewsWithText(separate, "WeChat", View.FIND_VIEWS_WITH_TEXT);
        checkout.findViewById(R.id.svp).findViewsWithText(separate, "Alipay", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, merged.size());
        assertEquals(0, separate.size());
        checkout.finish(); // one checkout open at a time
    }

    /** A WeChat code scanned on the merged key opens the pay screen with WeChat's method (13), not the merge's -999999999. */
    @Test
    public void aWeChatCodeOnTheMergedKeyOpensThePayScreenWithWeChat() throws Exception {
        CheckoutNewActivity checkout = mergedPayCheckout();
        ShadowActivity.IntentForResult pay = payByWx(checkout, "Scan to pay");
        server.stop(0);
        assertEquals(Integer.valueOf(13), ((PaymentPayRequest) pay.intent.getSerializableExtra("paymentPayRequest")).getPayMethod().getCode());
        shadowOf(checkout).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        checkout.onTitleLeftClick(null); // pay cancelled and the checkout left, which clears the sale's payments
        assertTrue(checkout.isFinishing());
    }

    /** The example shop plus WeChat (13) and Alipay (14) merged as "Scan to pay", and the checkout of two breads. */
    private CheckoutNewActivity mergedPayCheckout() throws Exception {
        SettingsLoader.resetSettings();
        JSONObject shop = new JSONObject(CheckTests.exampleShop());
        shop.getJSONArray("paymethods")
                .put(new JSONObject("{\"code\":13,\"name\":\"WeChat\",\"apiName\":\"WxPay\",\"enable\":1,\"showInClient\":1,\"generalOpenPay\":true}"))
                .put(new JSONObject("{\"code\":14,\"name\":\"Alipay\",\"apiName\":\"AliPay\",\"enable\":1,\"showInClient\":1,\"generalOpenPay\":true}"));
        shop.put("paymethodMergeSettings", new JSONArray("[{\"wxpayMethodCode\":13,\"alipayPayMethodCode\":14,\"showName\":\"Scan to pay\"}]"));
        server = CheckTests.signIn(Files.createTempDirectory("mergedpay").toFile(), shop.toString());
        return checkoutOfTwoBreads(null);
    }

    /** Two breads of 10 rung up (for the customer, if one), and the new checkout opened on them as the sale screen opens it. */
    private static CheckoutNewActivity checkoutOfTwoBreads(SdkCustomer customer) {
        CheckTests.ringUp(11L, "Bread", "10", "6", "2");
        SessionState.sellingManager.sellingState.customer = customer;
        SessionState.sellingManager.recalculate();
        SettingsLoader.useNewCheckout = true;
        // The template sign-in loads.
        SettingsLoader.ticketTemplate = SettingsLoader.ticketTemplate80 = "#item\r\n#{\u5546\u54c1\u540d\u79f0}\r\n#item\r\n";
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ActivityNavigator.openCheckout(host);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CheckoutNewActivity.class, intent).setup().get();
    }

    private static int copies(String printed) {
        return printed.split("\nBread\n", -1).length - 1;
    }

    /** Picks cash, takes the whole amount the pay input offers, and presses finish. */
    public static void payCash(CheckoutNewActivity checkout) {
        takeCash(checkout);
        ClickUtil.resetGuard();
        checkout.findViewById(R.id.finish_btn).performClick();
    }

    /** Picks cash and takes the whole amount the pay input offers. */
    private static void takeCash(CheckoutNewActivity checkout) {
        ClickUtil.resetGuard();
        clickText(checkout.getWindow().getDecorView(), "Cash");
        shadowOf(Looper.getMainLooper()).idle();
        Intent payInput = shadowOf(checkout).getNextStartedActivityForResult().intent;
        shadowOf(checkout).receiveResult(payInput, Activity.RESULT_OK, new Intent()
                .putExtra("payMethod", payInput.getSerializableExtra("payMethod"))
                .putExtra("amount", payInput.getSerializableExtra("amount")));
    }

    public static boolean clickText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** With credit on, a member without credit rights who pays in cash (no credit method) finishes and is saved. */
    @Test
    public void aMemberWithoutCreditPayingCashFinishes() throws Exception {
        SettingsLoader.resetSettings();
        CheckTests.signIn(Files.createTempDirectory("credit").toFile(), CASH_AND_BALANCE).stop(0);
        DeviceUtil.setFlag("isCreditEnabled", true);
        try {
            SdkCustomer clara = new SdkCustomer(201L);
            clara.setName("Clara");
            clara.setCredit(0);
            CheckoutNewActivity checkout = checkoutOfTwoBreads(clara);
            String[] saleUid = {String.valueOf(SessionState.sellingManager.exchangeRuleUid)};
            payCash(checkout);
            CheckTests.until(() -> checkout.isFinishing() ? true : null);

            assertEquals(1, TicketDao.getInstance().queryTickets("uid=?", saleUid).size());
        } finally {
            DeviceUtil.setFlag("isCreditEnabled", false);
        }
    }

    /** The pay device answers code 1 for a sale paid through it: the saved ticket takes the code (state 10). */
    @Test
    public void thePayDevicesResultCodeIsSavedOnTheTicket() throws Exception {
        SettingsLoader.resetSettings();
        CheckTests.signIn(Files.createTempDirectory("devicepay").toFile(), CASH_AND_BALANCE).stop(0);
        CheckoutNewActivity checkout = checkoutOfTwoBreads(null);
        String[] saleUid = {String.valueOf(SessionState.sellingManager.exchangeRuleUid)};
        takeCash(checkout);
        PayResultData result = new PayResultData();
        result.setResultCode(1);
        result.setErrorMsg("unconfirmed");
        checkout.onActivityResult(16841, Activity.RESULT_OK, new Intent().putExtra("payResultData", result));
        CheckTests.until(() -> checkout.isFinishing() ? true : null);

        assertEquals(10, TicketDao.getInstance().queryTickets("uid=?", saleUid).get(0).getSentState());
    }

    /** With guiders in use, a sale whose guider the cashier has picked, paid in cash, finishes and is saved. */
    @Test
    public void aSaleWithItsGuiderPickedFinishes() throws Exception {
        SettingsLoader.resetSettings();
        CheckTests.signIn(Files.createTempDirectory("guider").toFile(), CASH_AND_BALANCE).stop(0);
        SettingsLoader.useGuider = true;
        try {
            CheckoutNewActivity checkout = checkoutOfTwoBreads(null);
            String[] saleUid = {String.valueOf(SessionState.sellingManager.exchangeRuleUid)};
            ClickUtil.resetGuard();
            checkout.findViewById(R.id.guider_ll).performClick();
            ArrayList<SdkGuider> picked = new ArrayList<>();
            picked.add(new SdkGuider(31L));
            shadowOf(checkout).receiveResult(shadowOf(checkout).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("sdkGuiders", picked));
            payCash(checkout);
            CheckTests.until(() -> checkout.isFinishing() ? true : null);

            assertEquals(1, TicketDao.getInstance().queryTickets("uid=?", saleUid).size());
        } finally {
            SettingsLoader.useGuider = false;
        }
    }
}
