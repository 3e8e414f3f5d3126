/*
 * Checks that a product found by its barcode on the wholesale stock search screen shows the stock
 * that the server keeps for it. A temporary shop.json gives product 9406001 a stock of 12, and
 * ApiServer serves it on a free port. The test points the API at that server, sets the session's
 * account and cashier, and saves a local product with the same uid and barcode. It opens the
 * screen through the navigator's intent, types the barcode, and waits until the first row's stock
 * is visible before checking its name and stock.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

/** Wholesale stock search: a product found by its barcode shows the store's stock that the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class WholeSaleStockSearchActivityTest {

    @Test
    public void aFoundProductShowsItsStoreStock() throws Exception {
        File dir = Files.createTempDirectory("wholesale").toFile();
        File shop = new File(dir, "shop.json");
        // This productUid equals the id given to the local product below, which is how the served
        // stock of 12 reaches that product's row.
        Files.writeString(shop.toPath(), "{\"productStocks\":[{\"productUid\":9406001,\"stock\":12}]}");
        // Port 0 lets the system choose a port; the data folder sits beside shop.json in the
        // temporary directory.
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        try {
            ButterKnifeClicks.enable();
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            // The search runs with a signed-in account and a cashier set directly on the session,
            // without a sign-in request.
            SessionState.account = new ValririoAccount("shop", "pw", true);
            SessionState.cashierData = new CashierData(new SdkCashier(9406002L));
            SdkProduct flour = new SdkProduct(9406001L);
            flour.setName("Flour");
            flour.setBarcode("9406001");
            flour.setSellPrice(new BigDecimal("20"));
            flour.setEnable(1);
            // The product is found locally by its barcode, so it must be saved before the keyword
            // is typed.
            ProductDao2.getInstance().save(flour);

            // A plain Activity serves as the caller so that the intent the navigator starts can be
            // captured and used to build the real screen.
            Activity caller = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.openWholeSaleStockSearch(caller);
            WholeSaleStockSearchActivity screen = Robolectric.buildActivity(WholeSaleStockSearchActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            ((EditText) screen.findViewById(R.id.keyword_et)).setText("9406001");

            ListView list = screen.findViewById(R.id.search_ls);
            // The row exists before the server answers, so the wait tests the stock view's
            // visibility and not only the row count.
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && list.getAdapter().getView(0, null, list).findViewById(R.id.all_stock).getVisibility() == View.VISIBLE);
            // A null convertView makes the adapter inflate a fresh row that reflects its current
            // data.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Flour", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
            assertEquals("12", ((TextView) row.findViewById(R.id.all_stock)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Idles the main looper and sleeps for up to 10 seconds until the condition holds; a timeout
     * returns quietly, so the assertions that follow are what fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
