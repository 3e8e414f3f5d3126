/*
 * Checks that PrinterSetup.initPrinterConfig installs a printer bus whose company line comes from
 * the signed-in shop. The test signs in an account and puts the shop user and a closed cashier
 * shift on SessionState. It then clears AppState.printerBus, runs the setup, prints a
 * HandoverReceipt for the shift to a local NetworkPrinterDevice, and looks for Corner Shop in what
 * the device wrote.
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

import app.data.AppState;
import app.data.PrinterSetup;
import app.data.SessionState;
import cn.valririo.www.hardware.printer.oject.HandoverReceipt;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import standin.NetworkPrinterDevice;

/** Once signed in, PrinterSetup installs the printing bus: receipts are headed with the shop's name. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest {
    @Test
    public void testReceiptsCarryTheShopFromTheSession() throws Exception {
        SessionState.account = new ValririoAccount("demo", "demo123", true);
        SdkUser shop = new SdkUser();
        shop.setCompany("Corner Shop");
        SessionState.sdkUser = shop;
        SdkCashier cashier = new SdkCashier(3L);
        cashier.setName("Ann");
        CashierData shift = new CashierData(cashier);
        shift.setLoginDatetime("2026-12-17 08:00:00");
        shift.setLogoutDatetime("2026-12-17 16:00:00");
        // Zero sales, returns and deleted sales plus an empty payment list leave none of the
        // shift's amounts or payments unset.
        shift.setSaleAmount(BigDecimal.ZERO);
        shift.setBackAmount(BigDecimal.ZERO);
        shift.setDelSaleAmount(BigDecimal.ZERO);
        shift.setCashierTicketPayments(new ArrayList<>());
        SessionState.cashierData = shift;
        // Cleared so the company line can only come from the bus initPrinterConfig installs, since
        // a bus left by another test may already print Corner Shop.
        AppState.printerBus = null;
        PrinterSetup.initPrinterConfig();
        File out = File.createTempFile("printer", ".bin");
        out.delete();
        // Same pattern as print in PrintJobsTest: a free port, the address aimed at it, and the
        // file read while the device is open.
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new NetworkPrinter(1).print(new HandoverReceipt(shift)));
            String text = read(out);
            assertTrue(text, text.contains("Corner Shop\n"));
        }
    }
}
