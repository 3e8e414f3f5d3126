/*
 * Binds two table rows through EvvoVelTableAdapter and checks what each row shows. The ordered
 * table links by pendingOrderUid to a stored PendingOrder of 30 and must show that total. The
 * other table has a split name and an appointment but no status. It must show the joined name, no
 * total and a booked label.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;

import app.data.CurrencySymbols;
import app.pendingorder.PendingOrderDao;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hostclient.objects.AppointmentTableStatus;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

@RunWith(RobolectricTestRunner.class)
public class EvvoVelTableAdapterTest {

    /**
     * Creates a holder in a fresh FrameLayout with view type 0, used for every position, then
     * binds the given position and returns the row view.
     */
    private static View bind(EvvoVelTableAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void anOrderedTableShowsItsOrderTotalAndABookedFreeTableItsBookingTime() {
        PendingOrder order = new PendingOrder();
        order.setUid(7101L);
        order.setTotalAmount(new BigDecimal("30"));
        order.setState(PendingOrderState.Normal);
        // The row knows the order only by uid through its status, so the order must be stored for
        // the total to be found.
        PendingOrderDao.getInstance().insertOrder(order);
        SdkRestaurantTable ordered = new SdkRestaurantTable();
        ordered.setName("A1");
        TableStatus status = new TableStatus();
        status.setStatus(TableInStatus.Ordered);
        status.setPendingOrderUid(7101L);
        ordered.setTableStatus(status);
        SdkRestaurantTable booked = new SdkRestaurantTable();
        booked.setName("A2");
        // The split name b is joined to A2 with a hyphen in the shown name.
        booked.setSplitName("b");
        AppointmentTableStatus booking = new AppointmentTableStatus();
        booking.setAppointmentTime("2026-12-17 18:30:00");
        booked.setAppointmentTableStatus(booking);
        EvvoVelTableAdapter adapter = new EvvoVelTableAdapter(Arrays.asList(ordered, booked));

        View orderedRow = bind(adapter, 0);
        assertEquals("A1", ((TextView) orderedRow.findViewById(R.id.table_name_tv)).getText().toString());
        TextView total = orderedRow.findViewById(R.id.total_amount_tv);
        assertEquals(View.VISIBLE, total.getVisibility());
        // The expected text is built from the same symbol and formatter, so the test follows
        // whatever currency and format are configured.
        assertEquals(CurrencySymbols.symbol + NumberUtil2.formatAmount(new BigDecimal("30")), total.getText().toString());

        View bookedRow = bind(adapter, 1);
        assertEquals("A2-b", ((TextView) bookedRow.findViewById(R.id.table_name_tv)).getText().toString());
        // With no order, the total is hidden with GONE rather than shown blank.
        assertEquals(View.GONE, bookedRow.findViewById(R.id.total_amount_tv).getVisibility());
        // The status label must end with the literal in the assert, leading space included.
        assertEquals(true, ((TextView) bookedRow.findViewById(R.id.table_status_tv)).getText().toString().endsWith(" 预订"));
    }
}
