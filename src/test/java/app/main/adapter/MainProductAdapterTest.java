/*
 * Checks that MainProductAdapter, fed with the result of a ProductDao2 barcode search, has one row
 * for the matching product. That row shows the product's name and its two attributes joined by a
 * space.
 */
package app.main.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import app.data.SessionState;
import app.db.DatabaseHelper;
import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class MainProductAdapterTest {
    @Test
    public void rowShowsNameAndAttributes() {
        // A category row is inserted directly with SQL, and the product is put in that category so
        // the search joined with categories can find it.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO category (uid,parentUid,name) VALUES (9490007,0,'Drinks')");
        SdkProduct cola = new SdkProduct(9490003L);
        cola.setName("Cola");
        cola.setBarcode("9490003");
        cola.setAttribute1("Red");
        cola.setAttribute2("Large");
        cola.setCategoryUid(9490007L);
        cola.setSellPrice(BigDecimal.ONE);
        cola.setEnable(1);
        // The product is stored through insertDefault; the search below looks it up by its barcode
        // "9490003".
        ProductDao2.getInstance().insertDefault(cola, 0);
        SessionState.cashierData = new CashierData(new SdkCashier(1L));

        // The second adapter argument is the cursor from searchWithCategory; getCount of 1 shows
        // that the search matched only this product.
        MainProductAdapter adapter = new MainProductAdapter(RuntimeEnvironment.getApplication(),
                ProductDao2.getInstance().searchWithCategory("9490003", 1, -999L, false, SessionState.sellingManager.mode, false), false);
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Cola", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // attribute1 "Red" and attribute2 "Large" are expected to be joined as "Red Large".
        assertEquals("Red Large", ((TextView) row.findViewById(R.id.ext_tv)).getText().toString());
    }
}
