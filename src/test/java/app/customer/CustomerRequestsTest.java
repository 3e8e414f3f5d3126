/*
 * Serves the list of allowed codes [1,5] from a local server. The test shows that
 * isPayMethodAllowed gives false for 5 before the fetch. Once fetchAllowAuthMutiCode has filled
 * SessionState.allowAuthMutiCodes, it gives true for 5 and false for 2, which is not in the list.
 */
package app.customer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

import api2.ApiConfig;
import app.data.SessionState;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;

@RunWith(RobolectricTestRunner.class)
public class CustomerRequestsTest {

    @Test
    public void fetchedCodesDecideWhichPayMethodsMayNameACustomer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path has a handler, and HttpServer answers any other path with 404.
        server.createContext("/pos/V1/Customer/GetAllowAuthMutiCode", exchange -> {
            CheckTests.answer(exchange, "{\"status\":\"success\",\"result\":[1,5]}");
        });
        server.start();
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            assertFalse(CustomerRequests.isPayMethodAllowed(5));
            CustomerRequests.fetchAllowAuthMutiCode();
            long deadline = System.currentTimeMillis() + 15000;
            // The loop stops once the fetch has stored the codes, or after 15 seconds, in which
            // case the next assertion fails.
            while (SessionState.allowAuthMutiCodes == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(CustomerRequests.isPayMethodAllowed(5));
            assertFalse(CustomerRequests.isPayMethodAllowed(2));
        } finally {
            // Stopping in finally frees the port even when an assertion throws.
            server.stop(0);
        }
    }
}
