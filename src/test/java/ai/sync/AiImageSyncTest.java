/*
 * Runs the AI image learn-list sync against a local HTTP server that serves a shop JSON with two
 * images. One image's barcode matches a product inserted into the database, and the other matches
 * none. With both image files already on disk, the sync should report success and store only the
 * image whose barcode belongs to a local product. The server, the stored images and the inserted
 * product are cleared after the test.
 */
package ai.sync;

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
import java.util.Arrays;
import java.util.List;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.callback.PayListener;
import app.data.SessionState;
import app.db.AiImageCloudStore;
import app.db.DatabaseHelper;
import app.settings.PreferenceStore;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.ai.AiImageCloud;

@RunWith(RobolectricTestRunner.class)
public class AiImageSyncTest {
    private HttpServer server;
    private String outcome;

    @After
    public void tearDown() {
        server.stop(0);
        AiImageCloudStore.getInstance().deleteWhere(null, null);
        // Removes the product row the test inserts, so it does not affect other tests.
        DatabaseHelper.getDatabase().execSQL("DELETE FROM product WHERE uid=7302");
    }

    /** Download mode: the page's images (already on the device) are handed on and the rows of local products are stored. */
    @Test
    public void aLearntImagePageIsStoredForItsLocalProduct() throws Exception {
        File data = Files.createTempDirectory("ai").toFile();
        File shop = new File(data, "shop.json");
        Files.write(shop.toPath(), ("{\"aiImages\":[{\"imageId\":\"sync1\",\"barcode\":\"6902\",\"isDelete\":0,\"updatedDatetime\":\"2026-01-01 10:00:00\"},"
                + "{\"imageId\":\"sync2\",\"barcode\":\"7777\",\"isDelete\":0}]}").getBytes(StandardCharsets.UTF_8));
        // Port 0 picks a free port, which is read back to point the API base URL at this server.
        server = ApiServer.start(0, data, shop);
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ApiConfig.reload();
        SessionState.account = new ValririoAccount("shop", "pw", true);
        // Barcode 6902 matches sync1 only, while sync2's barcode 7777 has no product.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO product (uid,name,barcode,enable) VALUES (7302,'roll','6902',1)");
        new File(AiAdConfig.imageDir).mkdirs();
        for (String id : Arrays.asList("sync1", "sync2")) {
            Files.write(new File(AiAdConfig.imageDir, id).toPath(), new byte[]{1});
        }

        AiImageSync.syncLearnList(new PayListener() {
            @Override
            public void success() {
                outcome = "synced";
            }

            @Override
            public void error(String s) {
                outcome = s;
            }
        });
        // Idles the Robolectric main looper every 10 ms, so that work posted to the main thread
        // can run. It stops when a callback sets outcome or after 15 seconds.
        for (long end = System.currentTimeMillis() + 15000; outcome == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("synced", outcome);
        List<AiImageCloud> stored = AiImageCloudStore.getInstance().findByImageIds(Arrays.asList("sync1", "sync2"));
        // Only the row for the local product's barcode is stored.
        assertEquals(1, stored.size());
        assertEquals("6902", stored.get(0).getBarcode());
    }
}
