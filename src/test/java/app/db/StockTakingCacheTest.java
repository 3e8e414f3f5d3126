/*
 * Saves one stock-taking item for an inserted product into StockTakingCache, reads it back by
 * product uid, and checks how countStockTaking counts it when old and new stock differ.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncStockTakingItem;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class StockTakingCacheTest {

    @Test
    public void countedItemsReadBackAndCountAsDifferingStock() {
        SdkProduct product = new SdkProduct();
        product.setUid(7);
        product.setName("Tea");
        product.setEnable(1);
        // Product 7 is inserted first so the cached item has a product row behind it.
        ProductDao2.getInstance().insert(product, 0, false);
        SyncStockTakingItem item = new SyncStockTakingItem();
        item.setProductUid(7);
        item.setOldStock(new BigDecimal(10));
        item.setNewStock(new BigDecimal(8));
        StockTakingCache cache = StockTakingCache.getInstance();
        // The table is reset before saving, so the counts below see only this test's item.
        cache.resetTable();
        cache.saveItems(new SyncStockTakingItem[]{item});

        List<SyncStockTakingItem> items = cache.loadItems("productUid=?", new String[]{"7"});
        assertEquals(0, new BigDecimal(8).compareTo(items.get(0).getNewStock()));
        // Old stock 10 and new stock 8 differ. The item is expected under countStockTaking(1) and
        // not under countStockTaking(0).
        assertEquals(1, cache.countStockTaking(1));
        assertEquals(0, cache.countStockTaking(0));
    }
}
