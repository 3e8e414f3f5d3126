/*
 * Tests the combined-table order screen for two tables, each saved with an ordered table status
 * and a pending order of 30. The checkout test signs in against a local server, confirms the
 * checkout right in the auth dialog and pays cash on the new checkout. It replays the checkout's
 * result on the table screen, then polls until the upload file exists and the orders are paid. The
 * return test walks the batch menus to return every dish, and the void test feeds a void result
 * into onActivityResult. Sign-in is global state, so signOut runs after each test.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.data.SettingsLoader;
import app.db.TicketDao;
import app.evvovel.adapter.CombinedAreaItem;
import app.pendingorder.PendingOrderDao;
import app.pendingorder.TableStatusDao;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivityTest;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hostclient.objects.LianTaiConfig;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * A combined table's order: checked out, the checkout opens at the tables' amount and, paid in cash, ends as one
 * ticket, saved and uploaded, with both orders and tables paid; voided with a reason, the orders of all its tables are
 * deleted and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class EvvoVelCombinedTableOrderDetailActivityTest {
    @After
    public void signOut() {
        // Runs after every test, so the next test's sign-in starts from a signed-out state.
        CheckTests.signOut();
    }

    /**
     * Saves a table status in the Ordered state that points at the order, and an order with one
     * item of 30 whose uid is orderUid + 1 (9101 gives 9102). Only the status and the order are
     * saved; the returned table object just carries the status.
     */
    private static SdkRestaurantTable orderedTable(long tableUid, long statusUid, long orderUid) {
        TableStatus status = new TableStatus();
        status.setUid(statusUid);
        status.setTableUid(tableUid);
        status.setPendingOrderUid(orderUid);
        status.setStatus(TableInStatus.Ordered);
        status.setMarkNo("M1");
        TableStatusDao.getInstance().saveTableStatus(status);
        PendingOrder order = new PendingOrder();
        order.setUid(orderUid);
        order.setTableUid(tableUid);
        order.setTableStatusUid(statusUid);
        order.setState(PendingOrderState.Normal);
        order.setCreatedDateTime(DateUtil2.nowDateTimeString());
        order.setPeopleCount(2);
        order.setTotalAmount(new BigDecimal("30"));
        PendingOrderItem item = new PendingOrderItem();
        item.setUid(orderUid + 1);
        item.setPendingOrderUid(orderUid);
        item.setProductName("Noodles");
        item.setQuantity(BigDecimal.ONE);
        item.setSubTotal(new BigDecimal("30"));
        PendingOrderExtend extend = new PendingOrderExtend();
        extend.setOrder(order);
        extend.setOrderItems(Collections.singletonList(item));
        PendingOrderDao.getInstance().saveExtend(extend);
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(tableUid);
        table.setTableStatus(status);
        return table;
    }

    /** The combined table of tables 701 and 702, each with a 30 order, on its order detail screen. */
    private static EvvoVelCombinedTableOrderDetailActivity openCombinedTable() throws Exception {
        LianTaiConfig config = new LianTaiConfig();
        // The area item gets a default LianTaiConfig and the two tables 701 and 702 with their own
        // statuses and orders.
        CombinedAreaItem area = new CombinedAreaItem(config, Arrays.asList(orderedTable(701L, 8101L, 9101L), orderedTable(702L, 8102L, 9201L)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvvoVelCombinedTableOrderDetailActivity.class).putExtra("combinedAreaItem", area);
        EvvoVelCombinedTableOrderDetailActivity activity = Robolectric.buildActivity(EvvoVelCombinedTableOrderDetailActivity.class, intent).setup().get();
        // The pending order loads asynchronously. The loop tries up to 100 times at 20 ms, about 2
        // seconds, and returns the activity even if the order is still null.
        for (int i = 0; i < 100 && activity.getPendingOrder() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theCombinedTablesArePaidInCashAsOneTicket() throws Exception {
        File dir = Files.createTempDirectory("combined").toFile();
        // The shop data enables cash and balance pay methods and sets options for the user who
        // signs in. The returned server must be stopped by the test.
        HttpServer server = CheckTests.signIn(dir, "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1}],"
                + "\"userOptions\":[{\"userId\":9483,\"balanceKeepWindow\":0}]}", 222221L);
        // The switch routes checkout to CheckoutNewActivity, which is the screen built below.
        SettingsLoader.useNewCheckout = true;
        EvvoVelCombinedTableOrderDetailActivity activity = openCombinedTable();
        // The click guard is reset so that this click is not dropped as a repeat of an earlier
        // one.
        ClickUtil.resetGuard();
        activity.findViewById(R.id.check_out_btn).performClick();
        // The cashier, who holds the checkout right, confirms it.
        shadowOf(Looper.getMainLooper()).idle();
        // The auth dialog is found through the fragment tag that equals its class name. The looper
        // was idled first so the fragment is attached.
        DialogFragment auth = (DialogFragment) activity.getFragmentManager().findFragmentByTag(AuthDialogFragment.class.getName());
        ((EditText) auth.getDialog().findViewById(R.id.job_number_et)).setText("9483");
        ((EditText) auth.getDialog().findViewById(R.id.password_et)).setText("9483");
        auth.getDialog().findViewById(R.id.ok_btn).performClick();
        // CheckTests.until polls until the supplier returns non-null. The checkout is started for
        // a result, so its intent can be replayed back on the table screen later.
        Intent checkout = CheckTests.until(() -> shadowOf(activity).getNextStartedActivityForResult()).intent;
        CheckoutNewActivity screen = Robolectric.buildActivity(CheckoutNewActivity.class, checkout).setup().get();

        // 60 is the two tables' orders, 30 + 30.
        assertEquals("60", ((TextView) screen.findViewById(R.id.real_take_tv)).getText().toString());
        CheckoutNewActivityTest.payCash(screen);
        // The checkout closes once the ticket is saved and hands its result back to the table's screen.
        CheckTests.until(() -> screen.isFinishing() ? screen : null);
        // Delivers the checkout's result code and intent to the table screen, as the system would
        // when the checkout returns.
        shadowOf(activity).receiveResult(checkout, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        File uploads = new File(dir, "data/ticket.json");
        // The test waits for both the upload file and the second order's Paid state before
        // stopping the server, so asynchronous work is not cut off.
        CheckTests.until(() -> uploads.exists() && PendingOrderDao.getInstance().getOrderByUid(9201L).getState() == PendingOrderState.Paid ? uploads : null);
        server.stop(0);
        // The ticket is looked up by the "sn" extra in the checkout's result, and exactly one must
        // exist.
        List<Ticket> tickets = TicketDao.getInstance().queryTickets("sn=?", new String[]{shadowOf(screen).getResultIntent().getStringExtra("sn")});
        assertEquals(1, tickets.size());
        // compareTo ignores scale, so 60 and 60.00 both pass.
        assertEquals(0, new BigDecimal("60").compareTo(tickets.get(0).getSdkTicket().getTotalAmount()));
        // The uploaded JSON must contain the saved ticket's uid.
        assertTrue(Files.readString(uploads.toPath()).contains("\"uid\":" + tickets.get(0).getSdkTicket().getUid()));
        assertEquals(PendingOrderState.Paid, PendingOrderDao.getInstance().getOrderByUid(9101L).getState());
        // Both tables' statuses must end as Paid, not only the one the screen opened with.
        for (long table : new long[]{701L, 702L}) {
            assertEquals(TableInStatus.Paid, TableStatusDao.getInstance().queryTableStatuses("tableUid=?", new String[]{table + ""}).get(0).getStatus());
        }
    }

    @Test
    public void returnedDishesLeaveTheirOrdersTotals() throws Exception {
        // Sign-in is only needed for local state, so the server is stopped at once. The return
        // flow is expected to need no server.
        CheckTests.signIn(Files.createTempDirectory("return").toFile(), "{}", 1383290484018525230L).stop(0);
        EvvoVelCombinedTableOrderDetailActivity activity = openCombinedTable();
        // More operations, batch change, select all, then more operations, return dishes.
        for (int id : new int[]{R.id.more_opera_btn, R.id.batch_change_tv, R.id.select_all_iv, R.id.more_opera_btn, R.id.return_food_tv}) {
            ClickUtil.resetGuard();
            // The target view is looked up in a showing popup if there is one, and otherwise in
            // the activity's window. Batch change and return dishes live in menus that earlier
            // clicks open.
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            (menu != null && menu.isShowing() ? menu.getContentView() : activity.getWindow().getDecorView()).findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cashier holds the return right: the dishes go back at once.
        CheckTests.until(() -> activity.isFinishing() ? activity : null);

        // Both tables' orders must drop to zero, not only the first, and compareTo makes the check
        // ignore scale.
        assertEquals(0, BigDecimal.ZERO.compareTo(PendingOrderDao.getInstance().getOrderByUid(9101L).getTotalAmount()));
        assertEquals(0, BigDecimal.ZERO.compareTo(PendingOrderDao.getInstance().getOrderByUid(9201L).getTotalAmount()));
    }

    @Test
    public void voidingTheCombinedOrderDeletesItsTablesOrders() throws Exception {
        EvvoVelCombinedTableOrderDetailActivity activity = openCombinedTable();

        // The void result is handed in directly with request code 294, RESULT_OK and the reason in
        // "msg", without opening the reason screen.
        activity.onActivityResult(294, Activity.RESULT_OK, new Intent().putExtra("msg", "wrong table"));
        shadowOf(Looper.getMainLooper()).idle();

        // Both orders are deleted, which shows the void covers every table in the combined area.
        assertNull(PendingOrderDao.getInstance().getOrderByUid(9101L));
        assertNull(PendingOrderDao.getInstance().getOrderByUid(9201L));
        assertTrue(activity.isFinishing());
    }
}
