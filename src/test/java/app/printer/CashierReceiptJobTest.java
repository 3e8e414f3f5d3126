/*
 * Seeds the cashier, category, product, ticket, ticket item and payment tables directly. It then
 * prints a CashierReceiptJob for that cashier to a local network printer device and checks the
 * category totals and the pay method line in the received text. Of three tickets for cashier
 * 9490207, two fall after the login time and one before it, and one of the later two is a refund.
 */
package app.printer;

import static app.printer.NetworkPrinterTest.read;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppState;
import app.db.CashierDao;
import app.db.DatabaseHelper;
import cn.valririo.www.hardware.printer.oject.CashierReceiptJob;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import standin.NetworkPrinterDevice;

/** The cashier's receipt: its sales per category since login, read from the ticket tables, at the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashierReceiptJobTest {
    @Test
    public void testCategoryTotalsCountRefundsNegativeAndSkipEarlierTickets() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        DatabaseHelper.getDatabase().execSQL("INSERT INTO cashier (uid,jobNumber,name,enable) VALUES (9490207,'007','Ann',1)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO category (uid,name) VALUES (9490203,'Drinks')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,categoryUid) VALUES (9490230,'Tea',9490203)");
        // Each string fills uid, sn, datetime and refund, and the loop appends cashier 9490207 and
        // reversed 0. The third ticket predates the login time set below, so its 9 items for 99
        // must not count.
        String[] tickets = {"9490201,'s9490201','2026-01-01 09:00:00',0", "9490202,'s9490202','2026-01-01 10:00:00',1", "9490203,'s9490203','2025-12-31 10:00:00',0"};
        for (String t : tickets) {
            DatabaseHelper.getDatabase().execSQL("INSERT INTO ticket (uid,sn,datetime,refund,cashierUid,reversed) VALUES (" + t + ",9490207,0)");
        }
        DatabaseHelper.getDatabase().execSQL("INSERT INTO ticketitem (uid,ticketUid,productUid,quantity,totalAmount) VALUES (9490211,9490201,9490230,'3','12'),(9490212,9490202,9490230,'1','4'),(9490213,9490203,9490230,'9','99')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO payment (sn,payMethod,amount) VALUES ('s9490201','Card',12)");
        SdkCashier cashier = CashierDao.getInstance().query("uid=?", new String[]{"9490207"}).get(0);
        CashierData data = new CashierData(cashier);
        data.setLoginDatetime("2026-01-01 08:00:00");
        data.setSaleAmount(BigDecimal.ZERO);
        data.setBackAmount(BigDecimal.ZERO);
        data.setCashierTicketPayments(new ArrayList<>());
        File out = File.createTempFile("printer", ".bin");
        // Deleting the temp file lets read poll until the device creates it afresh, since read
        // treats a missing file as empty text.
        out.delete();
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new NetworkPrinter(1).print(new CashierReceiptJob(data)));
            // Runs of spaces are collapsed, so the checks do not depend on column padding.
            String text = read(out).replaceAll(" +", " ");
            assertTrue(text, text.contains("Drinks"));
            // Quantity 2.00 is 3 sold minus 1 refunded, and amount 8.00 is 12 minus 4; counting
            // the earlier ticket as well would give 11 and 107.
            assertTrue(text, text.contains(" 2.00\n"));
            assertTrue(text, text.contains(" 8.00\n"));
            assertTrue(text, text.contains("Card 12.00"));
        }
    }
}
