/*
 * Prints a HandoverReceipt for one shift to a local network printer device and checks its heading,
 * cashier line, order and sales figures, and pay method section. The printer bus is replaced by
 * one whose header and company lines are fixed texts, so the checked output does not depend on
 * shop settings. The shift has only one payment, 42.50 in cash, and no recharges.
 */
package app.printer;

import static app.printer.NetworkPrinterTest.read;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppState;
import app.log.EventBus;
import app.data.SessionState;
import cn.valririo.www.hardware.printer.oject.HandoverReceipt;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import standin.NetworkPrinterDevice;

/** A cashier's handover, made from the shift's data, printed at the network printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HandoverReceiptTest {
    @Test
    public void testHandoverListsShiftTotals() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        // PrinterSetup installs the bus with the shop's lines.
        AppState.printerBus = new EventBus() {
            @Override
            public ArrayList<String> buildHeaderLines(PrintUtil printUtil, boolean withAddress) {
                return printUtil.centerText("Thanks");
            }

            @Override
            public ArrayList<String> buildCompanyLines(PrintUtil printUtil) {
                return printUtil.centerText("Corner Shop");
            }
        };
        SdkCashier cashier = new SdkCashier(3L);
        cashier.setName("Ann");
        cashier.setJobNumber("007");
        CashierData shift = new CashierData(cashier);
        shift.setLoginDatetime("2026-12-17 08:00:00");
        shift.setLogoutDatetime("2026-12-17 16:00:00");
        // oddNum is printed as the order count, checked below as Orders 3.
        shift.setOddNum(3);
        // 42.50 is expected to print as 42.5, with its trailing zero dropped, in both the sales
        // line and the cash line.
        shift.setSaleAmount(new BigDecimal("42.50"));
        shift.setBackAmount(BigDecimal.ZERO);
        shift.setDelSaleAmount(BigDecimal.ZERO);
        SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
        cash.setCode(1);
        cash.setDisplayName("Cash");
        CashierTicketPayment paid = new CashierTicketPayment();
        paid.setSdkCustomerPayMethod(cash);
        paid.setAmount(new BigDecimal("42.50"));
        shift.setCashierTicketPayments(new ArrayList<>(Arrays.asList(paid)));
        File out = File.createTempFile("printer", ".bin");
        out.delete();
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new NetworkPrinter(1).print(new HandoverReceipt(shift)));
            String text = read(out);
            assertTrue(text, text.contains("Corner Shop\n"));
            assertTrue(text, text.contains("Handover data\n"));
            // The cashier line joins the cashier's name and job number with a hyphen.
            assertTrue(text, text.contains("Cashier:Ann-007\n"));
            // The (?s) flag lets .* span lines, and the space-plus pattern allows any column
            // padding between a label and its value.
            assertTrue(text, text.matches("(?s).*\nOrders +3\n.*"));
            assertTrue(text, text.matches("(?s).*\nSales +42\\.5\n.*"));
            // The recharges by pay method stand under their heading (none in this shift).
            assertTrue(text, text.matches("(?s).*\nCash sale +42\\.5\nRecharge\nGift money +0\n.*"));
        }
    }
}
