/*
 * Checks two tables. In the customer pass item table, replaceAll overwrites items by uid and
 * decreaseAvailableTimes spends uses. In the prepaid card cost table, a cost is stored, read back
 * and deleted by its sn.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.vo.PrepaidCardCost;

@RunWith(RobolectricTestRunner.class)
public class PassAndPrepaidCardTablesTest {
    /**
     * Builds a pass item under pass product 60; times may be null for an item with no count.
     */
    private static SyncCustomerPassProductItem passItem(long uid, long productUid, Integer times) {
        SyncCustomerPassProductItem item = new SyncCustomerPassProductItem();
        item.setUid(uid);
        item.setCustomerPassProductUid(60);
        item.setProductUid(productUid);
        item.setAvailableTimes(times);
        return item;
    }

    @Test
    public void aPassItemsTimesAreReplacedAndSpent() {
        CustomerPassProductItemTable table = CustomerPassProductItemTable.getInstance();
        table.replaceAll(Arrays.asList(passItem(61, 601, 5), passItem(62, 602, null)));
        // This list holds only uid 61, yet item 62 still reads back below, so replaceAll updates
        // the given uids without dropping the others.
        table.replaceAll(Arrays.asList(passItem(61, 601, 4)));
        // Spends 1 use of product 601 in pass 60: 4 − 1 = 3.
        table.decreaseAvailableTimes(60, 601, 1);

        assertEquals(Integer.valueOf(3), table.query("uid=?", new String[]{"61"}).get(0).getAvailableTimes());
        // The null count survives both calls instead of becoming 0.
        assertNull(table.query("uid=?", new String[]{"62"}).get(0).getAvailableTimes());
    }

    @Test
    public void aPrepaidCardCostIsKeptUnderItsTicketSn() {
        PrepaidCardCost cost = new PrepaidCardCost();
        cost.setUid(71);
        cost.setSn("SN7");
        cost.setAmount(new BigDecimal("12.50"));
        cost.setBalance(new BigDecimal("87.5"));
        PrepaidCardCostTable.getInstance().insert(cost);

        PrepaidCardCost stored = PrepaidCardCostTable.getInstance().query("sn=?", new String[]{"SN7"}).get(0);
        // 12.50 and 12.5 are compared with compareTo, so the stored scale does not matter.
        assertEquals(0, new BigDecimal("12.5").compareTo(stored.getAmount()));
        assertEquals(0, new BigDecimal("87.5").compareTo(stored.getBalance()));
        PrepaidCardCostTable.getInstance().deleteBySn("SN7");
        // After deleteBySn, the query returns an empty list rather than null.
        assertEquals(0, PrepaidCardCostTable.getInstance().query("sn=?", new String[]{"SN7"}).size());
    }
}
