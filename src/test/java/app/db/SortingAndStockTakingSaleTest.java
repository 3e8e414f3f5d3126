/*
 * Robolectric tests of two database paths: saving a sorting item whose allocation JSON is summed
 * into sorting totals under the multi-sorting preference, and the sold batch quantity of a product
 * netted against refund tickets after a stock-taking plan starts. Each test seeds rows with raw
 * SQL, then goes through a DAO or table singleton. BigDecimal results are checked with compareTo,
 * so the scale of a stored value does not matter, only its amount.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import app.settings.PreferenceStore;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.TicketSimpleInfoForStockTaking;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SortingAndStockTakingSaleTest {
    @Test
    public void multiSortingSavesTheAllocationTotals() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO needAllocationOrderItem (orderSourceKey, orderItemSourceKey, productUid) VALUES ('O1', 'I1', 3)");
        // The preference is set before the DAO is used, so the update below runs with
        // multi-sorting on, which is the case the test name covers.
        PreferenceStore.putString("MulSortingModel", "1");
        NeedAllocationOrderItemDao dao = NeedAllocationOrderItemDao.getInstance();
        NeedAllocationOrderItem item = dao.queryItems("orderSourceKey=?", new String[]{"O1"}).get(0);
        // Allocation quantities 2.5 + 1.5 give the expected sorting quantity 4. Only the second
        // entry has an auxiliary quantity, 1, and that alone is the expected assist quantity, so
        // an entry without the field adds nothing.
        item.setAllocationItems("[{\"allocationQuantity\":2.5},{\"allocationQuantity\":1.5,\"allocationAuxiliaryQuantity\":1}]");
        dao.updateItem(item);

        // Reading back with no filter returns the single row the test inserted, so the totals
        // checked are the ones that were saved.
        NeedAllocationOrderItem saved = dao.queryItems(null, null).get(0);
        assertEquals(0, new BigDecimal("4").compareTo(saved.getSortingQty()));
        assertEquals(0, BigDecimal.ONE.compareTo(saved.getSortingAssistQty()));
        // productUid 3 comes from the raw insert and must still be there after updateItem.
        assertEquals(3, saved.getProductUid());
    }

    @Test
    public void soldBatchQuantityNetsRefundsSinceThePlanStarted() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product_check (uid) VALUES (9)");
        // Ticket 100 is a plain sale at 10:00 and ticket 101 a refund at 11:00. Neither is
        // reversed, and both fall after the plan start.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO TicketSimpleInfoForStockTaking (uid, datetime, refund, reversed) VALUES (100, '2030-01-01 10:00:00', 0, 0)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO TicketSimpleInfoForStockTaking (uid, datetime, refund, reversed) VALUES (101, '2030-01-01 11:00:00', 1, 0)");
        TicketItemStockTakingTable.INSTANCE.insertItem(ticket(100, 1, "5"));
        TicketItemStockTakingTable.INSTANCE.insertItem(ticket(101, 2, "2"));
        SdkProduct product = new SdkProduct();
        product.setUid(9);
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        // Date(0) puts the plan start before both ticket datetimes, so both tickets count.
        plan.setCreateTime(new Date(0));

        BigDecimal sold = TicketItemBatchForStockTakingTable.INSTANCE.querySoldQuantity(product, "B1", plan);

        // 5 sold on ticket 100 minus 2 refunded on ticket 101 gives 3.
        assertEquals(0, new BigDecimal("3").compareTo(sold));
    }

    /**
     * Builds a ticket holding one item of product 9 with a single batch entry for "B1". The batch
     * stock cost equals the item quantity, and itemId keeps the two items distinct.
     */
    private static TicketSimpleInfoForStockTaking ticket(long uid, long itemId, String qty) {
        TicketSimpleInfoForStockTaking.BatchStockCost cost = new TicketSimpleInfoForStockTaking.BatchStockCost();
        cost.setBatchNo("B1");
        cost.setBatchStockCost(new BigDecimal(qty));
        TicketSimpleInfoForStockTaking.TicketItemSimpleInfoForStockTaking item = new TicketSimpleInfoForStockTaking.TicketItemSimpleInfoForStockTaking();
        item.setId(itemId);
        item.setProductUid(9);
        item.setQuantity(new BigDecimal(qty));
        item.setBatchStockCosts(Collections.singletonList(cost));
        TicketSimpleInfoForStockTaking ticket = new TicketSimpleInfoForStockTaking();
        ticket.setUid(uid);
        ticket.setItems(Collections.singletonList(item));
        return ticket;
    }
}
