/*
 * Prints CashierSummaryPrinter jobs, built from summaries parsed with Gson, to a local network
 * printer device and checks the text received. The first test checks the header lines and that a
 * pay method is named by looking up its code in SessionState.payMethods. The second checks that a
 * list of category sales adds its own section. Both tests set the context, user and cashier data
 * in SessionState before printing.
 */
package app.printer;

import static app.printer.NetworkPrinterTest.read;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppState;
import app.data.SessionState;
import cn.valririo.www.hardware.printer.oject.CashierSummaryPrinter;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.CashierSummaryDetail;
import cn.valririo.www.vo.CategorySaleSummary;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.Gson;
import standin.NetworkPrinterDevice;

/** The day's summary report, made from the server's summary, printed at the network printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashierSummaryPrinterTest {
    @Test
    public void testSummaryNamesPayMethodsByCode() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        SessionState.sdkUser = new Gson().fromJson("{\"company\":\"Corner Shop\"}", SdkUser.class);
        SessionState.cashierData = new CashierData();
        SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
        cash.setCode(1);
        cash.setDisplayName("Cash");
        // Put at the head of the shared list. The summary below refers to the method by code 1
        // only, so the printed name Cash has to come from this entry.
        SessionState.payMethods.add(0, cash);
        // startDate and endDate carry seconds, which the header is expected to drop: 08:00:00
        // prints as 08:00.
        CashierSummaryDetail summary = new Gson().fromJson("{\"startDate\":\"2026-12-17 08:00:00\","
                + "\"endDate\":\"2026-12-17 16:00:00\",\"totalAmount\":42.5,\"totalQuantity\":3,"
                + "\"totalProfit\":10,\"totalAmountPassProduct\":0,\"totalRechargeMoney\":0,\"totalGiftMoney\":0,"
                + "\"inStoreTicketCount\":3,\"outStoreTicketCount\":0,\"inStorePeopleCount\":3,"
                + "\"inStoreSpendTotalAmount\":42.5,\"inStoreAverageSpend\":14.17,\"spendOutStoreTotalAmount\":0,"
                + "\"paymethodSummary\":[{\"payMethodCode\":1,\"sellQuantity\":3,\"sellAmount\":42.5}]}",
                CashierSummaryDetail.class);
        File out = File.createTempFile("printer", ".bin");
        out.delete();
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new NetworkPrinter(1).print(new CashierSummaryPrinter(summary)));
            String text = read(out);
            assertTrue(text, text.contains("\nStore name: Corner Shop\nStart time: 2026-12-17 08:00\nEnd time: 2026-12-17 16:00\n"));
            assertTrue(text, text.contains("Cash"));
        } finally {
            // Removes the added method so other tests see the shared list as it was before.
            SessionState.payMethods.remove(cash);
        }
    }

    @Test
    public void testSummaryListsCategorySales() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        SessionState.sdkUser = new Gson().fromJson("{\"company\":\"Corner Shop\"}", SdkUser.class);
        SessionState.cashierData = new CashierData();
        CashierSummaryDetail summary = new Gson().fromJson("{\"startDate\":\"2026-12-17 08:00:00\","
                + "\"endDate\":\"2026-12-17 16:00:00\",\"inStoreTicketCount\":0,\"outStoreTicketCount\":0,"
                + "\"inStorePeopleCount\":0}", CashierSummaryDetail.class);
        // Gson parses the JSON array into an array, which is wrapped as a fixed-size list; its one
        // category, Drinks, sold 2 for 7.
        List<CategorySaleSummary> categories = Arrays.asList(new Gson().fromJson(
                "[{\"quantity\":2,\"sdkCategory\":{\"name\":\"Drinks\"},\"totalAmount\":7}]", CategorySaleSummary[].class));
        File out = File.createTempFile("printer", ".bin");
        out.delete();
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            // This two-argument constructor takes the category list alongside the summary, which
            // is what makes the category section appear.
            assertTrue(new NetworkPrinter(1).print(new CashierSummaryPrinter(summary, categories)));
            String text = read(out);
            assertTrue(text, text.contains("Category sales"));
            assertTrue(text, text.contains("Drinks"));
        }
    }
}
