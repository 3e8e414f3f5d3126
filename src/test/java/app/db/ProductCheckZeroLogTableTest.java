/*
 * Inserts count lines into the zero-stock log and reads a page back with each product's category
 * joined in. A category that has a row in the category table comes back with its name. A category
 * without a row still keeps its uid.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class ProductCheckZeroLogTableTest {
    @Test
    public void zeroStockLinesComeBackWithTheirCategory() {
        // Only category 303 gets a row, so the line for 304 covers a category that is missing from
        // the table.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO category (uid,parentUid,name) VALUES (303,0,'Drinks')");
        ProductCheckZeroLogTable table = ProductCheckZeroLogTable.getInstance();
        for (long categoryUid : new long[]{303, 304}) {
            // The product uids are 3030 and 3040, derived as categoryUid * 10.
            SdkProduct product = new SdkProduct(categoryUid * 10);
            SdkCategory category = new SdkCategory();
            category.setUid(categoryUid);
            product.setSdkCategory(category);
            // The 1 passed here is the value later queried as syncUid, so both lines belong to
            // that page.
            SdkProductCK line = new SdkProductCK(product, 1);
            line.setUpdateStock(new BigDecimal("2"));
            table.insert(line);
        }

        List<SdkProductCK> lines = table.queryPage("syncUid=?", new String[]{"1"}, 10, 0);
        assertEquals(2, lines.size());
        // Lines come back in insertion order, so the first is category 303 and its name is joined
        // in.
        assertEquals("Drinks", lines.get(0).getSdkProduct().getSdkCategory().getName());
        // Category 304 has no row in the category table, but its uid and its count of 2 still come
        // back.
        assertEquals(304L, lines.get(1).getSdkProduct().getSdkCategory().getUid());
        assertEquals(0, new BigDecimal("2").compareTo(lines.get(1).getUpdateStock()));
    }
}
