/*
 * Exercises TakeOutDetailActivity against an ApiServer that setUp seeds with web order W1: id 7,
 * state 1, two waters at 1.5. orderScreen fetches an order with
 * OrderSourceUtil.queryProductOrderInfo, waits for the answer and opens the screen with the
 * ProductOrderInfo under "args_order". Tests click the receive, cancel, delivery and checkout
 * controls. They check the state the server writes to productorder.json, the saved tickets, the
 * printed bytes, the toasts and isLoading(). Several tests sign in to a second shop with
 * CheckTests.signIn for products, pay methods or deliver types, and always sign it out and stop it
 * in finally.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.db.TicketDao;
import app.pay.OrderSourceUtil;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivityTest;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import standin.NetworkPrinterDevice;

/** A web order read from the API stand-in opens in its detail screen; receiving it there moves it on the server and on the screen. */
@RunWith(RobolectricTestRunner.class)
public class TakeOutDetailActivityTest {
    private HttpServer server;
    /**
     * The server's data directory; the server rewrites productorder.json there when an order's
     * state changes.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.enable();
        // ButterKnife click binding, the startup task and an empty SdkUser are prepared before any
        // screen is built in a test.
        ManagerApp.startupTask.prepare();
        SessionState.sdkUser = new SdkUser();
        data = Files.createTempDirectory("weborder").toFile();
        File shop = new File(data, "shop.json");
        Files.write(shop.toPath(), ("{\"productOrders\":[{\"id\":7,\"orderNo\":\"W1\",\"state\":1,\"deliveryType\":0,\"payType\":1,"
                + "\"orderSource\":\"ZIYING_PLATFORM\",\"datetime\":\"2026-12-17T09:30:00Z\",\"totalAmount\":3,\"shippingFee\":0,"
                + "\"orderItems\":[{\"productUid\":101,\"productBarcode\":\"690\",\"productName\":\"Water\",\"productQuantity\":2,\"productPrice\":1.5}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        // Port 0 takes a free port, and its number goes into the base URL that ApiConfig reloads.
        server = ApiServer.start(0, data, shop);
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ApiConfig.reload();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The detail screen of the server's order, fetched from the server. */
    private static TakeOutDetailActivity orderScreen(String orderNo) throws InterruptedException {
        AtomicReference<ApiRespondData> answer = new AtomicReference<>();
        // The listener only stores the answer; waitFor idles the main looper until it arrives or
        // 15 seconds pass.
        OrderSourceUtil.queryProductOrderInfo("t", orderNo).setResponseListener(answer::set);
        waitFor(() -> answer.get() != null);
        // The fetched result is cast to ProductOrderInfo and passed as the screen's "args_order"
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeOutDetailActivity.class).putExtra("args_order", (ProductOrderInfo) answer.get().getResult());
        return Robolectric.buildActivity(TakeOutDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns silently after 15 seconds, so every use is followed by an assertion on the same
     * condition.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void anOrderFromTheServerIsReceivedOnItsDetailScreen() throws Exception {
        AtomicReference<ApiRespondData> answer = new AtomicReference<>();
        OrderSourceUtil.queryProductOrderInfo("t", "W1").setResponseListener(answer::set);
        waitFor(() -> answer.get() != null);
        ProductOrderInfo order = (ProductOrderInfo) answer.get().getResult();
        assertEquals("Water", order.getOrderItems().get(0).getProductName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeOutDetailActivity.class).putExtra("args_order", order);
        TakeOutDetailActivity screen = Robolectric.buildActivity(TakeOutDetailActivity.class, intent).setup().get();
        // For W1 in state 1, only receiving is open and delivery is not.
        assertTrue(screen.findViewById(R.id.order_receive_tv).isEnabled());
        assertFalse(screen.findViewById(R.id.order_delivery_tv).isEnabled());

        screen.findViewById(R.id.order_receive_tv).performClick();
        // Receiving completes once the delivery button is enabled, after the server's answer has
        // been handled on the main looper.
        waitFor(() -> screen.findViewById(R.id.order_delivery_tv).isEnabled());

        assertTrue(screen.findViewById(R.id.order_delivery_tv).isEnabled());
        assertFalse(screen.findViewById(R.id.order_receive_tv).isEnabled());
        String kept = new String(Files.readAllBytes(new File(data, "productorder.json").toPath()), StandardCharsets.UTF_8);
        // The server is expected to have stored the order with state 5.
        assertTrue(kept, kept.contains("\"state\":5"));
    }

    /** The title bar's right button cancels the order once the warning is confirmed. */
    @Test
    public void theTitlesRightButtonCancelsTheOrder() throws Exception {
        TakeOutDetailActivity screen = orderScreen("W1");

        screen.findViewById(R.id.right_tv).performClick();
        // Idling shows the SimpleWarningDialogFragment, so it can be found by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment warning = (DialogFragment) screen.getFragmentManager().findFragmentByTag(SimpleWarningDialogFragment.class.getName());
        Thread.sleep(600); // the warning's buttons take no click within 500 ms of the last one
        warning.getDialog().findViewById(R.id.ok_btn).performClick();
        File kept = new File(data, "productorder.json");
        // A failed read counts as not yet changed, so the wait goes on until the file holds state
        // 3 or the deadline passes.
        waitFor(() -> {
            try {
                return Files.readString(kept.toPath()).contains("\"state\":3");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        assertTrue(Files.readString(kept.toPath()).contains("\"state\":3"));
    }

    /** A received order's delivery offers the store's delivery ways, as the sign-in downloaded them. */
    @Test
    public void aReceivedOrdersDeliveryOffersTheStoresPlatforms() throws Exception {
        // A second shop with three deliver types (typeIds 0, 4 and 8) and order 19004 in state 5,
        // as after receiving.
        HttpServer shop = CheckTests.signIn(Files.createTempDirectory("platforms").toFile(), "{\"deliverTypes\":[{\"typeId\":0,\"type\":\"Own delivery\"},"
                + "{\"typeId\":4,\"type\":\"ShunFeng\"},{\"typeId\":8,\"type\":\"ShanSong\"}],\"productOrders\":[{\"id\":10,\"orderNo\":\"19004\",\"state\":5,"
                + "\"deliveryType\":0,\"payType\":2,\"orderSource\":\"ZIYING_PLATFORM\",\"datetime\":\"2026-12-17T10:30:00Z\",\"totalAmount\":3,"
                + "\"orderItems\":[{\"productUid\":101,\"productName\":\"Water\",\"productQuantity\":2,\"productPrice\":1.5}]}]}");
        try {
            TakeOutDetailActivity screen = orderScreen("19004");
            ClickUtil.resetGuard();
            screen.findViewById(R.id.order_delivery_tv).performClick();
            // until() returns the first non-null started intent, here the picker for the delivery
            // way.
            Intent picker = CheckTests.until(() -> shadowOf(screen).getNextStartedActivity());

            List<SingleItemSelectBean> ways = (List<SingleItemSelectBean>) picker.getSerializableExtra("values");
            // The picker must list the three types in the order the sign-in stored them.
            assertEquals("Own delivery ShunFeng ShanSong", ways.stream().map(SingleItemSelectBean::getName).collect(Collectors.joining(" ")));
        } finally {
            CheckTests.signOut();
            shop.stop(0);
        }
    }

    /** A delivered take-out order paid online, naming no pay-method code as the example shop's, checks out (the server's order moves to 4) into a saved ticket and its receipt. */
    @Test
    public void aTakeOutOrderPaidOnlineChecksOutIntoATicketAndItsReceipt() throws Exception {
        File out = File.createTempFile("printer", ".bin");
        // A printer on port 0 that writes what it receives into out. printer_ip_info and
        // AppState.printerPort send the receipt to it, and finally restores the empty address and
        // port 9100.
        NetworkPrinterDevice printer = new NetworkPrinterDevice(0, out);
        PreferenceStore.putString("printer_ip_info", "127.0.0.1");
        AppState.printerPort = printer.getPort();
        File dir = Files.createTempDirectory("takeout").toFile();
        // Order 19002 is in state 2 with payType 2 and paymentMethod "Cash", while the shop also
        // has a pay method named Cash with code 1.
        HttpServer shop = CheckTests.signIn(dir, "{\"categories\":[{\"uid\":1910,\"name\":\"Drinks\"}],"
                + "\"products\":[{\"uid\":1911,\"name\":\"Water\",\"barcode\":\"1911\",\"sdkCategory\":{\"uid\":1910},\"sellPrice\":1.5,\"stock\":9,\"enable\":1}],"
                + "\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1}],"
                + "\"productOrders\":[{\"id\":8,\"orderNo\":\"19002\",\"state\":2,\"deliveryType\":0,\"payType\":2,\"paymentMethod\":\"Cash\","
                + "\"orderSource\":\"ZIYING_PLATFORM\",\"datetime\":\"2026-12-17T10:30:00Z\",\"totalAmount\":3,\"shippingFee\":0,"
                + "\"orderItems\":[{\"productUid\":1911,\"productBarcode\":\"1911\",\"productName\":\"Water\",\"productQuantity\":2,\"productPrice\":1.5}]}]}");
        try {
            orderScreen("19002").findViewById(R.id.order_checkout_tv).performClick();
            // The ticket's uid is the order number, so its items are counted with ticketUid 19002.
            waitFor(() -> DatabaseHelper.count("ticketitem", "ticketUid=?", new String[]{"19002"}) > 0);
            // Printing finishes on its own, so the file is polled up to 300 × 50 ms = 15 seconds
            // for the product name.
            for (int i = 0; i < 300 && !new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).contains("Water"); i++) {
                Thread.sleep(50);
            }

            assertEquals(1, DatabaseHelper.count("ticketitem", "ticketUid=?", new String[]{"19002"}));
            // The payment is expected with code -20000 and not with 1, the code of the shop's own
            // Cash method.
            assertEquals(Integer.valueOf(-20000), TicketDao.getInstance().queryTickets("uid=?", new String[]{"19002"}).get(0).getSdkTicketpayments().get(0).getPayMethodCode());
            // The checkout also moves the order to state 4 in the second shop's data directory.
            assertTrue(Files.readString(new File(dir, "data/productorder.json").toPath()).contains("\"state\":4"));
            assertTrue(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).contains("Water"));
        } finally {
            printer.close();
            PreferenceStore.putString("printer_ip_info", "");
            AppState.printerPort = 9100;
            CheckTests.signOut();
            shop.stop(0);
        }
    }

    /** The checkout's order query not reached closes the loading. */
    @Test
    public void aCheckoutQueryNotReachedLeavesNoLoading() throws Exception {
        TakeOutDetailActivity screen = orderScreen("W1");
        // The query route now closes without answering, so the checkout's query fails.
        server.createContext("/productOrder/queryProductOrderInfoForClient", HttpExchange::close);

        screen.findViewById(R.id.order_checkout_tv).performClick();
        // The failure must show time_out_pls_check_net and close the loading.
        waitFor(() -> screen.getString(R.string.time_out_pls_check_net).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.time_out_pls_check_net), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isLoading());
    }

    /** The checkout's order query refused by the server closes the loading. */
    @Test
    public void aCheckoutQueryRefusedLeavesNoLoading() throws Exception {
        TakeOutDetailActivity screen = orderScreen("W1");
        // An error answer whose message the toast is expected to repeat.
        server.createContext("/productOrder/queryProductOrderInfoForClient", exchange -> CheckTests.answer(exchange,
                "{\"status\":\"error\",\"messages\":[\"refused9461\"]}"));

        screen.findViewById(R.id.order_checkout_tv).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("refused9461"));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("refused9461"));
        assertFalse(screen.isLoading());
    }

    /** Backing out of the serial-number screen returns no intent; the detail screen stays open. */
    @Test
    public void backingOutOfTheSerialNumbersKeepsTheScreen() throws Exception {
        TakeOutDetailActivity screen = orderScreen("W1");

        // A canceled result with null data for request code 321 must neither finish the screen nor
        // throw.
        screen.onActivityResult(321, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
    }

    /** An order changed on the server takes its sequence, delivery time and comment only when it is the order on screen. */
    @Test
    public void anotherOrdersChangeLeavesTheOrderOnScreen() throws Exception {
        TakeOutDetailActivity screen = orderScreen("W1");
        // The screen's own private order object is read, so the assertions below see what the
        // event handler changes on it.
        java.lang.reflect.Field field = TakeOutDetailActivity.class.getDeclaredField("order");
        field.setAccessible(true);
        ProductOrderAndItems shown = (ProductOrderAndItems) field.get(screen);
        ProductOrderAndItems other = new ProductOrderAndItems();
        // Id 8 differs from W1's id 7, so this change belongs to another order.
        other.setId(8L);
        other.setDaySeq("72");
        other.setComment("no onions");

        // No looper idling follows the post, so the test relies on the bus calling the screen's
        // handler within post().
        BusProvider.getInstance().post(new WebOrderEvent(12, Collections.singletonList(other)));
        assertEquals(null, shown.getDaySeq());
        assertEquals(null, shown.getComment());

        // With W1's id, the same event must copy the sequence and the comment onto the order on
        // screen.
        other.setId(shown.getId());
        BusProvider.getInstance().post(new WebOrderEvent(12, Collections.singletonList(other)));
        assertEquals("72", shown.getDaySeq());
        assertEquals("no onions", shown.getComment());
    }

    /** A delivered order paid on delivery opens the checkout; its ticket keeps the order's delivery fee. */
    @Test
    public void anOrderPaidOnDeliveryChecksOutWithItsDeliveryFee() throws Exception {
        File dir = Files.createTempDirectory("cod").toFile();
        // Order 19003 is paid on delivery (payType 1) with a total of 5 that includes a
        // shippingFee of 2. The Cash method has apiName and showInClient set, and
        // balanceKeepWindow is 0.
        HttpServer shop = CheckTests.signIn(dir, "{\"categories\":[{\"uid\":1910,\"name\":\"Drinks\"}],"
                + "\"products\":[{\"uid\":1911,\"name\":\"Water\",\"barcode\":\"1911\",\"sdkCategory\":{\"uid\":1910},\"sellPrice\":1.5,\"stock\":9,\"enable\":1}],"
                + "\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"apiName\":\"Cash\",\"enable\":1,\"showInClient\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1}],\"userOptions\":[{\"balanceKeepWindow\":0}],"
                + "\"productOrders\":[{\"id\":9,\"orderNo\":\"19003\",\"state\":2,\"deliveryType\":0,\"payType\":1,\"orderSource\":\"ZIYING_PLATFORM\","
                + "\"datetime\":\"2026-12-17T10:30:00Z\",\"totalAmount\":5,\"shippingFee\":2,"
                + "\"orderItems\":[{\"productUid\":1911,\"productBarcode\":\"1911\",\"productName\":\"Water\",\"productQuantity\":2,\"productPrice\":1.5}]}]}");
        try {
            // Set so that the checkout starts CheckoutNewActivity, which is built next from the
            // started intent.
            SettingsLoader.useNewCheckout = true;
            TakeOutDetailActivity screen = orderScreen("19003");
            screen.findViewById(R.id.order_checkout_tv).performClick();
            Intent checkout = CheckTests.until(() -> shadowOf(screen).getNextStartedActivity());
            CheckoutNewActivity pay = Robolectric.buildActivity(CheckoutNewActivity.class, checkout).setup().get();
            // payCash from the checkout test pays in cash; the wait then runs until the checkout
            // finishes.
            CheckoutNewActivityTest.payCash(pay);
            waitFor(pay::isFinishing);

            // The ticket is found by its web order number and must keep the order's shipping fee
            // of 2.
            assertEquals(0, new BigDecimal(2).compareTo(TicketDao.getInstance().queryTickets("webOrderNo=?", new String[]{"19003"}).get(0).getSdkTicket().getShippingFee()));
        } finally {
            CheckTests.signOut();
            shop.stop(0);
        }
    }
}
