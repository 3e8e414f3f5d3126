/*
 * Runs ApiRequest end to end against an HttpServer on the loopback address. The send helper points
 * the base-URL setting at that server and queues one request with uid 7. It then pumps the main
 * looper until the response listener fires and checks the exact body and path that reached the
 * server. The three tests feed different JSON answers through send and check how each becomes an
 * ApiRespondData: a typed result, the server's error messages and code, and a result kept as
 * parsed JSON when no result class is given.
 */
package api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.settings.PreferenceStore;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /** Sends one request to a server on this machine, named by the "apiBaseUrl" setting. */
    private ApiRespondData send(String answer, Class<?> resultClass) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> body = new AtomicReference<>();
        server.createContext("/", exchange -> {
            // The request body and URI are joined into one string, so a single comparison checks
            // both, e.g. {"uid":7} followed by /pos/v1/x.
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + exchange.getRequestURI());
            CheckTests.answer(exchange, answer);
        });
        server.start();
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort());
            // The stored setting is reloaded so that ApiConfig.baseUrl already holds the new
            // address when buildUrl reads it.
            ApiConfig.reload();
            Map<String, Object> params = new HashMap<>();
            params.put("uid", 7);
            AtomicReference<ApiRespondData> got = new AtomicReference<>();
            // The tag "t" comes back on the response through getTag.
            ApiRequest<?> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/x"), params, resultClass, "t");
            request.setResponseListener(got::set);
            ManagerApp.getRequestQueue().add(request);
            // Under Robolectric, delivery goes through the main looper, which runs only when idled
            // here; after 15 seconds got stays null and the body assertion reports the failure.
            long deadline = System.currentTimeMillis() + 15000;
            while (got.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("{\"uid\":7}/pos/v1/x", body.get());
            return got.get();
        } finally {
            // Stopping in finally frees the port even when an assertion throws.
            server.stop(0);
        }
    }

    @Test
    public void answerIsParsedIntoTheResultClass() throws Exception {
        ApiRespondData data = send("{\"status\":\"success\",\"result\":[3,4]}", Integer[].class);
        assertTrue(data.isSuccess());
        assertEquals(4, (int) ((Integer[]) data.getResult())[1]);
        assertEquals("t", data.getTag());
    }

    @Test
    public void errorAnswerCarriesTheServerMessages() throws Exception {
        ApiRespondData data = send("{\"status\":\"error\",\"messages\":[\"a\",\"b\"],\"errorCode\":5}", null);
        assertFalse(data.isSuccess());
        // The two server messages come back joined by a newline.
        assertEquals("a\nb", data.getAllErrorMessage());
        assertEquals(5, (int) data.getErrorCode());
    }

    @Test
    public void answerWithoutResultClassKeepsItsResult() throws Exception {
        ApiRespondData data = send("{\"status\":\"success\",\"result\":{\"uid\":9}}", null);
        // With no result class the JSON object is kept as a Map, and its number comes back as the
        // double 9.0 rather than the integer 9.
        assertEquals(9.0, ((java.util.Map<?, ?>) data.getResult()).get("uid"));
    }
}
