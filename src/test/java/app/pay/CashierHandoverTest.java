/*
 * Covers the end of a cashier's shift. The first test checks that a return recorded through
 * CashierData.saveReceiptData cancels the tax and take-out amounts of a matching sale. The second
 * runs CashierHandover.handoverCashier with no active network and then reads the handover row it
 * stores. It then ends the session with clearCashierSession and reads the handover receipt that a
 * local network printer device writes to a temp file, waiting on it with a polling loop.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;

import app.data.AppState;
import app.data.PrinterSetup;
import app.data.SessionState;
import app.db.CashierDao;
import app.db.DatabaseHelper;
import app.db.HandoverTable;
import app.settings.AppSettings;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import standin.NetworkPrinterDevice;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashierHandoverTest {
    @Test
    public void aReturnTakesItsTaxAndTakeOutAmountOffTheShift() {
        // The two saveReceiptData calls differ only in their second flag, which the test name
        // treats as marking a return, so the shift's totals are expected to net to zero.
        CashierData data = new CashierData(new SdkCashier(72L));
        data.saveReceiptData(false, false, new BigDecimal("110"), null, "W1", new BigDecimal("10"), null, null, 7201L, null, null);
        data.saveReceiptData(false, true, new BigDecimal("110"), null, "W1", new BigDecimal("10"), null, null, 7202L, null, null);
        assertEquals(0, BigDecimal.ZERO.compareTo(data.getTaxAmount()));
        assertEquals(0, BigDecimal.ZERO.compareTo(data.getTakeOutOrderAmount()));
    }

    @Test
    public void anOfflineHandoverIsRecordedWithTheShiftsTotals() throws Exception {
        // The cashier is inserted with SQL and read back through CashierDao, so the session holds
        // the stored cashier with uid 71.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO cashier (uid,jobNumber,password,enable) VALUES (71,'071','pw',1)");
        SdkCashier cashier = CashierDao.getInstance().query("uid=?", new String[]{"71"}).get(0);
        SessionState.cashierData = new CashierData(cashier);
        // A fixed login time is set so that the handover row's start time can be compared exactly.
        SessionState.cashierData.setLoginDatetime("2026-01-01 08:00:00");
        // The shift's one sale, 8 in cash, added as the checkout adds it.
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethod("Cash");
        cash.setPayMethodCode(1);
        cash.setAmount(new BigDecimal("8"));
        // The shift has one sale of 8, paid in cash, recorded through saveReceiptData.
        SessionState.cashierData.saveReceiptData(false, false, new BigDecimal("8"), Arrays.asList(cash), null, null, null, null, 7101L, null, null);
        // Signed in, the receipt printer set to this machine.
        SessionState.account = new ValririoAccount("shop", "pw", true);
        SessionState.sdkUser = new SdkUser();
        AppSettings.setPrinterIpInfo("127.0.0.1");
        PrinterSetup.initPrinterConfig();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network puts the device offline for this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        File out = File.createTempFile("printer", ".bin");
        try (NetworkPrinterDevice printer = new NetworkPrinterDevice(0, out)) {
            AppState.printerPort = printer.getPort();

            CashierHandover.handoverCashier(RuntimeEnvironment.getApplication(), null, "t");

            SdkHandover row = HandoverTable.getInstance().getLatestByCashierUid(71);
            assertEquals(1, row.getAction());
            assertEquals(0, row.getStatus());
            assertEquals("2026-01-01 08:00:00", row.getStartDatetime());
            // One order and a sale amount of 8 show that the saved totals come from the one sale
            // recorded above.
            assertEquals(1, row.getCashierData().getOddNum());
            assertTrue(new BigDecimal("8").compareTo(row.getCashierData().getSaleAmount()) == 0);
            // The session ends with the handover receipt: one order, the sale's amount, the logout time.
            CashierHandover.clearCashierSession(true);
            // Printing runs in the background, so the file is polled every 50 ms, up to 300 times
            // (about 15 seconds), until the receipt's "Other income" line appears.
            for (int i = 0; i < 300 && !new String(Files.readAllBytes(out.toPath())).contains("Other income"); i++) {
                Thread.sleep(50);
            }
            String text = new String(Files.readAllBytes(out.toPath()));
            // The (?s) flag lets ".*" run across lines, so each pattern finds a whole line
            // anywhere in the receipt.
            assertTrue(text, text.matches("(?s).*\nOrders +1\n.*"));
            assertTrue(text, text.matches("(?s).*\nBusiness income +8\\.00\n.*"));
            assertTrue(text, text.contains("To:" + row.getEndDatetime() + "\n"));
        } finally {
            // AppState.printerIpInfo is static, so it is cleared to keep the printer address from
            // reaching later tests.
            AppState.printerIpInfo = "";
        }
    }
}
