/*
 * Drives DeliverDetailActivity against a shop signed in by CheckTests.signIn, whose JSON seeds one
 * deliver type, two delivery records, one logistics order and one cancel reason. The records are
 * 9403001 with status -1 and 9403002 with status 1. Each test opens the screen through open() for
 * one of the two records and waits for btnCancel's label to show which action applies. It then
 * clicks and answers the started pickers with RESULT_OK. Outcomes are read from OrderCache, from
 * logisticsorder.json in the server's data directory, or from a toast. Some tests replace a server
 * route with createContext to force a failure or an empty answer.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.data.SessionState;
import app.db.OrderCache;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * A web order's delivery: a pending one is cancelled for a reason; one that came back is handed to a platform again with its packages,
 * or, refused as already sent, shows the delivery that exists. Cancel reasons not reached leave the screen as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliverDetailActivityTest {
    private HttpServer server;
    /**
     * The server's data directory, where it writes logisticsorder.json after each create or
     * cancel.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("deliver").toFile();
        server = CheckTests.signIn(dir, "{\"deliverTypes\":[{\"typeId\":2,\"type\":\"Bird\"}],\"logisticsOrderDistributionInfos\":[{\"logisticsOrderUid\":9403001,\"currentStatus\":-1,"
                + "\"content\":\"\",\"updateTime\":\"2026-12-17 09:00:00\"},{\"logisticsOrderUid\":9403002,\"currentStatus\":1,\"content\":\"sent\"}],"
                + "\"logisticsOrders\":[{\"uid\":9403002,\"orderNo\":\"W9403b\",\"status\":1}],"
                + "\"deliverCancelReasons\":[{\"id\":4,\"reason\":\"Too late\",\"logisticsPlatform\":\"FengNiao\"}]}");
        data = new File(dir, "data");
    }

    @After
    public void tearDown() {
        // deliverTypes is static and was filled by the sign-in, so it is cleared before signOut to
        // keep it out of later tests.
        SessionState.deliverTypes.clear();
        CheckTests.signOut();
        server.stop(0);
    }

    /**
     * Idles the main looper every 10 ms until done holds or 15 seconds pass. It returns silently
     * on timeout, so each caller follows it with its own assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The order carries a platform and a total quantity of 2 and is passed through
     * ActivityNavigator, so the screen gets the same extras as it would in the app. The activity
     * is built from the intent the caller recorded.
     */
    private static DeliverDetailActivity open(String orderNo, long logisticsOrderUid) {
        ProductOrderAndItems order = new ProductOrderAndItems();
        order.setOrderNo(orderNo);
        order.setLogisticsOrderUid(logisticsOrderUid);
        order.setLogisticsPlatform("FengNiao");
        order.setTotalQuantity(new BigDecimal("2"));
        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.startDeliverDetail(caller, order);
        return Robolectric.buildActivity(DeliverDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPendingDeliveryIsCancelledForTheChosenReason() throws Exception {
        DeliverDetailActivity screen = open("W9403b", 9403002L);
        Button button = screen.findViewById(R.id.btnCancel);
        // The label turns to cancel_deliver only after the screen has read record 9403002, whose
        // status is 1.
        waitFor(() -> screen.getString(R.string.cancel_deliver).contentEquals(button.getText()));
        // The click guard is reset before each click so that a click soon after the previous one
        // is still handled.
        ClickUtil.resetGuard();
        button.performClick();
        // The click first fetches the cancel reasons and only then starts the picker, so the test
        // waits for the started intent.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // The picker's title is sent back with defaultPosition 0, which selects the only reason,
        // "Too late".
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("title", picker.getStringExtra("title")).putExtra("defaultPosition", 0));

        waitFor(() -> OrderCache.getInstance().findByOrderNo("W9403b") != null);
        // The cached order is expected in state -1, and the stored logistics order must hold both
        // the reason and status -1.
        assertEquals(-1, OrderCache.getInstance().findByOrderNo("W9403b").getState());
        String kept = Files.readString(new File(data, "logisticsorder.json").toPath());
        assertTrue(kept, kept.contains("\"cancelReason\":\"Too late\"") && kept.contains("\"status\":-1"));
    }

    @Test
    public void aReturnedDeliveryIsSentAgainWithItsPackages() throws Exception {
        DeliverDetailActivity screen = open("W9403", 9403001L);
        Button button = screen.findViewById(R.id.btnCancel);
        // Record 9403001 has status -1, so the screen offers re_deliver instead of cancel.
        waitFor(() -> screen.getString(R.string.re_deliver).contentEquals(button.getText()));
        assertEquals(screen.getString(R.string.re_deliver), button.getText().toString());
        sendAgain(screen);

        waitFor(() -> OrderCache.getInstance().findByOrderNo("W9403") != null);
        // After sending again, the cached order is expected in state 101.
        assertEquals(101, OrderCache.getInstance().findByOrderNo("W9403").getState());
        String kept = Files.readString(new File(data, "logisticsorder.json").toPath());
        // The stored order must carry the platform, the 1.5 weight typed into the package dialog,
        // and the order number.
        assertTrue(kept, kept.contains("\"logisticsPlatform\":\"FengNiao\"") && kept.contains("\"cargoWeight\":1.5") && kept.contains("W9403"));
    }

    @Test
    public void aSendRefusedForAnExistingDeliveryShowsThatDelivery() throws Exception {
        DeliverDetailActivity screen = open("W9403", 9403001L);
        Button button = screen.findViewById(R.id.btnCancel);
        waitFor(() -> screen.getString(R.string.re_deliver).contentEquals(button.getText()));
        // This route now answers with an error whose result holds uid 9403002, the delivery that
        // already exists, in place of a created one.
        server.createContext("/logisticsOrder/createLogisticsOrder", exchange -> CheckTests.answer(exchange,
                "{\"status\":\"error\",\"messages\":[\"网单存在配送单，不能重复下发配送单。\"],\"result\":{\"uid\":9403002}}"));
        sendAgain(screen);

        // The existing delivery 9403002 (sent) is read and can be cancelled.
        waitFor(() -> screen.getString(R.string.cancel_deliver).contentEquals(button.getText()));
        assertEquals(screen.getString(R.string.cancel_deliver), button.getText().toString());
    }

    @Test
    public void cancelReasonsNotReachedLeaveTheScreenAsItWas() throws Exception {
        DeliverDetailActivity screen = open("W9403b", 9403002L);
        Button button = screen.findViewById(R.id.btnCancel);
        waitFor(() -> screen.getString(R.string.cancel_deliver).contentEquals(button.getText()));
        // The exchange is closed with no response, so the request for cancel reasons fails.
        server.createContext("/deliverCancelReason/queryCancelReasons", HttpExchange::close);
        ClickUtil.resetGuard();
        button.performClick();

        // isLoading() turning false marks the end of the failed request; the label must then still
        // be cancel_deliver.
        waitFor(() -> !screen.isLoading());
        assertEquals(screen.getString(R.string.cancel_deliver), button.getText().toString());
        assertFalse(screen.isLoading());
    }

    @Test
    public void noCancelReasonsFromTheCloudShowTheNoMessageToast() throws Exception {
        DeliverDetailActivity screen = open("W9403b", 9403002L);
        Button button = screen.findViewById(R.id.btnCancel);
        waitFor(() -> screen.getString(R.string.cancel_deliver).contentEquals(button.getText()));
        // A success answer with a null result is the case in which the test expects the
        // can_not_get_message toast.
        server.createContext("/deliverCancelReason/queryCancelReasons", exchange -> CheckTests.answer(exchange,
                "{\"status\":\"success\",\"result\":null}"));
        ClickUtil.resetGuard();
        button.performClick();

        waitFor(() -> screen.getString(R.string.can_not_get_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.can_not_get_message), ShadowToast.getTextOfLatestToast());
    }

    /** Send again: the first deliver type, one package of 1.5 (the package dialog takes one confirm in 500 ms). */
    private static void sendAgain(DeliverDetailActivity screen) throws InterruptedException {
        // Per the doc comment, the package dialog takes one confirm within 500 ms, so the test
        // waits before clicking.
        Thread.sleep(500);
        ClickUtil.resetGuard();
        screen.findViewById(R.id.btnCancel).performClick();
        // This is the deliver-type picker, and position 0 picks the first and only type from the
        // sign-in.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("title", picker.getStringExtra("title")).putExtra("defaultPosition", 0));
        // Idling lets the package dialog fragment be added, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup packages = (ViewGroup) ((DialogFragment) screen.getFragmentManager()
                .findFragmentByTag(PopDeliverPackageFragment.class.getName())).getView();
        ((EditText) packages.getChildAt(2)).setText("1.5");
        ClickUtil.resetGuard();
        packages.getChildAt(4).performClick();
    }
}
