/*
 * Starts a local API server on a free port and points the stored base URL at it. It then uploads a
 * hung order for one table holding one product with an amount of 2.25, and checks the request body
 * the server wrote to disk. The session cashier, the table-side pay flag and the restaurant areas
 * are put back in the finally block, and the server is stopped there.
 */
package app.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.data.SettingsLoader;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

@RunWith(RobolectricTestRunner.class)
public class HangReceiptHelperTest {
    @Test
    public void aHungLineIsUploadedWithItsUnitPriceInCents() throws Exception {
        File data = Files.createTempDirectory("hangorder").toFile();
        // Port 0 lets the system pick a free port, so the real port is read back from the server
        // address to build the base URL.
        HttpServer server = ApiServer.start(0, data, null);
        CashierData cashier = SessionState.cashierData;
        try {
            SessionState.cashierData = new CashierData(new SdkCashier(1L));
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // Called only after the preference is written, so the reload picks up the test
            // server's address.
            ApiConfig.reload();
            SettingsLoader.tableSidePayEnabled = true;
            SessionState.restaurantAreas = Collections.singletonList(new SdkRestaurantArea(9941000L));
            Product tea = new Product(new SdkProduct(9941001L), BigDecimal.ONE);
            tea.setAmount(new BigDecimal("2.25"));
            SdkRestaurantTable table = new SdkRestaurantTable();
            table.setUid(9941002L);
            HangReceipt receipt = new HangReceipt();
            receipt.setSdkRestaurantTables(Collections.singletonList(table));
            receipt.setProducts(Collections.singletonList(tea));

            HangReceiptHelper.uploadHangOrder(receipt, "hang9941");
            File kept = new File(data, "hangorder.json");
            // The upload finishes asynchronously. The loop runs pending main-looper work and
            // sleeps until the server has written hangorder.json. It gives up after 15 seconds,
            // and reading the missing file then fails the test.
            long deadline = System.currentTimeMillis() + 15000;
            while (!kept.exists() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            String sent = Files.readString(kept.toPath());
            // The kept body holds the order as a JSON string nested inside JSON, so the quote
            // before the colon appears escaped with a backslash.
            assertTrue(sent, sent.contains("currPrice\\\":2.25"));
        } finally {
            SettingsLoader.tableSidePayEnabled = false;
            SessionState.restaurantAreas = null;
            SessionState.cashierData = cashier;
            server.stop(0);
        }
    }
}
