/*
 * Writes raw rows for self-service order items, item attributes and payments. It reads them back
 * with text-stored numbers parsed as BigDecimal, then deletes one item and its attributes.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;

@RunWith(RobolectricTestRunner.class)
public class SelfServiceOrderItemTablesTest {
    @Test
    public void anOrdersItemsAttributesAndPaymentsAreReadBackByPosition() {
        // Two items belong to order A and one to order B. Numeric amounts are stored as text.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrderItem (id,orderNo,productUid,productName,productQuantity,unit,packageUid,discountPrice,totalAmount) VALUES"
                + " (1,'A',101,'Tea','1.5','cup',7,'0.5','12.75'),(2,'A',102,'Cake','1','pc',0,'0','3'),(3,'B',103,'Milk','2','cup',0,'0','8')");
        // This insert has no column list, so the values depend on the table's column order.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrderItemAttribute VALUES (1,1,55,'Size','Big','+1'),(2,2,56,'Sugar','Less','0')");
        // The payment is tied to order A and product order 9.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrderPayInfo (userId,productOrderId,orderNo,payMethodCode,payMethodName,payAmount,state) VALUES (3,9,'A',2,'Cash','12.75',1)");
        SelfServiceOrderItemStore store = SelfServiceOrderItemStore.getInstance();

        List<SyncSelfServiceOrderItem> items = store.queryItems("orderNo=?", new String[]{"A"});
        assertEquals(2, items.size());
        SyncSelfServiceOrderItem tea = store.queryItems("id=?", new String[]{"1"}).get(0);
        assertEquals(101L, tea.getProductUid());
        assertEquals("cup", tea.getUnit());
        assertEquals(7L, tea.getPackageUid());
        assertEquals(0, new BigDecimal("1.5").compareTo(tea.getProductQuantity()));
        // The total of 12.75 keeps its exact decimal value after being read back from text.
        assertEquals(0, new BigDecimal("12.75").compareTo(tea.getTotalAmount()));

        SelfServiceOrderItemAttributeDao attributes = SelfServiceOrderItemAttributeDao.getInstance();
        SyncSelfServiceOrderItemAttribute size = attributes.queryAttributes("productOrderItemId=?", new String[]{"1"}).get(0);
        // The attribute for item 1 has attribute uid 55 and the name "Big".
        assertEquals(55L, size.getProductAttributeUid());
        assertEquals("Big", size.getAttributeName());

        SyncSelfServiceOrderPayInfo pay = SelfServiceOrderPayInfoDao.INSTANCE.query("orderNo=?", new String[]{"A"}).get(0);
        assertEquals(9L, pay.getProductOrderId());
        assertEquals("Cash", pay.getPayMethodName());
        assertEquals(0, new BigDecimal("12.75").compareTo(pay.getPayAmount()));

        // Both deletes return the number of rows removed, which is 1 each time.
        assertEquals(1, store.deleteItem(tea));
        assertEquals(1, attributes.deleteByProductOrderItemId(1));
        // Only Cake is left in order A.
        assertEquals(1, store.queryItems("orderNo=?", new String[]{"A"}).size());
        // Only the attribute of item 2 is left.
        assertEquals(1, attributes.queryAttributes(null, null).size());
    }
}
