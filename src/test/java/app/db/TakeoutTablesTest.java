/*
 * Tests the takeout tables. Orders are saved once per order number, together with their nested
 * waimai times. Sub items keep their e-shop price and attribute list. An order item updated by id
 * keeps its stored amount when the new one is null, while other fields change.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import cn.valririo.www.vo.SdkWaimaiTimes;

@RunWith(RobolectricTestRunner.class)
public class TakeoutTablesTest {
    @Test
    public void anOrderIsSavedOnceByNumberWithItsTimes() {
        SdkTakeoutOrderExt order = new SdkTakeoutOrderExt();
        order.setOrderNo("W1");
        order.setState(1);
        // The times object is nested in the order and must round-trip through the order table.
        SdkWaimaiTimes times = new SdkWaimaiTimes();
        times.setPreparationDate("2026-01-01 12:00:00");
        times.setNew(true);
        order.setWaimaiTimes(times);
        TakeoutOrderExtTable.INSTANCE.saveOrder(order);
        order.setState(3);
        // The second save with state 3 must update the W1 row, not add another.
        TakeoutOrderExtTable.INSTANCE.saveOrder(order);

        List<SdkTakeoutOrderExt> found = TakeoutOrderExtTable.INSTANCE.queryOrders("orderNo=?", new String[]{"W1"});
        assertEquals(1, found.size());
        assertEquals(3, found.get(0).getState());
        assertEquals("2026-01-01 12:00:00", found.get(0).getWaimaiTimes().getPreparationDate());
        // The isNew flag set on the times must read back as true.
        assertEquals(true, found.get(0).getWaimaiTimes().isNew());
    }

    @Test
    public void subItemsKeepTheirPricesAndAttributes() {
        ProductOrderItemTakeawaySubItem sub = new ProductOrderItemTakeawaySubItem();
        sub.setId(501);
        sub.setProductOrderItemId(50);
        sub.seteShopSellPrice(new BigDecimal("6.5"));
        // One empty attribute is enough to check that the list survives the round trip.
        sub.setAttributes(java.util.Collections.singletonList(new ItemAttribute()));
        TakeoutOrderItemSubItemTable.INSTANCE.insertItem(sub);

        ProductOrderItemTakeawaySubItem found = TakeoutOrderItemSubItemTable.INSTANCE.queryItems("productOrderItemId=?", new String[]{"50"}).get(0);
        assertEquals(0, new BigDecimal("6.5").compareTo(found.geteShopSellPrice()));
        assertEquals(1, found.getAttributes().size());
    }

    @Test
    public void anItemUpdatedByIdKeepsItsAmountWhenNoneIsGiven() {
        cn.valririo.www.vo.web_order.Item item = new cn.valririo.www.vo.web_order.Item();
        item.setId(601);
        item.setOrderId(60);
        item.setTotalAmount(new BigDecimal("12.5"));
        item.setProductPackageUid(7L);
        TakeoutOrderItemTable.INSTANCE.insertItem(item);
        // The amount is set to null and the take-away number changed before the update by id. The
        // update must report true.
        item.setTotalAmount(null);
        item.setTakeAwayNum(new BigDecimal("2"));
        assertEquals(true, TakeoutOrderItemTable.INSTANCE.updateItem(item));

        cn.valririo.www.vo.web_order.Item found = TakeoutOrderItemTable.INSTANCE.queryItems("orderId=?", new String[]{"60"}).get(0);
        // The stored 12.5 is kept because the update passed no amount, while the take-away number
        // becomes 2.
        assertEquals(0, new BigDecimal("12.5").compareTo(found.getTotalAmount()));
        assertEquals(0, new BigDecimal("2").compareTo(found.getTakeAwayNum()));
        // productPackageUid is a boxed Long, so it is compared with Long.valueOf(7).
        assertEquals(Long.valueOf(7), found.getProductPackageUid());
    }
}
