/*
 * Tests web order lookups. An order and its delivery downgrade history are each found by order
 * number, and the history is updated in place. A cashier sees only the enabled product areas
 * mapped to it through cashierAreaMapping.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.stall.ProductAreaRuleDao;
import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

@RunWith(RobolectricTestRunner.class)
public class WebOrderTablesTest {
    @Test
    public void aWebOrderAndItsDeliveryDowngradeAreFoundByOrderNo() {
        // payType is NULL and deliveryType 2 is read back as an Integer.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productOrder (uid,orderNo,comment,daySeq,deliveryType,payType) VALUES (1,'W1','no ice','12',2,NULL)");
        ProductOrderAndItems order = OrderDao.getInstance().findByWebOrderNo("W1");
        assertEquals("no ice", order.getComment());
        assertEquals(Integer.valueOf(2), order.getDeliveryType());
        // An unknown order number gives null rather than an empty order.
        assertNull(OrderDao.getInstance().findByWebOrderNo("W2"));

        SdkOrderDeliveryDowngradeHistory history = new SdkOrderDeliveryDowngradeHistory();
        history.setUid(31);
        history.setOrderNo("W1");
        history.setStatus(0);
        OrderDeliveryDowngradeHistoryDao.INSTANCE.insert(history);
        history.setStatus(1);
        // The update must change the stored status, since findByOrderNo then returns 1.
        OrderDeliveryDowngradeHistoryDao.INSTANCE.update(history);
        assertEquals(1, OrderDeliveryDowngradeHistoryDao.INSTANCE.findByOrderNo("W1").getStatus());
    }

    @Test
    public void aCashierSeesOnlyTheEnabledAreasMappedToIt() {
        // The same parameterized insert is reused with uid, area name and enable as its three
        // parameters.
        String rule = "INSERT INTO ProductAreaRule (userId,uid,areaName,isSale,createDatetime,sysUpdateDatetime,enable) VALUES (1,?,?,1,'2026-01-01 00:00:00','2026-01-01 00:00:00',?)";
        DatabaseHelper.getDatabase().execSQL(rule, new Object[]{41, "bar", 1});
        DatabaseHelper.getDatabase().execSQL(rule, new Object[]{42, "grill", 0});
        DatabaseHelper.getDatabase().execSQL(rule, new Object[]{43, "cafe", 1});
        // Cashier 7 is mapped to 41 (enabled) and 42 (disabled). Area 43 is enabled but unmapped,
        // so only "bar" should be listed.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO cashierAreaMapping (cashierUid,areaUid) VALUES (7,41),(7,42)");

        assertEquals("bar", ProductAreaRuleDao.Companion.getInstance().listByCashier(7).get(0).getAreaName());
        assertEquals(1, ProductAreaRuleDao.Companion.getInstance().listByCashier(7).size());
        // findByUid still returns the disabled area 42, so the enable filter shows up only in
        // listByCashier here.
        assertEquals("grill", ProductAreaRuleDao.Companion.getInstance().findByUid(42).getAreaName());
    }
}
