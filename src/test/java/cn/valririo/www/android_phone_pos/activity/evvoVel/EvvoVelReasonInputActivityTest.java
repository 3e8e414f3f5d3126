/*
 * Checks that a required refund reason cannot be confirmed while empty, and that picking the one
 * stored reason returns it. A single enabled reason row of type 0 is inserted into
 * userOperationReason, and the activity is opened with type 0, so that row is the one chip it
 * shows.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class EvvoVelReasonInputActivityTest {

    @Test
    public void aRequiredRefundReasonBlocksAnEmptyTextThenTheChosenReasonReturnsWithItsType() {
        ContentValues cv = new ContentValues();
        cv.put("uid", 901L);
        cv.put("type", 0);
        cv.put("detail", "Cold");
        cv.put("enable", 1);
        DatabaseHelper.getDatabase().insert("userOperationReason", null, cv);
        // Set before the build so the activity reads the flag when it is created.
        SettingsLoader.refundReasonRequired = true;
        Intent intent = new Intent().putExtra("type", 0);
        Activity activity = Robolectric.buildActivity(EvvoVelReasonInputActivity.class, intent).setup().get();

        // With the reason required and the text still empty, OK must leave the activity open.
        activity.findViewById(R.id.ok_btn).performClick();
        assertFalse(activity.isFinishing());

        LinearLayout chips = activity.findViewById(R.id.reason_pl);
        assertEquals(1, chips.getChildCount());
        chips.getChildAt(0).performClick();
        // Picking the chip yields the detail with a leading space, " Cold", and that exact text is
        // what comes back as msg.
        assertEquals(" Cold", ((EditText) activity.findViewById(R.id.reason_et)).getText().toString());
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(" Cold", shadowOf(activity).getResultIntent().getStringExtra("msg"));
        // The default of -1 makes a missing type extra fail instead of reading as 0.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("type", -1));
    }
}
