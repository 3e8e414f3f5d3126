/*
 * Runs CheckSyncer's stock-taking calls against a local ApiServer started on a free port over a
 * temp data directory. Answers arrive on the Otto bus and are stored by tag, and a polling helper
 * waits for a given tag while draining the main looper. The first test checks that a saved count
 * is sent and kept in the server's stocktaking.json. The second checks that a stock update naming
 * an unknown product is followed by a fetch of that product, with syncing marked on until the
 * fetch is answered.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.db.ProductCheckDao;
import app.settings.PreferenceStore;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class CheckSyncerTest {
    /**
     * Answers are keyed by tag, so a later answer with the same tag replaces the earlier one.
     */
    private final Map<String, ApiRespondData<?>> answers = new HashMap<>();
    private HttpServer server;
    private File data;

    /**
     * The bus calls this for every ApiRespondData posted while the test object is registered.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData<?> answer) {
        answers.put(answer.getTag(), answer);
    }

    @Before
    public void setUp() throws Exception {
        data = Files.createTempDirectory("check").toFile();
        File shop = new File(data, "shop.json");
        // The server's shop data lists stock for product 900, but product 900 is not in the local
        // database; the second test depends on that gap.
        Files.write(shop.toPath(), "{\"productStock\":[{\"id\":1,\"productUid\":900,\"stock\":3}],\"product\":[{\"uid\":900,\"name\":\"tea\"}]}".getBytes(StandardCharsets.UTF_8));
        server = ApiServer.start(0, data, shop);
        // Port 0 lets the system pick a free port; the real port is then written as the base URL,
        // and the API config is reloaded so later requests use it.
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ApiConfig.reload();
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
        server.stop(0);
    }

    /**
     * Waits for the answer with the given tag for up to 15 seconds and returns null if none
     * arrives, so a missing answer fails at the call site.
     */
    private ApiRespondData<?> await(String tag) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!answers.containsKey(tag) && System.currentTimeMillis() < deadline) {
            // The bus delivers answers through the main looper, so it is drained on each pass;
            // without that the map would never fill under Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answers.get(tag);
    }

    @Test
    public void theCountsKeptForThePlanAreCommitted() throws Exception {
        SdkProduct salt = new SdkProduct();
        salt.setUid(501);
        salt.setName("salt");
        salt.setStock(new BigDecimal("10"));
        // Salt has a stock of 10 and a counted quantity of 8, saved under plan 77 and plan type
        // -9998; commitCheck below is given the same plan values.
        ProductCheckDao.getInstance().saveFromProduct(new Product(salt, new BigDecimal("8")), 77L, -9998L);
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(77);
        plan.setPlanType(-9998);

        CheckSyncer.commitCheck("t", null, false, plan, -9998, null);

        // The answer tag is the caller's prefix "t" followed by "product-check".
        assertTrue(await("tproduct-check").isSuccess());
        String kept = new String(Files.readAllBytes(new File(data, "stocktaking.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(kept, kept.contains("\"stockTakingPlanUid\":77"));
        assertTrue(kept, kept.contains("\"productUid\":501"));
    }

    @Test
    public void productsNamedByTheStockButMissingHereAreFetchedAfterIt() throws Exception {
        // resetSync is called first so that syncing state left by an earlier test does not affect
        // isSyncing.
        CheckSyncer.resetSync();
        CheckSyncer.requestStockUpdate("s", 0);
        assertTrue(await("supdate-stock").isSuccess());

        // After the stock answer, syncing is still on because the fetch of the missing products
        // has not been answered yet.
        assertTrue(CheckSyncer.isSyncing("s"));
        SdkProduct[] products = (SdkProduct[]) await("squeryProductsByUids").getResult();
        assertEquals(900, products[0].getUid());
        // Once the product query is answered with product 900, syncing for prefix "s" is off.
        assertFalse(CheckSyncer.isSyncing("s"));
    }
}
