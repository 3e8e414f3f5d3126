/*
 * Checks one list row from DiscardProductAdapter for a single product with stock 5 and discard
 * quantity 2. The row must show the name, the discarded quantity and the stock text. The product
 * is added to SessionState.sellingManager.funProducts only while the rows are built, and removed
 * before the assertions.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class DiscardProductAdapterTest {

    @Test
    public void listsEachProductWithItsStockAndDiscardedQuantity() {
        SdkProduct sdkProduct = new SdkProduct(7L);
        sdkProduct.setName("Milk");
        sdkProduct.setStock(new BigDecimal("5"));
        Product product = new Product(sdkProduct, new BigDecimal("2"));
        // The shared list keeps the product only while the rows are made. The remove below stops
        // it from reaching later tests.
        SessionState.sellingManager.funProducts.add(product);
        Application app = RuntimeEnvironment.getApplication();
        ListView list = new ListView(app);
        list.setAdapter(new DiscardProductAdapter(app, List.of(product), true));
        // populateItems makes the ListView build its child rows, so that getChildAt can read them.
        shadowOf(list).populateItems();
        SessionState.sellingManager.funProducts.remove(product);

        assertEquals(1, list.getChildCount());
        assertEquals("Milk", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        // The row text adds the pcs unit to the quantity, which turns 2 into "2 pcs".
        assertEquals("2 pcs", ((TextView) list.getChildAt(0).findViewById(R.id.discard_qty_tv)).getText().toString());
        // The stock line carries a fixed label before the stock value of 5, which gives "库存:5
        // pcs".
        assertEquals("库存:5 pcs", ((TextView) list.getChildAt(0).findViewById(R.id.original_stock_tv)).getText().toString());
    }
}
