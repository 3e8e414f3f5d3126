/*
 * Drives the prepay amount screen with key presses and checks what it hands back. The caller's
 * current amount arrives under "curerentAmount" and is shown; the keys edit it, and ENTER finishes
 * the screen with RESULT_OK and the new amount under that same key.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class PopPrepayInputActivityTest {

    @Test
    public void typedAmountGoesBackUnderTheCallersKey() {
        Intent intent = new Intent().putExtra("curerentAmount", new BigDecimal("10")).putExtra("amount", new BigDecimal("50"));
        PopPrepayInputActivity activity = Robolectric.buildActivity(PopPrepayInputActivity.class, intent).setup().get();
        // The text starts from "curerentAmount" (10), not from "amount" (50).
        assertEquals("10", ((TextView) activity.findViewById(R.id.input_tv)).getText().toString());

        // The two DEL presses clear both characters of "10", then 2 and 5 type "25", and ENTER
        // submits it.
        for (int key : new int[]{KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_ENTER}) {
            activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // compareTo is used because BigDecimal.equals also compares scale, so "25" and "25.00"
        // would not be equal.
        assertEquals(0, new BigDecimal("25").compareTo((BigDecimal) shadowOf(activity).getResultIntent().getSerializableExtra("curerentAmount")));
    }
}
