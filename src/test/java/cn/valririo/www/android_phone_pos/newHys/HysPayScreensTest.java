/*
 * Drives the kiosk's pay screens under Robolectric on a sale holding one rung-up tea, with network
 * calls going to a local ApiServer. setUp points ApiConfig at that server, fills SessionState with
 * a cashier and two pay methods (1 Cash, 2 Balance), and builds a BaseActivity as the kiosk. Each
 * test starts a screen through PayNavigator, and open() builds whichever activity the kiosk
 * started for result. await() pumps the main looper while HTTP replies arrive on other threads.
 * Tests that sign in to a store get a second server, which they stop and sign out of before
 * ending.
 */
package cn.valririo.www.android_phone_pos.newHys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.AppState;
import app.data.SessionState;
import app.db.TicketDao;
import app.settings.PreferenceStore;
import app.ticket.calc.SellingManager;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.activity.checkout.PopHysPayQrcodeActivity;
import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import hys.PayNavigator;

/** The kiosk's pay screens, opened as the kiosk opens them, on a sale of one tea, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HysPayScreensTest {
    /**
     * Started fresh in each setUp and stopped in tearDown; its port goes into the base URL that
     * ApiConfig serves the app.
     */
    private HttpServer server;
    /**
     * Every screen is started from this activity, and open() reads the intents it started for
     * result.
     */
    private BaseActivity kiosk;

    /**
     * Order matters here: the server must exist before its port is written, and ApiConfig.reload
     * must follow putString so the app uses the new URL. ButterKnifeClicks.enable undoes the click
     * debounce that an earlier test in the same JVM may have left off.
     */
    @Before
    public void setUp() throws Exception {
        // The port passed here is 0; the real port is read back through getAddress, and each test
        // gets a new temp data dir.
        server = ApiServer.start(0, Files.createTempDirectory("kiosk").toFile(), null);
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ApiConfig.reload();
        ButterKnifeClicks.enable();
        AppState.context = RuntimeEnvironment.getApplication();
        // A new user option and cashier 1 are set on every run, so no session state carries over
        // from a previous test.
        SessionState.userOption = new SyncUserOption();
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        // The list is cleared before adding, so codes 1 and 2 appear once each; the first test's
        // expected payment code 2 is the Balance entry made here.
        SessionState.payMethods.clear();
        for (int code : new int[]{1, 2}) {
            SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
            payMethod.setCode(code);
            payMethod.setName(code == 1 ? "Cash" : "Balance");
            SessionState.payMethods.add(payMethod);
        }
        // The sale must hold an item before any pay screen opens, since every screen here pays for
        // this sale.
        CheckTests.ringUp(9_402_011L, "Tea", "8", "5", "1");
        // setup() runs the activity through create, start and resume.
        kiosk = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * This resets the QR pay methods and swaps in a new SellingManager, so the next test's sale
     * starts empty before setUp rings up its tea; payMethods are reset in setUp instead.
     */
    @After
    public void tearDown() {
        SessionState.qrcodePayMethods.clear();
        SessionState.sellingManager = new SellingManager();
        server.stop(0);
    }

    /**
     * This polls for up to 15000 ms. Each pass runs the main-looper tasks that are already due,
     * such as callbacks posted by finished HTTP calls, then sleeps 10 ms. On timeout it returns
     * quietly, so the caller's following assertion is what fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Each call takes the next intent the kiosk started for result, so two calls read two starts.
     * The same intent is passed to the new activity so its extras arrive.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(kiosk).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The customer is enabled and holds 100, which is enough for the 8 rung up in setUp, and is
     * attached to the sale before the pay choice opens.
     */
    @Test
    public void aCustomerWithEnoughBalancePaysTheSaleFromIt() throws Exception {
        SdkCustomer customer = new SdkCustomer();
        customer.setUid(9_402_021L);
        customer.setEnable(1);
        customer.setMoney(new BigDecimal("100"));
        SessionState.sellingManager.sellingState.customer = customer;
        PayNavigator.openPayChoice(kiosk);
        HysRecommendActivity recommend = open(HysRecommendActivity.class);
        // The pay type chooser (2018) answers: from the customer's balance.
        java.lang.reflect.Method onResult = HysRecommendActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        // The method is found with getDeclaredMethod, so it must be declared on
        // HysRecommendActivity itself; setAccessible lets the test call it from outside.
        onResult.setAccessible(true);
        onResult.invoke(recommend, 2018, Activity.RESULT_OK, new Intent().putExtra("selectPayType", 0));
        await(recommend::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(recommend).getResultCode());
        // The saved ticket is looked up by the sale's exchangeRuleUid; its first payment must
        // carry method code 2.
        List<Ticket> tickets = TicketDao.getInstance().queryTickets("uid=?", new String[]{String.valueOf(SessionState.sellingManager.exchangeRuleUid)});
        assertEquals(Integer.valueOf(2), tickets.get(0).getSdkTicketpayments().get(0).getPayMethodCode());
    }

    /** The pay type chooser answers the payment page while no pay config and no pay method are loaded: the screen says payment is not set up and stays open. */
    @Test
    public void thePaymentPageWithNoPayMethodSaysPaymentIsNotSetUp() throws Exception {
        // This removes the two methods setUp added, so the payment page finds no pay method at
        // all.
        SessionState.payMethods.clear();
        PayNavigator.openPayChoice(kiosk);
        HysRecommendActivity recommend = open(HysRecommendActivity.class);
        java.lang.reflect.Method onResult = HysRecommendActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(recommend, 2018, Activity.RESULT_OK, new Intent().putExtra("selectPayType", 1));

        // Both checks follow the invoke with no await or looper idle, so the refusal toast is
        // expected within the call itself.
        assertEquals(recommend.getString(R.string.hys_tv_pay_setting_error), ShadowToast.getTextOfLatestToast());
        assertFalse(recommend.isFinishing());
    }

    @Test
    public void aQrPayStaysUnpaidAndTheScreenSaysSo() throws Exception {
        // The store's general open pay, as the sign-in downloads it, is the method whose QR code the customer scans.
        File dir = Files.createTempDirectory("qr").toFile();
        // The sign-in data holds one method, WxPay (code 9402031), with generalOpenPay set; this
        // server lives until the store.stop after the screen closes.
        HttpServer store = CheckTests.signIn(dir, "{\"paymethods\":[{\"code\":9402031,\"name\":\"WxPay\",\"enable\":1,\"generalOpenPay\":true}]}");
        // The ticket count is taken before paying, so the last assertion can show that no sale was
        // saved.
        long tickets = app.db.DatabaseHelper.count("ticket", null, null);
        PayNavigator.openPayCheck(kiosk);
        PopHysPayQrcodeActivity pay = open(PopHysPayQrcodeActivity.class);
        await(pay::isFinishing);
        // The store is stopped and signed out before the assertions, so a failed assertion does
        // not leave it running.
        store.stop(0);
        CheckTests.signOut();

        // The downloaded payment data is written under the sign-in dir's data folder and lists
        // WxPay by name.
        assertTrue(Files.readString(new File(dir, "data/payment.json").toPath()).contains("\"paymethods\":[\"WxPay\"]"));
        assertEquals("unpaid", ShadowToast.getTextOfLatestToast());
        // An unpaid result leaves the screen without RESULT_OK, and the ticket count stays the
        // same.
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(tickets, app.db.DatabaseHelper.count("ticket", null, null));
    }

    @Test
    public void aScannedCouponCodeIsCheckedAndTakenIntoTheSale() throws Exception {
        // Signed in to a store whose data holds coupon K9.
        HttpServer store = CheckTests.signIn(Files.createTempDirectory("coupon").toFile(), "{\"promotionCoupons\":[{\"uid\":9402001,\"code\":\"K9\",\"name\":\"Tea off\"}]}");
        // The finally block signs out and stops the store even when an assertion fails, so the
        // next test does not start signed in.
        try {
            PayNavigator.startDiscountPay(kiosk);
            HysPopCouponChooseActivity choose = open(HysPopCouponChooseActivity.class);
            EditText code = choose.findViewById(R.id.ed_coupon);
            // A code the store does not know is refused with the answer's message.
            code.setText("K0");
            // An ENTER key-up on the code field submits the code; the answer comes back later, so
            // the test waits for the toast.
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            await(() -> "no such coupon".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("no such coupon", ShadowToast.getTextOfLatestToast());
            code.setText("K9");
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            // The store checks the code asynchronously; the coupon shows up in usedCustomerCoupons
            // only after the answer is handled.
            await(() -> !SessionState.sellingManager.sellingState.usedCustomerCoupons.isEmpty());
            // OK closes the chooser with RESULT_OK and keeps the accepted coupon in the sale.
            choose.findViewById(R.id.ok_btn).performClick();

            assertEquals("K9", SessionState.sellingManager.sellingState.usedCustomerCoupons.get(0).getCode());
            assertTrue(choose.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        } finally {
            CheckTests.signOut();
            store.stop(0);
        }
    }

    /** The same coupon code scanned twice goes into the sale once. */
    @Test
    public void aCouponCodeScannedTwiceIsTakenOnce() throws Exception {
        HttpServer store = CheckTests.signIn(Files.createTempDirectory("twice").toFile(), "{\"promotionCoupons\":[{\"uid\":9402003,\"code\":\"K7\",\"name\":\"Tea off\"}]}");
        try {
            PayNavigator.startDiscountPay(kiosk);
            HysPopCouponChooseActivity choose = open(HysPopCouponChooseActivity.class);
            EditText code = choose.findViewById(R.id.ed_coupon);
            // Each scan waits until the chooser stops loading, so the second K7 is handled after
            // the first is already taken. Only then does the size check mean that a duplicate was
            // refused.
            for (int scan = 0; scan < 2; scan++) {
                code.setText("K7");
                code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                await(() -> !choose.isLoading());
            }

            assertEquals(1, SessionState.sellingManager.sellingState.usedCustomerCoupons.size());
        } finally {
            CheckTests.signOut();
            store.stop(0);
        }
    }

    /** A member found from the pay screen pays from the balance while the cloud is out of reach: the screen says so and takes its Paying spinner down, so the customer can pay again or cancel. */
    @Test
    public void aFailedBalancePayLeavesThePayScreenUsable() throws Exception {
        File dir = Files.createTempDirectory("balance").toFile();
        // The store knows member M41 with 100 in balance, along with Cash and Balance as pay
        // methods.
        HttpServer store = CheckTests.signIn(dir, "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1}],"
                + "\"customers\":[{\"uid\":9402041,\"name\":\"Mia\",\"number\":\"M41\",\"money\":100,\"enable\":1}]}");
        try {
            PayNavigator.openPayCheck(kiosk);
            PopHysPayQrcodeActivity pay = open(PopHysPayQrcodeActivity.class);
            // Tapping the customer-pay label starts the member lookup for result, which the test
            // then reads off the pay screen.
            pay.findViewById(R.id.customer_pay_tv).performClick();
            ShadowActivity.IntentForResult find = shadowOf(pay).getNextStartedActivityForResult();
            // The member is found while the store is still up; the store stops only afterwards, so
            // the balance payment that follows cannot reach it.
            int found = CheckTests.findMember(find.intent, "M41");
            store.stop(0);
            // The lookup's result code is handed back to the pay screen, which starts the balance
            // payment.
            shadowOf(pay).receiveResult(find.intent, found, null);
            await(() -> pay.getString(R.string.pay_fail).equals(ShadowToast.getTextOfLatestToast()));
            // One more second of looper time lets delayed posts run, so the spinner and finishing
            // checks see the state after them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            assertEquals(pay.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
            assertFalse(pay.isLoading());
            assertFalse(pay.isFinishing());
        } finally {
            store.stop(0);
            CheckTests.signOut();
        }
    }

    /** A pay code scanned while the kiosk and the cloud are offline: the page says the network is down; OK checks the network until the app's network check finds it back, and takes that spinner down once: Cancel's own spinner stays until the cloud answers. */
    @Test
    public void aScanOfflineWaitsForTheNetworkToComeBack() throws Exception {
        File dir = Files.createTempDirectory("offline").toFile();
        HttpServer store = CheckTests.signIn(dir, "{\"paymethods\":[{\"code\":9402051,\"name\":\"WxPay\",\"payChannel\":\"wx\",\"enable\":1}]}");
        HttpServer back = null;
        try {
            PayNavigator.startPayPage(kiosk, null);
            HysNewPayQrcodeActivity pay = open(HysNewPayQrcodeActivity.class);
            // Both sides are cut: the app's online flag is set to false and the store stops
            // answering.
            CheckTests.setOnline(false);
            store.stop(0);
            // Posting an InputEvent on the bus acts as a scanner read of this pay code.
            InputEvent scan = new InputEvent();
            scan.setData("134567890123456789");
            BusProvider.getInstance().post(scan);
            // The warning is found by its fragment tag, which is the class name of
            // HysCommDialogFragment.
            DialogFragment warning = CheckTests.until(() -> (DialogFragment) pay.getFragmentManager().findFragmentByTag(HysCommDialogFragment.class.getName()));
            assertEquals(pay.getString(R.string.hys_net_error), ((TextView) warning.getDialog().findViewById(R.id.msg_tv)).getText().toString());
            // The guard is reset before each click the test makes, so ClickUtil does not hold the
            // click back.
            ClickUtil.resetGuard();
            warning.getDialog().findViewById(R.id.confirm_btn).performClick();
            // After OK the page is loading while it checks the network; once the test marks it
            // online again, that spinner must come down.
            assertTrue(pay.isLoading());
            CheckTests.setOnline(true);
            await(() -> !pay.isLoading());
            assertFalse(pay.isLoading());

            // The cloud is back and slow to answer the cancel; a network check passes meanwhile.
            back = ApiServer.start(store.getAddress().getPort(), new File(dir, "data"), null);
            // This cancel handler never sends a response, so the cancel request stays open and its
            // spinner must remain.
            back.createContext("/pos/v1/UnifiedPayment/cancel", exchange -> { });
            ClickUtil.resetGuard();
            pay.findViewById(R.id.cancel_btn).performClick();
            // The test waits NETWORK_CHECK_MS plus 1000 ms, so at least one network check finishes
            // during the pending cancel without taking the cancel's spinner down.
            long beat = System.currentTimeMillis() + ManagerApp.NETWORK_CHECK_MS + 1000;
            await(() -> System.currentTimeMillis() > beat);

            assertTrue(pay.isLoading());
            assertFalse(pay.isFinishing());
        } finally {
            // The flag is restored to online even on failure; back stays null if the test failed
            // before restarting the server.
            CheckTests.setOnline(true);
            store.stop(0);
            if (back != null) {
                back.stop(0);
            }
            CheckTests.signOut();
        }
    }

    /** A customer still paying on the kiosk's QR code: the kiosk asks the pay service again after a pause, tells of no failure meanwhile, and saves the sale once it is paid. */
    @Test
    public void aQrPayStillPayingIsWaitedFor() throws Exception {
        HttpServer store = CheckTests.signIn(Files.createTempDirectory("paying").toFile(), "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1},"
                + "{\"code\":9402061,\"name\":\"WxPay\",\"enable\":1}]}");
        // Both are atomics because the HTTP handlers run on server threads, not on the test
        // thread.
        AtomicInteger queries = new AtomicInteger();
        AtomicBoolean paid = new AtomicBoolean();
        // The order reply gives local order L9402061 and a WxPay QR code for the screen to show.
        store.createContext("/pos/v1/UnifiedPayment/clientscanpos", exchange -> CheckTests.answer(exchange,
                "{\"status\":\"success\",\"result\":{\"localOrderNo\":\"L9402061\",\"sdkQrCodeDatas\":[{\"paymethod\":\"WxPay\",\"qrCodeData\":\"wx9402061\"}]}}"));
        // Each query is counted and answered with payStatus 2 until paid is set, then with 3.
        store.createContext("/9402061/payment/query", exchange -> {
            queries.incrementAndGet();
            CheckTests.answer(exchange, "{\"status\":\"success\",\"result\":{\"payStatus\":" + (paid.get() ? 3 : 2) + ",\"localOrderNo\":\"L9402061\",\"paymethod\":\"WxPay\"}}");
        });
        try {
            long tickets = app.db.DatabaseHelper.count("ticket", null, null);
            PayNavigator.startPayByName(kiosk, null, "WxPay");
            HysNewPayQrcodeActivity pay = open(HysNewPayQrcodeActivity.class);
            await(() -> queries.get() > 0);
            // Two seconds go by while the customer is still paying (the looper's clock held).
            long moment = System.currentTimeMillis() + 2000;
            // Only the wall clock moves here; idle() runs just the tasks already due, so a
            // re-query posted with a delay stays pending and the count stays at 1.
            await(() -> System.currentTimeMillis() > moment);
            assertNull(pay.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()));
            assertEquals(1, queries.get());

            paid.set(true);
            // Advancing the looper clock by 2 s runs the delayed query, which now sees payStatus
            // 3.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            await(pay::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
            // Exactly one ticket is added for the paid sale.
            assertEquals(tickets + 1, app.db.DatabaseHelper.count("ticket", null, null));
        } finally {
            store.stop(0);
            CheckTests.signOut();
        }
    }
}
