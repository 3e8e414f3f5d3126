/*
 * Exercises table ordering on the shared SessionState. Opening a table loads its status into the
 * selling state and starts the take-order screen. Hanging that order stores a receipt on the
 * table, both in memory and in the database, and removing it by same id deletes the row. A second
 * test sends a hung table order to a kitchen display on loopback and reads the JSON it kept. A
 * third checks that an empty guider list still lets a table open.
 */
package app.pos.tableorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.data.AppState;
import app.data.PrinterSetup;
import app.data.SessionState;
import app.db.HangReceiptDao;
import app.data.SettingsLoader;
import app.settings.AppSettings;
import app.settings.HangReceiptManager;
import app.ticket.calc.SellingData;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTakeOrderActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkRestaurantTable;
import standin.KdsDevice;

/** A table is opened for ordering, the order taken on it is saved as a hung receipt on that table, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class TableOrderTest {

    @Test
    public void anOpenedTablesOrderIsSavedOnThatTable() throws Exception {
        // The shop's areas with their tables come with the sign-in.
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("areas").toFile(),
                "{\"restaurantAreas\":[{\"uid\":50,\"name\":\"Hall\",\"sdkRestaurantTables\":[{\"uid\":501,\"name\":\"A1\",\"restaurantAreaUid\":50}]}]}");
        // The server is only needed for the sign-in, which has already filled
        // SessionState.restaurantAreas from the JSON above.
        server.stop(0);
        SdkRestaurantTable table = SessionState.restaurantAreas.get(0).getSdkRestaurantTables().get(0);
        TableStatus status = new TableStatus();
        status.setPeopleCount(3);
        status.setRemark("window");
        // openTable is expected to copy these values, 3 people and the remark, into the selling
        // state checked below.
        table.setTableStatus(status);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        TableOrderKt.openTable(activity, table, 0L, false);

        SellingData state = SessionState.sellingManager.sellingState;
        assertSame(table, state.tables.get(0));
        assertEquals(3, state.peopleNum);
        assertEquals("window", state.remark);
        // Opening the table must also assign its status a uid other than 0.
        assertNotEquals(0L, table.getTableStatus().getUid());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvvoVelTakeOrderActivity.class.getName(), next.getComponent().getClassName());

        Product dish = new Product();
        dish.setQty(java.math.BigDecimal.ONE);
        state.products.add(dish);
        SettingsLoader.fiscalMode = 0;
        // Hangs the state's products on its tables; the 3 given here is the count asserted on the
        // saved receipt below.
        HangReceiptManager.hangOnTables("", state, 3, state.tables);

        HangReceipt saved = null;
        // Receipts are grouped by same id, so every group is scanned for the one whose first table
        // has uid 501, the table from the sign-in JSON; if none matches, saved stays null and the
        // database check fails.
        for (java.util.List<HangReceipt> receipts : SessionState.sameIdReceipts.values()) {
            for (HangReceipt receipt : receipts) {
                if (receipt.getSdkRestaurantTables().get(0).getUid() == 501L) {
                    saved = receipt;
                    assertEquals(3, receipt.getCnt());
                }
            }
        }
        // The receipt must be in the database as well, not only in the in-memory map.
        assertEquals(true, HangReceiptDao.getInstance().existsByUid(saved.getUid()));

        // Deleting the table's receipt removes it with its items.
        HangReceiptManager.removeHangReceiptsBySameIds(Collections.singletonList(saved.getSameId()), true);
        assertEquals(false, HangReceiptDao.getInstance().existsByUid(saved.getUid()));
    }

    /** With kitchen printer 0 a kitchen display (device type 1), a table's order reaches the display as its kitchen order's JSON. */
    @Test
    public void aTablesOrderReachesTheKitchenDisplay() throws Exception {
        // The device writes what it receives into this file, which is polled below.
        File got = File.createTempFile("kds", ".json");
        try (KdsDevice kds = new KdsDevice(0, got)) {
            AppSettings.setKitchenPrinterIpInfo("127.0.0.1");
            // Kitchen printer 0 becomes device type 1, a kitchen display; the loopback address and
            // the device's port route the job to it.
            AppSettings.setKitchenPrinterDeviceType(0L, 1);
            AppState.printerPort = kds.getPort();
            SessionState.account = new ValririoAccount("demo", "demo123", true);
            SessionState.sdkUser = new SdkUser();
            SessionState.cashierData = new CashierData(new SdkCashier(1L));
            PrinterSetup.initPrinterConfig();
            SdkRestaurantTable table = new SdkRestaurantTable();
            table.setUid(502L);
            table.setName("B2");
            table.setRestaurantAreaName("Hall");
            SdkProduct noodles = new SdkProduct(9521001L);
            noodles.setName("Noodles");
            noodles.setSellPrice(BigDecimal.TEN);
            SessionState.sellingManager = new SellingManager();
            SellingData state = SessionState.sellingManager.sellingState;
            state.products.add(new Product(noodles, BigDecimal.ONE));
            SettingsLoader.fiscalMode = 0;
            HangReceiptManager.hangOnTables("", state, 2, new ArrayList<>(Collections.singletonList(table)));

            // The display keeps the JSON line, answers, and the printer logs the answer it read.
            String json = "";
            boolean answered = false;
            // Polls for at most 100 rounds of 50 ms, about five seconds, until the POS log shows a
            // KDS message ending in receiveSuccess; the file is re-read each round, so json holds
            // its latest content.
            for (int i = 0; i < 100 && !answered; i++) {
                Thread.sleep(50);
                json = new String(Files.readAllBytes(got.toPath()), "GB18030");
                answered = ShadowLog.getLogsForTag("POS").stream().anyMatch(log -> log.msg.startsWith("KDS") && log.msg.endsWith("receiveSuccess"));
            }
            KitchenOrder order = GsonUtil.getGson().fromJson(json.split("\n")[0], KitchenOrder.class);
            // The expected numberName joins the table's area name and its name with a hyphen: Hall
            // and B2 give Hall-B2. On failure the received JSON is printed as the message.
            assertTrue(json, answered && order.getIsKdsJob() && json.contains("\"name\":\"Noodles\"") && json.contains("\"numberName\":\"Hall-B2\""));
        } finally {
            // Settings and AppState fields are reset even when the test fails, so later tests in
            // the same run do not send kitchen jobs to a display.
            AppSettings.setKitchenPrinterIpInfo("");
            AppSettings.setKitchenPrinterDeviceType(0L, 0);
            AppState.kitchenPrinterIpInfo = "";
            AppState.kitchenPrinterDeviceType0 = 0;
            AppState.kdsPrinter = null;
        }
    }

    /** A table whose status came with an empty guider list opens like any other. */
    @Test
    public void aTableWithAnEmptyGuiderListOpens() {
        SessionState.sellingManager = new SellingManager();
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(503L);
        table.setName("C3");
        TableStatus status = new TableStatus();
        // An empty JSON array string, the case this test is about.
        status.setGuiders("[]");
        table.setTableStatus(status);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        TableOrderKt.openTable(activity, table, 0L, false);

        assertSame(table, SessionState.sellingManager.sellingState.tables.get(0));
        assertEquals(EvvoVelTakeOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
