/*
 * Answers the service bells of one table. Two calls for table 5 are stored and passed as a list.
 * OK with nothing chosen does nothing, while OK after select all returns RESULT_OK and removes
 * both stored calls.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import app.pendingorder.ServiceBellDao;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hostclient.objects.ServiceBell;

@RunWith(RobolectricTestRunner.class)
public class PopServiceBellOperationActivityTest {

    /**
     * Stores the bell and returns the same object, so the intent's list matches the database rows.
     * All bells share table 5 and the item "water".
     */
    private static ServiceBell bell(long uid) {
        ServiceBell bell = new ServiceBell();
        bell.setUid(uid);
        bell.setTableUid(5L);
        bell.setServiceItems("water");
        bell.setSyncDateTime("2026-12-17 12:00:00");
        ServiceBellDao.getInstance().insertBell(bell);
        return bell;
    }

    /** ClickUtil drops a click within 500 ms of the one before. */
    private static void pastClickDebounce() throws InterruptedException {
        // Moves both clocks, the main looper's by one second and real time by 600 ms, so the 500
        // ms gap holds whichever clock ClickUtil reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(600);
    }

    @Test
    public void answeringAllCallsOfATableClearsThemAndCloses() throws Exception {
        ArrayList<ServiceBell> bells = new ArrayList<>();
        bells.add(bell(8801L));
        bells.add(bell(8802L));
        Intent intent = new Intent().putExtra("data", bells);
        Activity activity = Robolectric.buildActivity(PopServiceBellOperationActivity.class, intent).setup().get();

        // Nothing chosen: OK does nothing.
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals(false, activity.isFinishing());
        pastClickDebounce();
        activity.findViewById(R.id.select_all_btn).performClick();
        pastClickDebounce();
        activity.findViewById(R.id.ok_btn).performClick();
        // Drained so work the confirm posted has run before the database is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // No bells left for table 5 means both chosen calls were cleared.
        assertEquals(0, ServiceBellDao.getInstance().queryBells("tableUid=?", new String[]{"5"}).size());
    }
}
