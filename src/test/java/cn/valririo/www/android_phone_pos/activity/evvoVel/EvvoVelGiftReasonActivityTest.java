/*
 * Saves three reasons: an enabled one of type 2, a disabled one of type 2 and an enabled one of
 * type 1. The gift-reason screen must offer only the first as a chip. A first click adds its text
 * after the "msg" prefix, a second click removes it again, and OK returns the field's text.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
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

import app.db.DatabaseHelper;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class EvvoVelGiftReasonActivityTest {

    /**
     * Inserts a raw row into userOperationReason, with the columns the screen filters on (type and
     * enable).
     */
    private static void addReason(long uid, int type, String detail, int enable) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("type", type);
        cv.put("detail", detail);
        cv.put("enable", enable);
        DatabaseHelper.getDatabase().insert("userOperationReason", null, cv);
    }

    @Test
    public void enabledGiftReasonsAreOfferedAndTheChosenTextReturns() {
        addReason(1, 2, "Birthday", 1);
        addReason(2, 2, "Old reason", 0);
        addReason(3, 1, "Refund reason", 1);
        Intent intent = new Intent().putExtra("msg", "VIP");
        Activity activity = Robolectric.buildActivity(EvvoVelGiftReasonActivity.class, intent).setup().get();

        LinearLayout chips = activity.findViewById(R.id.reason_pl);
        assertEquals(1, chips.getChildCount());
        chips.getChildAt(0).performClick();
        EditText reasonEt = activity.findViewById(R.id.reason_et);
        // The field holds the incoming msg, then a space, then the chip text.
        assertEquals("VIP Birthday", reasonEt.getText().toString());
        chips.getChildAt(0).performClick();
        // A second click deselects the chip and removes its text, but the space after the prefix
        // stays.
        assertEquals("VIP ", reasonEt.getText().toString());

        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result returns the field as it stands, trailing space included.
        assertEquals("VIP ", shadowOf(activity).getResultIntent().getStringExtra("msg"));
    }
}
