/*
 * Inserts a binding of product uid 42 to an upper-case EPC for user 7 and lets a reader report the
 * same EPC in lower case. It then looks the binding up from both sides: the EPCs of the product,
 * and the product uid for an input event that carries the tag.
 */
package rfid;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import cn.valririo.www.mo.EPCInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

@RunWith(RobolectricTestRunner.class)
public class ProductRfidHelperTest {

    @Test
    public void tagsInTheFieldBecomeTheProductsBoundEpcs() {
        SettingsLoader.flagG6 = true;
        SessionState.sdkUser = new SdkUser();
        SessionState.sdkUser.setId(7);
        ContentValues row = new ContentValues();
        row.put("productUid", 42L);
        row.put("rfidCardEpc", "E2000001");
        row.put("rfidCardStatus", 1);
        row.put("userId", 7L);
        DatabaseHelper.getDatabase().insert("syncUhfRfidBinding", null, row);
        RfidDevice reader = new RfidDevice();
        SessionState.rfidReader = reader;
        reader.onTagsRead(Collections.singletonList(new EPCInfo("e2000001")));

        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(42);
        // The lower-case read still matches, and the returned list holds the upper-case form
        // stored in the binding row.
        assertEquals(Arrays.asList("E2000001"), ProductRfidHelper.getProductEpcs(new Product(sdkProduct, BigDecimal.ONE)));

        InputEvent event = new InputEvent();
        event.setType(9);
        event.setExtra("e2000001");
        // The event is built with type 9 and the tag as its extra, the same shape the queue reader
        // test expects for a read tag.
        assertEquals(42L, ProductRfidHelper.getProductUidByEpc(event));
    }
}
