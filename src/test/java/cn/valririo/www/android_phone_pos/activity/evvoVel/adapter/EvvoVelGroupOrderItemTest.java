/*
 * Round-trips EvvoVelGroupOrderItem through a Parcel. It checks that a null combo list stays null
 * and an empty one stays empty, and that the order uid, type and batch cashier uid survive.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import cn.valririo.www.hostclient.objects.OrderBatch;
import cn.valririo.www.hostclient.objects.PendingOrderItem;

@RunWith(RobolectricTestRunner.class)
public class EvvoVelGroupOrderItemTest {

    private static EvvoVelGroupOrderItem roundTrip(EvvoVelGroupOrderItem item) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise reading would begin after the written data.
        parcel.setDataPosition(0);
        return EvvoVelGroupOrderItem.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void parcelKeepsNullAndEmptyComboListsApartAndTheOrderUid() {
        PendingOrderItem dish = new PendingOrderItem();
        dish.setPendingOrderUid(7001L);
        OrderBatch batch = new OrderBatch();
        batch.setCashierUid(5L);

        EvvoVelGroupOrderItem single = roundTrip(new EvvoVelGroupOrderItem(dish, null, batch, 1L, 0));
        assertNull(single.getCombPendingOrderItems());
        // The uid 7001 comes from the single dish.
        assertEquals(7001L, single.getOrderUid());
        assertEquals(5L, single.getOrderBatch().getCashierUid());

        EvvoVelGroupOrderItem combo = roundTrip(new EvvoVelGroupOrderItem(null, Collections.singletonList(dish), batch, 2L, 1));
        // With no single dish, 7001 can only come from the combo list's one item.
        assertEquals(7001L, combo.getOrderUid());
        assertEquals(1, combo.getType());

        EvvoVelGroupOrderItem empty = roundTrip(new EvvoVelGroupOrderItem(dish, Collections.emptyList(), batch, 3L, 0));
        // An empty list must come back empty, not null.
        assertEquals(0, empty.getCombPendingOrderItems().size());
    }
}
