/*
 * Runs the day-statement screen against ApiServer loaded with a shop file, and against a
 * NetworkPrinterDevice that writes what it receives to a file. The shop holds one ticket from
 * today and one from yesterday, and the screen's total must include only today's. Committing
 * through DailyStatementCommitDialog with one receipt must leave a cashier summary in the server's
 * data directory and print a copy. The session and printer state the test changes is restored in
 * finally.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.AppState;
import app.data.PrinterSetup;
import app.data.SessionState;
import app.settings.AppSettings;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import standin.NetworkPrinterDevice;

/** The day's statement, computed by the API stand-in from the tickets it was sent, then committed and printed. */
@RunWith(RobolectricTestRunner.class)
public class DailyStatementActivityTest {

    @Test
    public void todaysTicketsAreSummedAndTheStatementIsCommittedUnderTheCashier() throws Exception {
        File dir = Files.createTempDirectory("daily").toFile();
        File shop = new File(dir, "shop.json");
        // Today's ticket is 12.5, paid as 10 by method 1 and 2.5 by method 3; yesterday's 99 must
        // be left out, or the total would read 111.5.
        Files.writeString(shop.toPath(), "{\"tickets\":[{\"tickets\":["
                + "{\"datetime\":\"" + LocalDate.now() + " 00:00:00\",\"totalAmount\":12.5,\"totalProfit\":4,"
                + "\"sdkTicketpayments\":[{\"payMethodCode\":1,\"amount\":10},{\"payMethodCode\":3,\"amount\":2.5}]},"
                + "{\"datetime\":\"" + LocalDate.now().minusDays(1) + " 09:00:00\",\"totalAmount\":99}]}]}");
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        // Kept so that finally can put it back, since the test installs its own cashier.
        CashierData before = SessionState.cashierData;
        SdkCashier cashier = new SdkCashier(95001);
        cashier.setName("Dora");
        SessionState.cashierData = new CashierData(cashier);
        File out = new File(dir, "printer.bin");
        try (NetworkPrinterDevice printer = new NetworkPrinterDevice(0, out)) {
            // Signed in, with the receipt printer set to this machine.
            SessionState.account = new ValririoAccount("shop", "pw", true);
            SessionState.sdkUser = new SdkUser();
            AppSettings.setPrinterIpInfo("127.0.0.1");
            // The printer device's own port, so the receipt reaches the file-backed device.
            AppState.printerPort = printer.getPort();
            AppState.printerBus = null;
            PrinterSetup.initPrinterConfig();
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The reload makes later API calls use the new base URL.
            ApiConfig.reload();
            DailyStatementActivity screen = Robolectric.buildActivity(DailyStatementActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DailyStatementActivity.class)).setup().get();
            ListView list = screen.findViewById(R.id.list_view);
            CheckTests.until(() -> list.getAdapter());
            TextView total = list.getAdapter().getView(0, null, list).findViewById(R.id.info_tv);
            assertTrue(total.getText().toString(), total.getText().toString().endsWith("12.5"));
            // The period starts at today's midnight, the part before the range separator.
            assertEquals(LocalDate.now() + " 00:00", ((TextView) screen.findViewById(R.id.datetime_tv)).getText().toString().split(" ~ ")[0]);

            screen.findViewById(R.id.daily_statement_commit_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment commit = (DialogFragment) screen.getFragmentManager().findFragmentByTag(DailyStatementCommitDialog.class.getName());
            // ClickUtil's guard is reset before the dialog's options are clicked.
            ClickUtil.resetGuard();
            // One receipt is chosen, then ok commits the statement.
            commit.getDialog().findViewById(R.id.print_one_receipt_ll).performClick();
            commit.getDialog().findViewById(R.id.ok_btn).performClick();
            File kept = new File(dir, "data/dailycashiersummary.json");
            // Waits until the server has written the summary into its data directory.
            CheckTests.until(() -> kept.exists() ? kept : null);
            String summary = Files.readString(kept.toPath());
            // Cash is 10: only the method-1 payment counts, not the 2.5 paid by the other method.
            assertTrue(summary, summary.contains("\"cashierUid\":95001") && summary.contains("\"totalAmountCash\":10"));
            // The copy, posted on the app's bus, reaches the receipt printer.
            for (int i = 0; i < 300 && !printed(out).contains(":12.5"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(printed(out), printed(out).contains(":12.5"));
        } finally {
            // Restores the printer address and the cashier, and stops the server, so later tests
            // start from their own setup.
            AppState.printerIpInfo = "";
            SessionState.cashierData = before;
            server.stop(0);
        }
    }

    private static String printed(File out) throws Exception {
        return out.exists() ? new String(Files.readAllBytes(out.toPath())) : "";
    }
}
