/*
 * Hangs self-service orders from SelfOrderGetActivity on a restaurant table. Orders and items are
 * inserted straight into selfServiceOrder and selfServiceOrderItem, and area() builds the one area
 * with its one table. A test sets SessionState's areas and cashier, saves a product, opens the
 * screen with openScreen, clicks btn_hang and reads the table's hung receipts through
 * HangReceiptHelper. The table's showState decides the first try: 0 in the plain cases, and 3
 * where the test expects a refusal, after which it sets 0 and clicks again. tearDown deletes the
 * inserted orders and recorded receipts and restores the static session state.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.db.DatabaseHelper;
import app.db.HangReceiptDao;
import app.db.ProductDao2;
import app.db.SelfServiceOrderDao;
import app.navigation.ActivityNavigator;
import app.settings.HangReceiptHelper;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;

/** A self-service order placed at a free table is hung on that table. */
@RunWith(RobolectricTestRunner.class)
public class SelfOrderGetActivityTest {
    /**
     * Taken when the test object is built, before any test replaces SessionState.cashierData, so
     * tearDown can put the original back.
     */
    private final CashierData cashier = SessionState.cashierData;
    /**
     * Starts empty so that tearDown deletes nothing when a test fails before reading its receipts.
     */
    private List<HangReceipt> hung = Collections.emptyList();

    @After
    public void tearDown() {
        // Only the order rows are deleted by order number; the item rows and saved products stay
        // in the database.
        SelfServiceOrderDao.getInstance().deleteByOrderNos(java.util.Arrays.asList("S9404", "S9405", "S9406", "S9407"));
        SessionState.restaurantAreas = null;
        SessionState.cashierData = cashier;
        // Drops any entry for table 9404001, the table uid every test here uses, so a later test
        // starts without it.
        SessionState.tableSameIds.remove(9404001L);
        for (HangReceipt receipt : hung) {
            HangReceiptDao.getInstance().delete(receipt);
        }
    }

    @Test
    public void theOrderIsHungOnItsTable() throws Exception {
        SdkRestaurantArea area = area(0);
        // The hang needs a cashier in the session; here it is a new one with uid 1.
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        SdkProduct soup = new SdkProduct(9404002L);
        soup.setName("Soup9404");
        soup.setBarcode("9404002");
        soup.setSellPrice(new BigDecimal("5"));
        soup.setEnable(1);
        ProductDao2.getInstance().save(soup);
        // The area and table names must match area() ("Hall9404", "T9404"), or openScreen does not
        // find the table. Status is 1 in every inserted order.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrder (orderNo,peopleNum,restaurantAreaName,restaurantTableName,createTime,status) VALUES (?,2,?,?,?,1)",
                new Object[]{"S9404", "Hall9404", "T9404", "2026-12-17 09:30:00"});
        // One line of 2 soups at 5, for a total of 10.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrderItem (orderNo,productUid,productName,productQuantity,discountPrice,totalAmount) VALUES (?,?,?,2,5,10)",
                new Object[]{"S9404", 9404002L, "Soup9404"});
        SelfOrderGetActivity screen = openScreen();

        ClickUtil.resetGuard();
        screen.findViewById(R.id.btn_hang).performClick();
        // After a hang the test expects result code 1 from the screen.
        assertEquals(1, shadowOf(screen).getResultCode());
        hung = HangReceiptHelper.getHangReceipts(area.getSdkRestaurantTables().get(0));
        assertEquals(1, hung.size());
        assertEquals("Soup9404", hung.get(0).getProducts().get(0).getSdkProduct().getName());
        // The hung order's amount: two soups of 5.
        assertEquals(0, new BigDecimal("10").compareTo(hung.get(0).getAmount()));
    }

    /** A package's two rows of one product hang as one line of 3, also after a first try refused by a combined table. */
    @Test
    public void aRefusedHangDoesNotGrowThePackagesQuantity() throws Exception {
        SdkRestaurantArea area = area(3);
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        SdkProduct soup = new SdkProduct(9404002L);
        soup.setName("Soup9404");
        soup.setSellPrice(new BigDecimal("5"));
        soup.setEnable(1);
        ProductDao2.getInstance().save(soup);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrder (orderNo,peopleNum,restaurantAreaName,restaurantTableName,createTime,status) VALUES (?,2,?,?,?,1)",
                new Object[]{"S9404", "Hall9404", "T9404", "2026-12-17 09:30:00"});
        // Two rows of the same product in package 5, with quantities 1 and 2 and totals 5 and 10.
        for (int qty = 1; qty <= 2; qty++) {
            DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrderItem (orderNo,productUid,productName,productQuantity,packageNo,discountPrice,totalAmount) VALUES (?,?,?,?,5,5,?)",
                    new Object[]{"S9404", 9404002L, "Soup9404", qty, 5 * qty});
        }
        SelfOrderGetActivity screen = openScreen();

        ClickUtil.resetGuard();
        // The first click meets showState 3 and is refused, and the second goes through once the
        // table shows 0.
        screen.findViewById(R.id.btn_hang).performClick();
        area.getSdkRestaurantTables().get(0).setShowState(0);
        ClickUtil.resetGuard();
        screen.findViewById(R.id.btn_hang).performClick();
        hung = HangReceiptHelper.getHangReceipts(area.getSdkRestaurantTables().get(0));
        // Only one line is expected, holding 1 + 2 = 3, even after the refused first try.
        assertEquals(0, new BigDecimal("3").compareTo(hung.get(0).getProducts().get(0).getQty()));
    }

    /** Hanging an order without items closes the loading indicator. */
    @Test
    public void anOrderWithoutItemsLeavesNoLoading() throws Exception {
        // Neither a cashier nor a product is set here; the order has no item rows at all.
        area(0);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrder (orderNo,peopleNum,restaurantAreaName,restaurantTableName,createTime,status) VALUES (?,2,?,?,?,1)",
                new Object[]{"S9405", "Hall9404", "T9404", "2026-12-17 09:35:00"});
        SelfOrderGetActivity screen = openScreen();

        ClickUtil.resetGuard();
        screen.findViewById(R.id.btn_hang).performClick();
        // isLoading() is read right after the click without idling the looper, so the loading must
        // already be closed by then.
        assertFalse(screen.isLoading());
    }

    /** After a refused hang of an order with a customer, an order without one hangs without that customer. */
    @Test
    public void theNextOrderDoesNotTakeTheRefusedOrdersCustomer() throws Exception {
        File data = Files.createTempDirectory("selforder").toFile();
        File shop = new File(data, "shop.json");
        Files.write(shop.toPath(), "{\"customers\":[{\"uid\":9406001,\"name\":\"Ann9406\",\"number\":\"C9406\"}]}".getBytes(StandardCharsets.UTF_8));
        // The server's shop.json holds customer C9406, so the customer number on order S9406 can
        // be looked up.
        HttpServer server = ApiServer.start(0, data, shop);
        try {
            // The base URL must be set and reloaded before the screen opens, since the customer
            // lookup goes to this server.
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            SdkRestaurantArea area = area(3);
            SessionState.cashierData = new CashierData(new SdkCashier(1L));
            SdkProduct soup = new SdkProduct(9406002L);
            soup.setName("Soup9406");
            soup.setSellPrice(new BigDecimal("5"));
            soup.setEnable(1);
            ProductDao2.getInstance().save(soup);
            // S9406 names customer C9406 and is created later than S9407, which has no customer.
            // The test expects S9406 to be the order shown first.
            DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrder (orderNo,customerNumber,peopleNum,restaurantAreaName,restaurantTableName,createTime,status) VALUES (?,?,2,?,?,?,1)",
                    new Object[]{"S9406", "C9406", "Hall9404", "T9404", "2026-12-17 09:50:00"});
            DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrder (orderNo,peopleNum,restaurantAreaName,restaurantTableName,createTime,status) VALUES (?,2,?,?,?,1)",
                    new Object[]{"S9407", "Hall9404", "T9404", "2026-12-17 09:40:00"});
            for (String orderNo : new String[]{"S9406", "S9407"}) {
                DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrderItem (orderNo,productUid,productName,productQuantity,discountPrice,totalAmount) VALUES (?,?,?,1,5,5)",
                        new Object[]{orderNo, 9406002L, "Soup9406"});
            }
            SelfOrderGetActivity screen = openScreen();

            ClickUtil.resetGuard();
            screen.findViewById(R.id.btn_hang).performClick();
            String refused = screen.getString(R.string.combined_can_not_split);
            long deadline = System.currentTimeMillis() + 15000;
            // The refusal comes after the customer lookup, so the test waits up to 15 seconds for
            // the combined_can_not_split toast.
            while (!refused.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            area.getSdkRestaurantTables().get(0).setShowState(0);
            ClickUtil.resetGuard();
            // tv_next_order moves the screen to the other order, S9407, which has no customer.
            screen.findViewById(R.id.tv_next_order).performClick();
            ClickUtil.resetGuard();
            screen.findViewById(R.id.btn_hang).performClick();
            hung = HangReceiptHelper.getHangReceipts(area.getSdkRestaurantTables().get(0));
            assertEquals(1, hung.size());
            // The hung receipt must carry no customer, so the refused order's customer did not
            // carry over.
            assertNull(hung.get(0).getSdkCustomer());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Parses area 9404000 with its single table 9404001 in the given showState and makes it the
     * session's only area. The returned object is the one the session holds, so a later
     * setShowState on its table reaches the screen.
     */
    private static SdkRestaurantArea area(int showState) {
        SdkRestaurantArea area = new Gson().fromJson("{\"uid\":9404000,\"name\":\"Hall9404\",\"sdkRestaurantTables\":[{\"uid\":9404001,\"name\":\"T9404\",\"showState\":"
                + showState + ",\"restaurantAreaUid\":9404000}]}", SdkRestaurantArea.class);
        SessionState.restaurantAreas = Collections.singletonList(area);
        return area;
    }

    /**
     * Opens the screen through ActivityNavigator.startSelfOrderGet with false and waits up to 15
     * seconds for tv_table_name to fill. It fails unless the text starts with "Hall9404 T9404",
     * the area and table of the inserted order.
     */
    private static SelfOrderGetActivity openScreen() throws InterruptedException {
        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.startSelfOrderGet(caller, false);
        SelfOrderGetActivity screen = Robolectric.buildActivity(SelfOrderGetActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView table = screen.findViewById(R.id.tv_table_name);
        long deadline = System.currentTimeMillis() + 15000;
        while (table.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(table.getText().toString(), table.getText().toString().startsWith("Hall9404 T9404"));
        return screen;
    }
}
