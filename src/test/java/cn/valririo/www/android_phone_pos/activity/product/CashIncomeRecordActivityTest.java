/*
 * Checks that the cash income and expense record screen fetches its records from a local HTTP
 * server and lists the later record first. An in-process server answers the records query with two
 * records and keeps the request body. The base URL preference is pointed at that server and
 * reloaded before the activity is created. The test then pumps the main looper until the list has
 * an adapter, and checks the row count, the order and the page size that was asked for.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api2.ApiConfig;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.sorting.IncomeExpensesRecord;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;

@RunWith(RobolectricTestRunner.class)
public class CashIncomeRecordActivityTest {

    @Test
    public void listsTheWeeksRecordsNewestFirst() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuilder asked = new StringBuilder();
        server.createContext("/pos/v1/incomeExpenses/queryIncomeExpensesRecords", exchange -> {
            // The request body is kept so that the page size sent can be checked once the list has
            // loaded.
            asked.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Record 2 has the later datetime, so a newest-first list puts it at position 0 even
            // though the server sends it second.
            CheckTests.answer(exchange, "{\"status\":\"success\",\"result\":{\"result\":["
                    + "{\"id\":1,\"amount\":20,\"datetime\":\"2026-12-10 09:00:00\",\"typeContent\":\"Change\"},"
                    + "{\"id\":2,\"amount\":-5,\"datetime\":\"2026-12-12 10:00:00\",\"typeContent\":\"Taxi\"}]}}");
        });
        server.start();
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The reload comes after the preference write, so the activity created next uses the
            // local server's address.
            ApiConfig.reload();
            CashIncomeRecordActivity activity = Robolectric.setupActivity(CashIncomeRecordActivity.class);
            ListView list = activity.findViewById(R.id.record_ls);
            long deadline = System.currentTimeMillis() + 15000;
            // The answer arrives off the main thread, so the loop idles the main looper and sleeps
            // until the adapter is set, giving up after 15 seconds; on timeout the next line fails
            // on a null adapter.
            while (list.getAdapter() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(2, ((IncomeExpensesRecord) list.getAdapter().getItem(0)).getId());
            assertTrue(asked.toString().contains("\"pageSize\":1000"));
        } finally {
            // In finally, so the port is released even when an assertion fails; stop(0) does not
            // wait for open exchanges.
            server.stop(0);
        }
    }
}
