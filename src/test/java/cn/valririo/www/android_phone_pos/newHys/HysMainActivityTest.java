/*
 * Tests the self-service kiosk screen: selling by tap and by scan, cancelling an order,
 * downloading ads, fetching stock again in stock-check mode, and paying with no pay method or
 * online. Most tests call openKiosk, which sets the self-service function, signs in to a two-tea
 * shop through a local server and builds the screen. tearDown resets the function, signs out and
 * stops that server. The tests share static state in SessionState, PreferenceStore and
 * CheckSyncer, which each test or tearDown sets again. Protected result callbacks are reached
 * through reflection.
 */
package cn.valririo.www.android_phone_pos.newHys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.data.SessionState;
import app.db.DatabaseHelper;
import app.pay.CheckSyncer;
import app.settings.CompressMode;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import hys.PayNavigator;

/** The kiosk job: a product in the kiosk's sale, paid online, stays unpaid (the pay service is billing). */
@RunWith(RobolectricTestRunner.class)
public class HysMainActivityTest {

    /**
     * This field holds the sign-in server so that tearDown can stop it; it stays null in the test
     * that sets the session by hand.
     */
    private HttpServer server;

    /** Signed in with the self-service function to a shop of two teas, the kiosk as it opens. */
    private HysMainActivity openKiosk() throws Exception {
        // Function index "3" makes the app open as the kiosk; tearDown puts back "0".
        PreferenceStore.putString("functionIndex", "3");
        // Green (uid 1921, barcode 19021) costs 4 and Black (uid 1922, barcode 19022) costs 6,
        // both in category 1910.
        server = CheckTests.signIn(Files.createTempDirectory("kiosk").toFile(), "{\"categories\":[{\"uid\":1910,\"name\":\"Tea\",\"parentUid\":0}],"
                + "\"products\":[{\"uid\":1921,\"name\":\"Green\",\"barcode\":\"19021\",\"sdkCategory\":{\"uid\":1910},\"sellPrice\":4,\"stock\":50,\"enable\":1},"
                + "{\"uid\":1922,\"name\":\"Black\",\"barcode\":\"19022\",\"sdkCategory\":{\"uid\":1910},\"sellPrice\":6,\"stock\":50,\"enable\":1}]}");
        HysMainActivity kiosk = Robolectric.buildActivity(HysMainActivity.class).setup().get();
        // Idling for a second runs the delayed work that opening posts, such as loading the
        // product grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return kiosk;
    }

    @After
    public void tearDown() {
        PreferenceStore.putString("functionIndex", "0");
        CheckTests.signOut();
        if (server != null) {
            server.stop(0);
        }
    }

    /** The kiosk opens; a tapped and a scanned product make its total and order list; the order list's plus adds one more. */
    @Test
    public void aSignedInKioskSellsATappedAndAScannedProduct() throws Exception {
        HysMainActivity kiosk = openKiosk();
        GridView grid = kiosk.findViewById(R.id.product_gv);
        // The first grid cell is Green at 4, and the scanned barcode is Black at 6, so the total
        // becomes 4 + 6 = $10.00.
        grid.getAdapter().getView(0, null, grid).performClick();
        InputEvent scan = new InputEvent();
        scan.setData("19022");
        // The scan reaches the kiosk as an InputEvent posted on the Otto bus, the same path
        // scanner input takes.
        BusProvider.getInstance().post(scan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("$10.00", ((TextView) kiosk.findViewById(R.id.qty_amount_tv)).getText().toString());
        RecyclerView orders = kiosk.findViewById(R.id.order_list_rv);
        assertEquals(2, orders.getAdapter().getItemCount());
        // The plus on order row 0 adds one more Green, giving 10 + 4 = $14.00, so row 0 must be
        // the tapped Green.
        orders.getChildAt(0).findViewById(R.id.add_iv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("$14.00", ((TextView) kiosk.findViewById(R.id.qty_amount_tv)).getText().toString());
    }

    /** The customer sees no back arrow (the stock check's); the title bar's "Cancel order" shows with a product in the cart and empties it. */
    @Test
    public void cancelOrderEmptiesTheKioskCart() throws Exception {
        HysMainActivity kiosk = openKiosk();
        // The left arrow must be hidden on the customer's screen.
        assertEquals(View.GONE, kiosk.findViewById(R.id.left_iv).getVisibility());
        GridView grid = kiosk.findViewById(R.id.product_gv);
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView cancel = kiosk.findViewById(R.id.right_tv);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals("Cancel order", cancel.getText().toString());

        // Cancelling is checked with no idling, so it must empty the selling manager's groups and
        // reset the total synchronously.
        cancel.performClick();
        assertEquals("$0.00", ((TextView) kiosk.findViewById(R.id.qty_amount_tv)).getText().toString());
        assertEquals(0, SessionState.sellingManager.groupProducts.size());
    }

    /**
     * The kiosk fetches the store's cloud ad in use for the customer screen into its ad folder (the stand-in
     * answers with no art) and removes the kept file of an ad no longer in use.
     */
    @Test
    public void theKioskDownloadsTheStoresAds() throws Exception {
        // init sets CompressMode.adImageDir, which the ad files below are built from.
        CompressMode.init(RuntimeEnvironment.getApplication()); // the launcher's step: the work folders
        File ad = new File(CompressMode.adImageDir, "welcome.jpg");
        File old = new File(CompressMode.adImageDir, "old.jpg");
        // Deleting the ad first means that its existence later proves a fresh download, and the
        // created old.jpg makes its removal observable.
        ad.delete();
        old.getParentFile().mkdirs();
        old.createNewFile();
        PreferenceStore.putString("functionIndex", "3");
        // Ad 1601 is enabled and ad 1602 is not; the kept files are named after the last part of
        // each fileUrl.
        server = CheckTests.signIn(Files.createTempDirectory("kioskads").toFile(), "{\"secondScreenAds\":["
                + "{\"uid\":1601,\"fileUrl\":\"ads/welcome.jpg\",\"adType\":0,\"rangeType\":1,\"enabled\":1},"
                + "{\"uid\":1602,\"fileUrl\":\"ads/old.jpg\",\"adType\":0,\"rangeType\":1,\"enabled\":0}]}");
        Robolectric.buildActivity(HysMainActivity.class).setup();
        // until polls until the supplier returns non-null, so this waits for the download to
        // finish.
        assertNotNull(CheckTests.until(() -> ad.exists() ? ad : null));
        assertFalse(old.exists());
    }

    /**
     * Stock-check mode entered again over five minutes after a full fetch of more than one page fetches
     * the stock from its first page again, so a product on that page takes its new stock.
     */
    @Test
    public void stockCheckEnteredAgainFetchesTheStockFromItsFirstPage() throws Exception {
        HysMainActivity kiosk = openKiosk();
        AtomicReference<String> green = new AtomicReference<>("7");
        // A handler is added on the running sign-in server for the stock query path.
        server.createContext("/pos/v1/productStock/queryProductStocks", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            StringBuilder stocks = new StringBuilder();
            // The pattern matches lastId 0 whether it is sent as JSON ("lastId":0) or as a form
            // field (lastId=0); (?s) lets dots cross newlines, and \b rejects values that only
            // start with 0.
            if (body.matches("(?s).*\"?lastId\"?[:=]0\\b.*")) {
                // The first page: 1000 stocks, the Green tea's first.
                for (int id = 1; id <= 1000; id++) {
                    stocks.append(id == 1 ? "" : ",").append("{\"id\":").append(id).append(",\"productUid\":")
                            .append(id == 1 ? "1921,\"stock\":" + green.get() : "1922,\"stock\":50").append("}");
                }
            } else {
                stocks.append("{\"id\":1001,\"productUid\":1922,\"stock\":50}");
            }
            CheckTests.answer(exchange, "{\"status\":\"success\",\"messages\":[],\"result\":[" + stocks + "]}");
        });
        // onActivityResult is protected, so reflection calls it as if stock-check mode had just
        // been chosen.
        java.lang.reflect.Method onResult = HysMainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        try {
            // lastSyncTime starts at 0, and its becoming non-zero marks the end of the fetch.
            CheckSyncer.lastSyncTime = 0L;
            // Request code 7 with the extra menu 7 enters stock-check mode.
            onResult.invoke(kiosk, 7, Activity.RESULT_OK, new Intent().putExtra("menu", 7));
            CheckTests.until(() -> CheckSyncer.lastSyncTime != 0L ? true : null);
            assertEquals(1L, DatabaseHelper.count("product", "uid=1921 AND stock=7", null));

            // Entered again after five minutes, the Green tea's stock having changed.
            green.set("9");
            // Setting the last sync six minutes back makes it older than the five-minute limit, so
            // entering again must fetch from the first page.
            CheckSyncer.lastSyncTime = System.currentTimeMillis() - 6 * 60 * 1000;
            onResult.invoke(kiosk, 7, Activity.RESULT_OK, new Intent().putExtra("menu", 7));
            shadowOf(Looper.getMainLooper()).idle();
            CheckTests.until(() -> CheckSyncer.lastSyncTime != 0L ? true : null);

            // A stock of 9 is only served on the first page, so this proves that page was fetched
            // again.
            assertEquals(1L, DatabaseHelper.count("product", "uid=1921 AND stock=9", null));
        } finally {
            // The sync time is reset so that later tests do not inherit it.
            CheckSyncer.lastSyncTime = 0L;
        }
    }

    /** The pay type chooser answers the payment page while no pay method is loaded: the kiosk says payment is not set up. */
    @Test
    public void thePaymentPageWithNoPayMethodSaysPaymentIsNotSetUp() throws Exception {
        HysMainActivity kiosk = openKiosk();
        // The pay methods that sign-in loaded are cleared, so the payment page's answer finds
        // none.
        SessionState.payMethods.clear();
        java.lang.reflect.Method onResult = HysMainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        // Request code 2018 with selectPayType 1 stands for the pay type chooser's answer.
        onResult.invoke(kiosk, 2018, Activity.RESULT_OK, new Intent().putExtra("selectPayType", 1));
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Fragment warning = kiosk.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        // The warning shows the pay-setting error string through its "msg" argument, and the kiosk
        // stays open.
        assertEquals(kiosk.getString(R.string.hys_tv_pay_setting_error), warning.getArguments().getString("msg"));
        assertFalse(kiosk.isFinishing());
    }

    @Test
    public void onlinePayOfAKioskSaleStaysUnpaid() {
        // The session is set by hand, without a server, to a user, a cashier and a single pay
        // method with code -3.
        SdkUser user = new SdkUser();
        user.setAccount("kiosk1");
        user.setPassword("secret");
        SessionState.sdkUser = user;
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        SessionState.payMethods.clear();
        SdkCustomerPayMethod wechat = new SdkCustomerPayMethod();
        wechat.setCode(-3);
        wechat.setName("WxPay");
        SessionState.payMethods.add(wechat);

        // The ticket count is taken before the sale so the end can check that no ticket was added.
        long tickets = DatabaseHelper.count("ticket", null, null);
        HysMainActivity kiosk = Robolectric.buildActivity(HysMainActivity.class).setup().get();
        SdkProduct tea = new SdkProduct(21L);
        tea.setName("Tea");
        tea.setSellPrice(new BigDecimal("8"));
        SessionState.sellingManager.addProductToSelling(new Product(tea, BigDecimal.ONE));
        SessionState.sellingManager.recalculate();
        // compareTo is used because BigDecimal.equals would also compare scale; one tea at 8 gives
        // a pay amount of 8.
        assertEquals(0, new BigDecimal("8").compareTo(SessionState.sellingManager.sellingState.payAmount));

        PayNavigator.startPayPage(kiosk, null);
        // startPayPage starts the pay screen for a result, and its intent is used to build that
        // screen.
        Intent intent = shadowOf(kiosk).getNextStartedActivityForResult().intent;
        HysNewPayQrcodeActivity pay = Robolectric.buildActivity(HysNewPayQrcodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The pay screen gives no OK result and the ticket count stays the same, so the sale stays
        // unpaid.
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(tickets, DatabaseHelper.count("ticket", null, null));
    }
}
