/*
 * Checks that a stale currency is uploaded. A local HTTP server records the path and body of the
 * request it receives and answers success, and the client's last upload time must then be set. The
 * wait loop ends once that stored time leaves zero.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import api2.ApiConfig;
import app.settings.AppSettings;
import app.settings.PreferenceStore;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;

@RunWith(RobolectricTestRunner.class)
public class CurrencyLocationTest {

    @Test
    public void staleCurrencyIsUploadedAndTheTimeKeptOnSuccess() throws Exception {
        // Binding to port 0 lets the system pick a free port, which the base URL below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> sent = new AtomicReference<>();
        server.createContext("/", exchange -> {
            // The URI and body are stored in one string so that a single contains check can cover
            // both the path and the currency code.
            sent.set(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            CheckTests.answer(exchange, "{\"status\":\"success\"}");
        });
        server.start();
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            // The upload finishes later, so the loop below idles the main looper until the success
            // handler stores the upload time, for at most 15 seconds.
            CurrencyLocationKt.syncCurrencyIfStale("EUR");
            long deadline = System.currentTimeMillis() + 15000;
            while (AppSettings.getClientLastUploadCurrencyInfoDate() == 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            server.stop(0);
        }
        // The recorded request is passed as the failure message, so a wrong path or body is shown.
        assertTrue(sent.get(), sent.get().contains("location/modify/currency") && sent.get().contains("EUR"));
        assertTrue(AppSettings.getClientLastUploadCurrencyInfoDate() > 0);
    }
}
