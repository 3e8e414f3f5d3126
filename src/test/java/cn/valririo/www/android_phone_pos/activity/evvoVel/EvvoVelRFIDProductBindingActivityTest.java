/*
 * Binds a scanned RFID card to a product against a real ApiServer started on a temporary
 * directory, then checks the row that RfidBindingDao stored. Port 0 lets the server take any free
 * port, and that port is written into the ApiConfig base URL before the activity starts. The card
 * arrives as an InputEvent posted on the bus, and the bind button sends it. The test then waits in
 * real time for the activity to finish. In finally the reader is reset and the server stopped.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.db.RfidBindingDao;
import app.settings.PreferenceStore;
import cn.garravan.valririo.sync.entity.SyncRfidProductBinding;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import rfid.NullRfidDevice;
import rfid.RfidDevice;

@RunWith(RobolectricTestRunner.class)
public class EvvoVelRFIDProductBindingActivityTest {
    @Test
    public void aScannedCardIsBoundToTheProductOnceTheServerTakesIt() throws Exception {
        HttpServer server = ApiServer.start(0, Files.createTempDirectory("rfid").toFile(), null);
        try {
            // The URL is written and ApiConfig reloaded before the activity is built, so the
            // activity's requests go to this server's port.
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            SessionState.sdkUser = new SdkUser();
            // User id 7 is expected back on the stored binding.
            SessionState.sdkUser.setId(7);
            // A live device replaces the session reader; finally puts a NullRfidDevice back.
            SessionState.rfidReader = new RfidDevice();
            SdkProduct sdkProduct = new SdkProduct();
            // Uid 55 is the key that the stored binding is looked up by below.
            sdkProduct.setUid(55);
            sdkProduct.setName("Tea");
            sdkProduct.setBarcode("t1");
            sdkProduct.setSellPrice(new BigDecimal("3"));
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            product.setShowMinPrice(new BigDecimal("3"));
            product.setShowMaxPrice(new BigDecimal("3"));
            // The product travels as a Gson JSON string under "data", so the activity has to parse
            // it back from text.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvvoVelRFIDProductBindingActivity.class)
                    .putExtra("data", new Gson().toJson(product));
            EvvoVelRFIDProductBindingActivity activity = Robolectric.buildActivity(EvvoVelRFIDProductBindingActivity.class, intent).setup().get();

            InputEvent event = new InputEvent();
            event.setType(0);
            event.setData("CARD01");
            BusProvider.getInstance().post(event);
            shadowOf(Looper.getMainLooper()).idle();
            // One posted card must count as one scan before the bind button is pressed.
            assertEquals("1", activity.getBinding().scanCountTv.getText().toString());
            activity.getBinding().bindBtn.performClick();

            // The request crosses a real socket, so the loop keeps draining the main looper in 10
            // ms steps until the activity finishes or 15 s pass. If it never finishes, the asserts
            // below fail instead of the test hanging.
            long deadline = System.currentTimeMillis() + 15000;
            while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The "?" placeholder is bound to the string "55", the product uid set above.
            List<SyncRfidProductBinding> bound = RfidBindingDao.getInstance().listWhere("productUid=?", new String[]{"55"});
            assertEquals(1, bound.size());
            assertEquals("CARD01", bound.get(0).getRfidCardId());
            assertEquals(7, bound.get(0).getUserId());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        } finally {
            SessionState.rfidReader = new NullRfidDevice();
            server.stop(0);
        }
    }
}
