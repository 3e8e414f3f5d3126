/*
 * Reads self-service orders newest first and deletes them by a list of order numbers.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;

@RunWith(RobolectricTestRunner.class)
public class SelfServiceOrderDaoTest {
    @Test
    public void ordersComeNewestFirstAndAreDeletedByNumber() {
        // Order A is the oldest, is given _id 11 and is the only one with a seating fee.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrder (orderNo,createTime,seatingFee,_id) VALUES"
                + " ('A','2026-01-01 10:00:00','2',11),('B','2026-01-02 10:00:00','0',12),('C','2026-01-03 10:00:00','0',13)");
        SelfServiceOrderDao dao = SelfServiceOrderDao.getInstance();

        List<SyncSelfServiceOrder> orders = dao.queryOrders(null, null);
        // Sorting by create time puts C (2026-01-03) first and A last.
        assertEquals("C", orders.get(0).getOrderNo());
        // The _id column is read into the id field, so A has 11.
        assertEquals(11L, orders.get(2).getId());

        dao.deleteByOrderNos(Arrays.asList("A", "C"));
        // After A and C are deleted only B remains. A limit of -1 still returns that one row.
        assertEquals(1, dao.queryOrdersWithLimit(null, null, -1).size());
    }
}
