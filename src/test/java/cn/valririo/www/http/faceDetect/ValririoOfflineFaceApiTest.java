/*
 * Syncs every customer's face feature from a local server that serves shop.json, then checks that
 * the device's feature store holds both customers and records the update time as the last sync
 * time. The base URL is written to preferences and ApiConfig reloaded so the request goes to that
 * server. The listener's success or error sets outcome, which the test waits on by idling the main
 * looper.
 */
package cn.valririo.www.http.faceDetect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.settings.PreferenceStore;
import cn.valririo.www.mo.ValririoAccount;
import db.FaceFeatureManager;

@RunWith(RobolectricTestRunner.class)
public class ValririoOfflineFaceApiTest {
    private HttpServer server;
    /**
     * Set by the listener: "synced" on success, or the error message; null means no answer has
     * come yet.
     */
    private String outcome;

    /**
     * Runs after each test, so the server started inside it is stopped even when an assertion
     * fails.
     */
    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The customers' faces the API stand-in holds are kept on the device; one without a feature too, as sent. */
    @Test
    public void theCustomersFacesAreFetchedAndKept() throws Exception {
        File data = Files.createTempDirectory("face").toFile();
        File shop = new File(data, "shop.json");
        Files.write(shop.toPath(), ("{\"customerFace\":[{\"customerUid\":\"501\",\"feature\":\"AQID\",\"updateTime\":\"2026-01-01 10:00:00\"},"
                + "{\"customerUid\":\"502\",\"feature\":\"\"}]}").getBytes(StandardCharsets.UTF_8));
        server = ApiServer.start(0, data, shop);
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // ApiConfig is reloaded after the preference is written so the new base URL is picked up.
        ApiConfig.reload();
        SessionState.account = new ValririoAccount("shop", "pw", true);

        ValririoOfflineFaceApi.INSTANCE.queryAllFaceInfo(new QueryFaceApiListener() {
            @Override
            public void success() {
                outcome = "synced";
            }

            @Override
            public void error(String msg) {
                outcome = msg;
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        // Waits up to 15 seconds, idling the main looper every 10 ms so that posted callbacks run.
        for (long end = System.currentTimeMillis() + 15000; outcome == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("synced", outcome);
        assertEquals(2, FaceFeatureManager.getInstance().getCount());
        // The last sync time is the update time of customer 501, the only customer that has one.
        assertEquals("2026-01-01 10:00:00", FaceFeatureManager.getInstance().getLastSyncTime());
    }
}
