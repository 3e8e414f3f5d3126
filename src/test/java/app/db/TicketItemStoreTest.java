/*
 * Tests ticket item storage. With batch cost on, the batch costs of an original item are handed
 * down among the rows derived from it. A decimal-quantity line fully refunded by another ticket is
 * no longer returned for its sale ticket.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.SettingsLoader;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

@RunWith(RobolectricTestRunner.class)
public class TicketItemStoreTest {
    /**
     * The batch amount goes in the cost field as a whole number, BigDecimal.valueOf(qty).
     */
    private static ProductBatchCost cost(String batchNo, int qty) {
        ProductBatchCost cost = new ProductBatchCost();
        cost.setBatchNo(batchNo);
        cost.setCost(BigDecimal.valueOf(qty));
        return cost;
    }

    /**
     * Builds an item of ticket 990 for the given product. originalUid links a derived row to its
     * source item, and 0 marks an original.
     */
    private static SdkTicketItem row(long uid, long productUid, long originalUid, ProductBatchCost... costs) {
        SdkTicketItem item = new SdkTicketItem(uid, new SdkTicket(990L), null, new SdkProduct(productUid), null,
                "Milk", BigDecimal.ONE, BigDecimal.ONE, null, BigDecimal.ONE, null, BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ZERO, 0, "", "");
        item.setOriginalTicketItemUid(originalUid);
        item.setBatchCosts(new ArrayList<>(Arrays.asList(costs)));
        return item;
    }

    @Test
    public void batchUsedUpByTheFirstOfTwoDerivedRowsLeavesTheOtherBatches() {
        // The flag is global, so it is restored in finally to keep other tests at the default
        // false.
        SettingsLoader.batchCostEnabled = true;
        try {
            TicketItemStore.getInstance().createTable();
            // Item 9901 holds B1 = 2 and B2 = 3. Items 9902 and 9903 both derive from 9901 with B1
            // = 2. The first derived row takes all of B1, so the second must be left with only B2.
            TicketItemStore.getInstance().insertItems(Arrays.asList(row(9901L, 1L, 0L, cost("B1", 2), cost("B2", 3)),
                    row(9902L, 2L, 9901L, cost("B1", 2)), row(9903L, 3L, 9901L, cost("B1", 2))));
            List<SdkTicketItem> items = TicketItemStore.getInstance().queryItemsByTicket(990L);
            assertEquals(3, items.size());
            List<ProductBatchCost> left = items.get(2).getBatchCosts();
            assertEquals(1, left.size());
            assertEquals("B2", left.get(0).getBatchNo());
        } finally {
            SettingsLoader.batchCostEnabled = false;
        }
    }

    @Test
    public void aDecimalLineRefundedInFullIsNoLongerHeld() {
        BigDecimal qty = new BigDecimal("1.5");
        TicketItemStore.getInstance().createTable();
        // Ticket 9912 is a refund of sale ticket 991.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO ticket (uid,sellTicketUid,refund) VALUES (9912,991,1)");
        TicketItemStore.getInstance().insertItems(Arrays.asList(
                new SdkTicketItem(9911L, new SdkTicket(991L), null, new SdkProduct(9911L), null, "Cheese", BigDecimal.ONE, BigDecimal.ONE, null, qty, null, BigDecimal.ONE, qty, BigDecimal.ZERO, 0, "", ""),
                new SdkTicketItem(9912L, new SdkTicket(9912L), null, new SdkProduct(9911L), null, "Cheese", BigDecimal.ONE, BigDecimal.ONE, null, qty, null, BigDecimal.ONE, qty, BigDecimal.ZERO, 0, "", "")));
        // The sale ticket's fully refunded line must not be returned, so no items are left for
        // ticket 991.
        assertEquals(0, TicketItemStore.getInstance().queryItemsByTicket(991L).size());
    }
}
