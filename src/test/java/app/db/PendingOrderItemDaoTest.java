/*
 * Covers pending order items and refund lines. One test saves two items on order 71, one for a
 * weighed product, and checks the served state, the dish count and the attribute text. Another
 * stores a refund line and checks its weighing flag, which is taken from the cate table. The last
 * makes a replace fail and checks that the stored items are unchanged.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.pendingorder.PendingOrderItemDao;
import app.pendingorder.PendingOrderRefundItemDao;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.hostclient.objects.TableDishesStatus;
import cn.valririo.www.vo.SdkProductAttribute;

@RunWith(RobolectricTestRunner.class)
public class PendingOrderItemDaoTest {
    /**
     * Builds an item for order 71 already marked as served; callers change the order uid where
     * they need another.
     */
    private static PendingOrderItem item(long uid, long productUid, String qty) {
        PendingOrderItem item = new PendingOrderItem();
        item.setUid(uid);
        item.setPendingOrderUid(71);
        item.setProductUid(productUid);
        item.setQuantity(new BigDecimal(qty));
        item.setDishesStatus(DishesStatus.ServeOfFood);
        return item;
    }

    @Test
    public void aWeighedDishCountsAsOneWhenTheTableIsServed() {
        // Marks product 7102 as weighed in cate; the item only carries the product uid.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO cate (productUid,isWeighing) VALUES (7102,1)");
        // The attribute row holds the value text, while the item keeps only the attribute's uid
        // 7190.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productAttribute (uid,attributeValue) VALUES (7190,'hot')");
        PendingOrderItem weighed = item(7112, 7102, "0.35");
        SdkProductAttribute attribute = new SdkProductAttribute();
        attribute.setUid(7190);
        weighed.setProductAttributes(Collections.singletonList(attribute));
        PendingOrderItemDao.getInstance().saveAll(Arrays.asList(item(7111, 7101, "2"), weighed));

        TableDishesStatus status = PendingOrderItemDao.getInstance().getTableDishesStatus(71);
        assertEquals(DishesStatus.ServeOfFood, status.getDishesStatus());
        // Item 7111 contributes its quantity 2, and the weighed item counts as one dish whatever
        // its 0.35: 2 + 1 = 3.
        assertEquals(0, new BigDecimal(3).compareTo(status.getDishedTotalQty()));
        // The value 'hot' is looked up from productAttribute by uid and returned as
        // originalAttributeValue.
        assertEquals("hot", PendingOrderItemDao.getInstance().getByUid(7112).getProductAttributes().get(0).getOriginalAttributeValue());
    }

    @Test
    public void refundLinesComeBackWithTheirWeighingFlag() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO cate (productUid,isWeighing) VALUES (7202,1)");
        PendingOrderRefundItem refund = new PendingOrderRefundItem();
        refund.setUid(7211);
        refund.setPendingOrderUid(72);
        refund.setProductUid(7202);
        refund.setRefundQuantity(new BigDecimal("0.5"));
        // replaceAllForOrder takes order uid 72 and the full list of refund lines for it.
        PendingOrderRefundItemDao.INSTANCE.replaceAllForOrder(72, Collections.singletonList(refund));

        // The filter names the refund table by the alias pri, which the joined query defines.
        List<PendingOrderRefundItem> found = PendingOrderRefundItemDao.INSTANCE.queryItemsWithComboInfo("pri.pendingOrderUid=?", new String[]{"72"});
        assertEquals(1, found.size());
        // The refund object never set a weighing flag, so the true comes from the cate row of
        // product 7202.
        assertEquals(true, found.get(0).isWeighing());
        assertEquals(0, new BigDecimal("0.5").compareTo(found.get(0).getRefundQuantity()));
    }

    @Test
    public void aReplaceThatFailsKeepsTheOrdersItems() {
        PendingOrderItem first = item(7411, 7401, "1");
        PendingOrderItem second = item(7412, 7402, "2");
        first.setPendingOrderUid(74);
        second.setPendingOrderUid(74);
        PendingOrderItemDao.getInstance().saveAll(Arrays.asList(first, second));
        // The new list holds one uid twice, so its second insert fails.
        PendingOrderItem changed = item(7421, 7401, "3");
        changed.setPendingOrderUid(74);

        // replaceByPendingOrderUid reports the failed insert by returning false.
        assertEquals(false, PendingOrderItemDao.getInstance().replaceByPendingOrderUid(74, Arrays.asList(changed, changed)));

        // Both original items remain and come back in uid order 7411, 7412, so the failed replace
        // left the old rows in place.
        List<PendingOrderItem> stored = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{"74"});
        assertEquals(2, stored.size());
        assertEquals(7411L, stored.get(0).getUid());
        assertEquals(7412L, stored.get(1).getUid());
    }
}
