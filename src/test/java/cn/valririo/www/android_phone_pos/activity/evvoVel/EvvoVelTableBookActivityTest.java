/*
 * Exercises the table booking activity on three tables, each passed as an SdkRestaurantTable under
 * "argu_table", with cashier data for cashier 3 set in SessionState. Booking a free table writes a
 * TableStatus row found through TableStatusDao. Refreshing an opened table shows its sync time.
 * Revoking a table whose stored row version is newer than the activity's copy leaves the row in
 * place. Each test calls ClickUtil.resetGuard first, so a click made just before in another test
 * does not swallow this one.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.SessionState;
import app.pendingorder.TableStatusDao;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkRestaurantTable;

/** Booking a free table opens it with the people entered; a table changed elsewhere is not revoked. */
@RunWith(RobolectricTestRunner.class)
public class EvvoVelTableBookActivityTest {

    @Test
    public void bookingAFreeTableOpensItForItsPeople() {
        ClickUtil.resetGuard();
        SessionState.cashierData = new CashierData(new SdkCashier(3L));
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(601L);
        table.setName("B2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvvoVelTableBookActivity.class).putExtra("argu_table", table);
        EvvoVelTableBookActivity activity = Robolectric.buildActivity(EvvoVelTableBookActivity.class, intent).setup().get();

        ((TextView) activity.findViewById(R.id.people_cnt_tv)).setText("4");
        // The count is typed straight into people_cnt_tv before the click, so the expected 4 comes
        // from this text.
        activity.findViewById(R.id.book_btn).performClick();

        // Looked up by tableUid; one row is expected for the new booking.
        List<TableStatus> statuses = TableStatusDao.getInstance().queryTableStatuses("tableUid=?", new String[]{"601"});
        assertEquals(1, statuses.size());
        assertEquals(4, statuses.get(0).getPeopleCount());
        assertEquals(TableInStatus.BookedUp, statuses.get(0).getStatus());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshingAnOpenedTableShowsItsSyncTime() {
        ClickUtil.resetGuard();
        SessionState.cashierData = new CashierData(new SdkCashier(3L));
        TableStatus stored = new TableStatus();
        stored.setUid(7003L);
        stored.setTableUid(603L);
        stored.setStatus(TableInStatus.BookedUp);
        stored.setPeopleCount(2);
        // The table is stored as BookedUp with 2 people, so the screen opens on an occupied table
        // rather than a free one.
        TableStatusDao.getInstance().saveTableStatus(stored);
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(603L);
        table.setTableStatus(stored);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvvoVelTableBookActivity.class).putExtra("argu_table", table);
        EvvoVelTableBookActivity activity = Robolectric.buildActivity(EvvoVelTableBookActivity.class, intent).setup().get();

        activity.findViewById(R.id.refresh_btn).performClick();
        // Drained so any work the refresh posted has run before the label is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        TextView syncTime = activity.findViewById(R.id.sync_time_tv);
        assertEquals(android.view.View.VISIBLE, syncTime.getVisibility());
        // Only the first ten characters of the current date-time string are compared, so the check
        // does not depend on the time of day. The assert message shows the actual label.
        assertTrue(syncTime.getText().toString(), syncTime.getText().toString().startsWith("Synced at " + DateUtil2.nowDateTimeString().substring(0, 10)));
    }

    @Test
    public void aTableChangedElsewhereIsNotRevoked() {
        ClickUtil.resetGuard();
        SessionState.cashierData = new CashierData(new SdkCashier(3L));
        TableStatus stored = new TableStatus();
        stored.setUid(7001L);
        stored.setTableUid(602L);
        stored.setStatus(TableInStatus.BookedUp);
        stored.setPeopleCount(2);
        // The stored row is at version 2, while the copy handed to the activity is set to 1, so
        // the activity holds an outdated view of the table.
        stored.setRowVersion(2);
        TableStatusDao.getInstance().saveTableStatus(stored);
        // The version is lowered only on this reloaded copy in memory; the stored row stays at 2.
        TableStatus seen = TableStatusDao.getInstance().queryTableStatuses("uid=?", new String[]{"7001"}).get(0);
        seen.setRowVersion(1);
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(602L);
        table.setTableStatus(seen);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvvoVelTableBookActivity.class).putExtra("argu_table", table);
        EvvoVelTableBookActivity activity = Robolectric.buildActivity(EvvoVelTableBookActivity.class, intent).setup().get();

        activity.findViewById(R.id.revoke_btn).performClick();

        // The row is still there and the activity stays open, so a revoke made against a stale
        // version is refused.
        assertEquals(1, TableStatusDao.getInstance().queryTableStatuses("uid=?", new String[]{"7001"}).size());
        assertFalse(activity.isFinishing());
    }
}
