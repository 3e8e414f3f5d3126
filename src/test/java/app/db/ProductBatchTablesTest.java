/*
 * Covers two synced product tables. Saving the same common attribute twice updates its row instead
 * of adding a second one. rebuildTable merges raw productBatch rows that share a product and batch
 * number into one row whose stock is their sum.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;

@RunWith(RobolectricTestRunner.class)
public class ProductBatchTablesTest {

    @Test
    public void attributeSavedTwiceKeepsOneRowAndBatchesSumInTheSnapshot() {
        SyncProductCommonAttribute attribute = new SyncProductCommonAttribute();
        attribute.setProductUid(5);
        attribute.setEnableBatch(1);
        attribute.setPluCode("P5");
        // Product 5 has batches enabled, so isEnableBatch can be checked after the saves.
        ProductCommonAttributeTable.getInstance().saveAttribute(attribute);
        attribute.setPluCode("P6");
        // The second save changes only the PLU code, so it must update the row for productUid 5
        // rather than add one.
        ProductCommonAttributeTable.getInstance().saveAttribute(attribute);
        List<SyncProductCommonAttribute> attributes = ProductCommonAttributeTable.getInstance().queryAttributes("productUid=?", new String[]{"5"});
        assertEquals(1, attributes.size());
        assertEquals("P6", attributes.get(0).getPluCode());
        // The stored enableBatch value of 1 reads back as true.
        assertTrue(ProductCommonAttributeTable.getInstance().isEnableBatch(5));

        // Inserts rows with uid 1 and uid 2 for product 5 and batch B1, with stock and
        // currentStock equal to the uid and dates on consecutive days. The inserts go through the
        // raw database, so only rebuildTable can merge them.
        for (int uid = 1; uid <= 2; uid++) {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("productUid", 5);
            values.put("batchNo", "B1");
            values.put("stock", uid);
            values.put("currentStock", uid);
            values.put("datetime", "2026-01-0" + uid + " 10:00:00");
            DatabaseHelper.getDatabase().insert("productBatch", null, values);
        }
        // After the rebuild the two B1 rows become one, with currentStock 1 + 2 = 3.
        ProductBatchTable.getInstance().rebuildTable();
        List<SyncProductBatch> batches = ProductBatchTable.getInstance().queryBatches("productUid=?", new String[]{"5"});
        assertEquals(1, batches.size());
        // compareTo is used because BigDecimal.equals would also compare scale.
        assertEquals(0, new BigDecimal(3).compareTo(batches.get(0).getCurrentStock()));
    }
}
