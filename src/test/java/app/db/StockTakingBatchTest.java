/*
 * Tests batch-level stock-taking storage. A product's total stock combines the batches counted
 * under a plan with batches from the batch item store that the plan did not count. Saved summary
 * adjusts also write their batch lines into that store under operateType -22. replaceItem keyed on
 * plan, participant, product and batch keeps one row.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import cn.garravan.valririo.sync.entity.SyncStockTakingItemAdjust;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem;

@RunWith(RobolectricTestRunner.class)
public class StockTakingBatchTest {
    @Test
    public void totalStockAddsTheBatchesThePlanDidNotCount() {
        SyncStockTakingProductBatchItem other = new SyncStockTakingProductBatchItem();
        other.setProductUid(5);
        other.setProductBatchNo("B2");
        other.setOldStock(BigDecimal.ONE);
        other.setNewStock(new BigDecimal("4"));
        // Batch B2 is stored with type 1. The last assertion finds it again by operateType=1.
        StockTakingBatchItemStore.getInstance().insertAllWithType(java.util.Collections.singletonList(other), 1);

        StockTakingBatchStockDao dao = StockTakingBatchStockDao.getInstance();
        SyncStockTakingPlanProductBatchStockItem counted = new SyncStockTakingPlanProductBatchStockItem();
        counted.setStockTakingPlanUid(1);
        counted.setParticipantUid(2);
        counted.setProductUid(5);
        counted.setProductBatchNo("B1");
        counted.setBaseUnitStock(new BigDecimal("2"));
        // Both calls use the same plan, participant, product and batch B1. The second, with stock
        // 3, must replace the first, with stock 2, so one row remains.
        dao.replaceItem(counted);
        counted.setBaseUnitStock(new BigDecimal("3"));
        dao.replaceItem(counted);

        assertEquals(1, dao.queryItems("productUid=?", new String[]{"5"}).size());
        // The expected 7 is B1's counted 3 plus B2's new stock 4. Neither the replaced 2 nor B2's
        // old stock 1 is in the total.
        assertEquals(0, new BigDecimal("7").compareTo(dao.getTotalStock(1, 2, 5)));
        assertEquals(1, StockTakingBatchItemStore.getInstance().queryItems("operateType=1", null).size());
    }

    @Test
    public void savedAdjustsKeepTheirBatchLinesAsType22() {
        SyncStockTakingProductBatchItem line = new SyncStockTakingProductBatchItem();
        line.setProductUid(8);
        line.setProductBatchNo("B9");
        line.setOldStock(BigDecimal.ZERO);
        line.setNewStock(BigDecimal.TEN);
        SyncStockTakingItemAdjust adjust = new SyncStockTakingItemAdjust();
        adjust.setProductUid(8);
        adjust.setProductBatchStockTakings(java.util.Collections.singletonList(line));
        // A single adjust for product 8 carries one batch line, B9, with new stock 10.
        TempSummaryStockTakingAdjustDao.getInstance().saveAdjusts(new SyncStockTakingItemAdjust[]{adjust});

        // One summary row for product 8 is expected in tempSummaryStockTakingAdjust.
        assertEquals(1, DatabaseHelper.count("tempSummaryStockTakingAdjust", "productUid=8", null));
        // The adjust's batch line is expected in the batch item store under operateType -22 with
        // its batch number intact.
        assertEquals("B9", StockTakingBatchItemStore.getInstance().queryItems("operateType=-22", null).get(0).getProductBatchNo());
    }
}
