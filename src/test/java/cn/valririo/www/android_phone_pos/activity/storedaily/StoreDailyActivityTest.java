/*
 * Runs StoreDailyActivity against an ApiServer on a free local port; ApiConfig is pointed at that
 * server through PreferenceStore and reload() before any screen is opened. The first test seeds
 * shop.json with tickets, opens the screen through ActivityNavigator and reads the summary rows
 * straight from the ListView's adapter. It then answers the date picker with yesterday and waits
 * for the list to refill. The second test serves appdownloadurl.json and waits for the install
 * intent of the downloaded apk. Both tests stop the server in finally, and the helpers poll the
 * main looper with a deadline because the list fills only after the HTTP answer has been handled.
 */
package cn.valririo.www.android_phone_pos.activity.storedaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/** The shop's day summary, fetched from the API stand-in for today, then for a date picked. */
@RunWith(RobolectricTestRunner.class)
public class StoreDailyActivityTest {

    @Test
    public void showsTodaysSalesThenThePickedDays() throws Exception {
        File dir = Files.createTempDirectory("storedaily").toFile();
        File shop = new File(dir, "shop.json");
        // Today has a sale of 15 whose items add to 4 + 2 = 6 pieces, and a refund of -2.5 that
        // returns 2 pieces. The ticket dated yesterday at 99 must stay out of today's figures, so
        // today's total is 15 - 2.5 = 12.5.
        Files.writeString(shop.toPath(), "{\"tickets\":[{\"tickets\":["
                + "{\"datetime\":\"" + LocalDate.now() + " 08:00:00\",\"totalAmount\":15,\"ticketItems\":[{\"quantity\":4},{\"quantity\":2}]},"
                + "{\"datetime\":\"" + LocalDate.now() + " 08:30:00\",\"totalAmount\":-2.5,\"refund\":1,\"ticketItems\":[{\"quantity\":-2}]},"
                + "{\"datetime\":\"" + LocalDate.now().minusDays(1) + " 09:00:00\",\"totalAmount\":99}]}]}");
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort() to build the base URL.
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // reload() follows putString so that requests from the screen go to this server's URL.
            ApiConfig.reload();
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityNavigator.openStoreDaily(caller);
            // The navigator only records the started intent; the test builds StoreDailyActivity
            // from that intent itself, so the extras the navigator adds reach the screen.
            Intent opened = shadowOf(caller).getNextStartedActivity();
            StoreDailyActivity screen = Robolectric.buildActivity(StoreDailyActivity.class, opened).setup().get();
            ListView list = screen.findViewById(R.id.list_view);
            // Row 0 holds the day's total, and 12.5 is the sale less the refund.
            assertTrue(awaitTotal(list, "12.5"));
            // The day's receipts: one sale (row 2), one refund (row 5).
            for (int row : new int[]{2, 5}) {
                assertEquals(screen.getString(R.string.sum_orders, "1"), info(list, row));
            }
            // 6 pieces sold less 2 returned (row 1), the 2 returned (row 6) for 2.5 (row 7).
            assertEquals(screen.getString(R.string.buy_count_cnt, "4"), info(list, 1));
            assertEquals(screen.getString(R.string.buy_count_cnt, "2"), info(list, 6));
            assertTrue(info(list, 7).endsWith("2.5"));

            // Removing the adapter makes awaitTotal wait for the new day's answer instead of
            // returning at once on today's rows.
            list.setAdapter(null);
            String yesterday = LocalDate.now().minusDays(1).toString();
            screen.findViewById(R.id.datetime_ll).performClick();
            // The picker activity is never built; the screen gets a RESULT_OK as if the picker had
            // answered, with yesterday under "defaultStartDatetime".
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("defaultStartDatetime", yesterday));
            // Only the 99 ticket falls on yesterday, and awaitTotal also accepts the form "99.00".
            assertTrue(awaitTotal(list, "99"));
            assertTrue(yesterday.equals(((TextView) screen.findViewById(R.id.start_date_tv)).getText().toString()));
        } finally {
            server.stop(0);
        }
    }

    /** "Download app" asks the API stand-in for the app's address by type and hands the downloaded apk to the installer. */
    @Test
    public void theAppIsDownloadedFromTheAddressTheServerGives() throws Exception {
        File dir = Files.createTempDirectory("storedailyapp").toFile();
        // A null shop file here; the download address is served from appdownloadurl.json in dir,
        // which is written once the port is known.
        HttpServer server = ApiServer.start(0, dir, null);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The entry of type 3 points back at this same server, so the apk download is served
            // locally too.
            Files.writeString(new File(dir, "appdownloadurl.json").toPath(), "[{\"type\":3,\"url\":\"" + base + "d/myshop.apk\"}]");
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, base);
            ApiConfig.reload();
            StoreDailyActivity screen = Robolectric.buildActivity(StoreDailyActivity.class).setup().get();
            screen.findViewById(R.id.download_btn).performClick();
            Intent install = null;
            // The main looper is idled until an activity is started or 10 seconds pass. If none is
            // started, install stays null and the next line fails with a NullPointerException.
            for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(screen).getNextStartedActivity();
            }
            // The installer is reached through ACTION_VIEW on a URI whose path ends with the
            // downloaded file's name.
            assertTrue(Intent.ACTION_VIEW.equals(install.getAction()) && install.getData().getPath().endsWith("/myshop.apk"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Builds row row of the adapter afresh, with no view to reuse, and returns the text of its
     * info_tv. Rows count from 0, and row 0 is the total.
     */
    private static String info(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.info_tv)).getText().toString();
    }

    /**
     * Returns as soon as an adapter exists, true only if row 0 ends with amount or with amount
     * plus ".00" (for example "99.00" for "99"). It does not wait on if the adapter shows a
     * different total, and returns false only after 10 seconds without an adapter.
     */
    private static boolean awaitTotal(ListView list, String amount) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null) {
                String total = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.info_tv)).getText().toString();
                return total.endsWith(amount) || total.endsWith(amount + ".00");
            }
            Thread.sleep(10);
        }
        return false;
    }
}
