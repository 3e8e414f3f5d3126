/*
 * Saves a pending order with one item for a table and reads it back through its table status uid.
 * It then deletes the order and checks that the order and item are gone. The table status row
 * stays, but its status and flag are reset. The status row is inserted by SQL first, so the delete
 * has a row to reset.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import app.pendingorder.PendingOrderDao;
import app.pendingorder.PendingOrderItemDao;
import app.pendingorder.TableStatusDao;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;

@RunWith(RobolectricTestRunner.class)
public class PendingOrderDaoTest {
    @Test
    public void aTablesOrderIsSavedWithItsItemsAndDeletingItFreesTheTable() {
        // Status 2 and printPreOrderTicket true are the values before the delete, and both change
        // below.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO tablestatus (uid,tableUid,groupUid,status,additionalInfo) VALUES (8105,81,0,2,'{\"printPreOrderTicket\":true}')");
        PendingOrder order = new PendingOrder();
        order.setUid(8101);
        order.setTableUid(81);
        order.setTableStatusUid(8105);
        order.setState(PendingOrderState.Normal);
        order.setTotalAmount(new BigDecimal("30"));
        order.setOrderTagUids(Arrays.asList(3L, 4L));
        PendingOrderItem item = new PendingOrderItem();
        item.setUid(8111);
        item.setPendingOrderUid(8101);
        item.setQuantity(BigDecimal.ONE);
        item.setDishesStatus(DishesStatus.Normal);
        PendingOrderExtend extend = new PendingOrderExtend();
        extend.setOrder(order);
        extend.setOrderItems(Collections.singletonList(item));
        // saveExtends takes the order and its items together, wrapped in a PendingOrderExtend.
        PendingOrderDao.getInstance().saveExtends(Collections.singletonList(extend));

        PendingOrderExtend found = PendingOrderDao.getInstance().getExtendByTableStatusUid(8105);
        assertEquals(0, new BigDecimal("30").compareTo(found.getOrder().getTotalAmount()));
        // The tag uids come back as the same ordered list.
        assertEquals(Arrays.asList(3L, 4L), found.getOrder().getOrderTagUids());
        assertEquals(1, found.getOrderItems().size());

        // Takes the order uid, the table status uid and the table uid; afterwards neither the
        // order nor its item can be found.
        PendingOrderDao.getInstance().deleteOrderAndTableStatus(8101, 8105, 81);
        assertNull(PendingOrderDao.getInstance().getOrderByUid(8101));
        assertNull(PendingOrderItemDao.getInstance().getByUid(8111));
        // The status row is kept: its status becomes BookedUp and printPreOrderTicket inside
        // additionalInfo becomes false.
        TableStatus status = TableStatusDao.getInstance().queryTableStatuses("uid=?", new String[]{"8105"}).get(0);
        assertEquals(TableInStatus.BookedUp, status.getStatus());
        assertEquals("{\"printPreOrderTicket\":false}", status.getAdditionalInfo());
    }
}
