package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import app.evvovel.adapter.CombinedAreaItem;
import app.pendingorder.PendingOrderDao;
import app.pendingorder.TableStatusDao;
import cn.valririo.www.hostclient.objects.LianTaiConfig;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.vo.SdkRestaurantTable;

/** Voiding a combined table's order with a reason deletes the orders of all its tables and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class EvvoVelCombinedTableOrderDetailActivityTest {

    private static SdkRestaurantTable orderedTable(long tableUid, long statusUid, long orderUid) {
        TableStatus status = new TableStatus();
        status.setUid(statusUid);
        status.setTableUid(tableUid);
        status.setPendingOrderUid(orderUid);
        status.setStatus(TableInStatus.Ordered);
        status.setMarkNo("M1");
        TableStatusDao.getInstance().saveTableStatus(status);
        PendingOrder order = new PendingOrder();
        order.setUid(orderUid);
        order.setTableUid(tableUid);
        order.setTableStatusUid(statusUid);
        order.setState(PendingOrderState.Normal);
        order.setPeopleCount(2);
        order.setTotalAmount(new BigDecimal("30"));
        PendingOrderItem item = new PendingOrderItem();
        item.setUid(orderUid + 1);
        item.setPendingOrderUid(orderUid);
        item.setProductName("Noodles");
        item.setQuantity(BigDecimal.ONE);
        item.setSubTotal(new BigDecimal("30"));
        PendingOrderExtend extend = new PendingOrderExtend();
        extend.setOrder(order);
        extend.setOrderItems(Collections.singletonList(item));
        PendingOrderDao.getInstance().saveExtend(extend);
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(tableUid);
        table.setTableStatus(status);
        return table;
    }

    @Test
    public void voidingTheCombinedOrderDeletesItsTablesOrders() throws Exception {
        LianTaiConfig config = new LianTaiConfig();
        CombinedAreaItem area = new CombinedAreaItem(config, Arrays.asList(orderedTable(701L, 8101L, 9101L), orderedTable(702L, 8102L, 9201L)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvvoVelCombinedTableOrderDetailActivity.class).putExtra("combinedAreaItem", area);
        EvvoVelCombinedTableOrderDetailActivity activity = Robolectric.buildActivity(EvvoVelCombinedTableOrderDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.getPendingOrder() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        activity.onActivityResult(294, Activity.RESULT_OK, new Intent().putExtra("msg", "wrong table"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(PendingOrderDao.getInstance().getOrderByUid(9101L));
        assertNull(PendingOrderDao.getInstance().getOrderByUid(9201L));
        assertTrue(activity.isFinishing());
    }
}
