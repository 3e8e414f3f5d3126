/*
 * Starts a local stub box, binds product uid 42 to an EPC that the reader currently sees, and
 * uploads that product. It then waits until the stub has recorded a request and checks that the
 * JSON carries the stored EPC and the product barcode. User id 7 is set on both the SDK user and
 * the account, matching the binding row's user id.
 */
package rfid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.settings.AppSettings;
import cn.valririo.www.mo.EPCInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import standin.SelfSaleBox;

@RunWith(RobolectricTestRunner.class)
public class RfidUploaderTest {

    /** A sold product's tags in the reader's field go to the self-sale box. */
    @Test
    public void soldTagsReachTheSelfSaleBox() throws Exception {
        // The stub listens on port 80 because only an IP address is configured for the box.
        HttpServer box = SelfSaleBox.start(80);
        try {
            AppSettings.setSelfSaleIdentificationBoxIp("127.0.0.1");
            SettingsLoader.flagG6 = true;
            SessionState.sdkUser = new SdkUser();
            SessionState.sdkUser.setId(7);
            SessionState.account = new ValririoAccount();
            SessionState.account.setUserId(7);
            ContentValues row = new ContentValues();
            row.put("productUid", 42L);
            row.put("rfidCardEpc", "E2000009");
            row.put("rfidCardStatus", 1);
            row.put("userId", 7L);
            DatabaseHelper.getDatabase().insert("syncUhfRfidBinding", null, row);
            RfidDevice reader = new RfidDevice();
            SessionState.rfidReader = reader;
            // The reader sees the tag in lower case, but the request is expected to carry the
            // upper-case form from the binding row.
            reader.onTagsRead(Collections.singletonList(new EPCInfo("e2000009")));
            SdkProduct sdkProduct = new SdkProduct();
            sdkProduct.setUid(42);
            sdkProduct.setBarcode("6900042");

            RfidUploader.Companion.getInstance().uploadProductsWithToast(
                    Collections.singletonList(new Product(sdkProduct, BigDecimal.ONE)), false);
            // Polls for up to 15 seconds, draining the main looper so the upload's callbacks run,
            // and stops at the first request the stub records.
            for (long end = System.currentTimeMillis() + 15000; SelfSaleBox.received.isEmpty() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            String sent = SelfSaleBox.received.get(0);
            assertTrue(sent, sent.contains("\"epc\":\"E2000009\"") && sent.contains("\"barcode\":\"6900042\""));
        } finally {
            box.stop(0);
        }
    }
}
