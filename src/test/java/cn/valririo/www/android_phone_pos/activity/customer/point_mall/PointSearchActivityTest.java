/*
 * Runs the point-mall exchange end to end against a local API server. A gift product with one tag
 * package and an exchange rule are written to the local database, and the search screen is opened
 * through the navigator for a customer holding points. A keyword search must find that one gift,
 * and its row opens the detail screen, which must show the rule's point price and the package.
 * Confirming there goes through the server, and the test polls until the screen finishes with the
 * product in its result. The stock-check switch is saved first; it and the server are put back in
 * the finally block.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

/** A point gift found by its name opens for exchange with its tag packages; the server's count allows it and the product goes back. */
@RunWith(RobolectricTestRunner.class)
public class PointSearchActivityTest {

    @Test
    public void aFoundGiftIsExchangedForPoints() throws Exception {
        // Port 0 lets the system choose a free port; the chosen port is read back below to build
        // the base URL.
        HttpServer server = ApiServer.start(0, Files.createTempDirectory("points").toFile(), null);
        // The global flag is captured before it is changed, so the finally block can restore it
        // for later tests in the same run.
        boolean skip = SettingsLoader.skipStockCheck;
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The configuration is reloaded after the preference is written, so API calls go to
            // this local server.
            ApiConfig.reload();
            // Stock checks are switched off for this run, so the exchange does not depend on stock
            // for the gift.
            SettingsLoader.skipStockCheck = true;
            SdkProduct gift = new SdkProduct(9402001L);
            gift.setName("Mug9402");
            gift.setBarcode("9402001");
            gift.setSellPrice(BigDecimal.TEN);
            gift.setEnable(1);
            gift.setAttributePackages(Collections.singletonList(new Gson().fromJson("{\"uid\":9402010,\"packageName\":\"Size\",\"packageType\":1}", SyncProductAttributePackage.class)));
            // The tag's packageUid equals the package's uid, which ties the "Large" tag to the
            // "Size" package saved with the gift.
            gift.setAllTags(Collections.singletonList(new Gson().fromJson("{\"uid\":9402011,\"packageUid\":9402010,\"attributeName\":\"Large\",\"attributeValue\":\"0\"}", SdkProductAttribute.class)));
            ProductDao2.getInstance().save(gift);
            // The rule links the gift's uid to a price of 30 points and is enabled. The customer
            // below holds 50 points, which is enough because 50 ≥ 30.
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO CustomerPointExchangeRule (uid,giftUid,giftType,pointToExchange,enable) VALUES (?,?,0,30,1)",
                    new Object[]{9402002L, 9402001L});
            SdkCustomer customer = new SdkCustomer();
            customer.setUid(9402003L);
            customer.setPoint(new BigDecimal("50"));

            Activity caller = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.startPointSearch(caller, customer, true);
            // The intent that the navigator started from the bare caller is fed to a fresh search
            // activity, so the extras set by startPointSearch reach the screen.
            PointSearchActivity search = Robolectric.buildActivity(PointSearchActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            EditText keyword = search.findViewById(R.id.keyword_et);
            keyword.setText("Mug9402");
            // Enter on the keyword field runs the search, and the list must then hold exactly the
            // one saved gift.
            keyword.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            RecyclerView list = search.findViewById(R.id.rv);
            assertEquals(1, list.getAdapter().getItemCount());
            // A click on the first row is expected to start the detail screen, which is captured
            // on the next line.
            list.getChildAt(0).performClick();

            Intent open = shadowOf(search).getNextStartedActivity();
            PointProductWithTagActivity detail = Robolectric.buildActivity(PointProductWithTagActivity.class, open).setup().get();
            // The price label shows the rule's pointToExchange of 30, followed by the points
            // suffix.
            assertEquals("30积分", ((TextView) detail.findViewById(R.id.price_tv)).getText().toString());
            // The gift's tag package, kept with the product when it was saved, is offered.
            RecyclerView tags = detail.findViewById(R.id.tag_rcv);
            assertEquals("Size", ((TextView) tags.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
            detail.findViewById(R.id.ok_tv).performClick();
            // The confirm click leads to asynchronous work against the server. The loop drains the
            // main looper until the screen finishes, and gives up after 15 seconds so that a hang
            // fails at the assertions instead of blocking the run.
            long deadline = System.currentTimeMillis() + 15000;
            while (!detail.isFinishing() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
            // The "product" extra of the result must carry the product that was found.
            assertEquals("Mug9402", ((Product) shadowOf(detail).getResultIntent().getSerializableExtra("product")).getSdkProduct().getName());
        } finally {
            // Restored even when an assertion fails, so the switch does not leak into other tests.
            SettingsLoader.skipStockCheck = skip;
            server.stop(0);
        }
    }
}
