/*
 * Tests a status picker that lists the strings from the "values" extra and marks the row at
 * "defaultPosition" as activated. Clicking a row returns its position under "defaultPosition" with
 * RESULT_OK. The close button finishes with no pick.
 */
package cn.valririo.www.android_phone_pos.activity.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class PopStatusSelectorActivityTest {

    @Test
    public void marksTheDefaultStatusAndReturnsThePickedOne() {
        Intent intent = new Intent()
                .putExtra("values", new String[]{"All", "Booked", "Taken"})
                .putExtra("defaultPosition", 1);
        // visible() attaches the window so the ListView lays out. populateItems() then creates the
        // rows, so getChildAt can return them.
        Activity activity = Robolectric.buildActivity(PopStatusSelectorActivity.class, intent).setup().visible().get();
        ListView list = activity.findViewById(R.id.item_ls);
        shadowOf(list).populateItems();
        assertTrue(list.getChildAt(1).isActivated());

        // Clicking position 2 must return 2 as the new default position.
        shadowOf(list).performItemClick(2);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("defaultPosition", -1));
    }

    /** The close button leaves the picker with nothing picked. */
    @Test
    public void theCloseButtonLeavesWithoutAPick() {
        // No default position is given, since this test only checks the close button.
        Intent intent = new Intent().putExtra("values", new String[]{"All", "Booked", "Taken"});
        Activity activity = Robolectric.buildActivity(PopStatusSelectorActivity.class, intent).setup().get();
        activity.findViewById(R.id.close_ib).performClick();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is the result an activity reports when it never sets one, so it confirms
        // that nothing was picked.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
