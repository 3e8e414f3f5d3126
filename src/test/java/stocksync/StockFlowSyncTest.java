/*
 * Serves a shop JSON file holding one stock flow through a local API server and points the API
 * base URL at that server. It then asks for the stock flows of a sync with uid 5. The callback
 * collects each answer, and the test waits for one answer and checks the flow's sync uid and
 * confirmed value.
 */
package stocksync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.settings.PreferenceStore;
import cn.garravan.valririo.sync.entity.SyncStockFlow;
import cn.valririo.www.vo.SdkSync;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class StockFlowSyncTest {
    @Test
    public void theSyncsStockFlowsComeBackFromTheCloud() throws Exception {
        File shop = Files.createTempFile("shop", ".json").toFile();
        Files.writeString(shop.toPath(), "{\"stockFlow\":[{\"syncUid\":5,\"confirmed\":1}]}");
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build the base URL.
        HttpServer server = ApiServer.start(0, Files.createTempDirectory("stockflow").toFile(), shop);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // Reloaded after the URL is stored so that the API configuration uses the new server.
            ApiConfig.reload();
            SdkSync sync = new SdkSync();
            sync.setUid(5);
            final List<ArrayList<SyncStockFlow>> answers = new ArrayList<>();
            StockFlowSyncKt.syncStockFlows(Collections.singletonList(sync), (flows, error) -> {
                answers.add(flows);
                // The callback is a Kotlin function type returning Unit, so the Java lambda has to
                // return Unit.INSTANCE.
                return Unit.INSTANCE;
            });
            long deadline = System.currentTimeMillis() + 15000;
            while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, answers.get(0).size());
            assertEquals(5, answers.get(0).get(0).getSyncUid());
            assertEquals(Integer.valueOf(1), answers.get(0).get(0).getConfirmed());
        } finally {
            server.stop(0);
        }
    }
}
