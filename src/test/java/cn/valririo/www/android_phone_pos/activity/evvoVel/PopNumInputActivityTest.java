/*
 * Types a decimal on the number pad and checks that the activity returns the difference from the
 * number it was given, with the product uid echoed back.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class PopNumInputActivityTest {

    /**
     * Clicks the first child whose label equals the given text, then returns. If none matches, it
     * throws an AssertionError naming the label. Every child is cast to Button, so a key that is
     * not a Button fails with a ClassCastException.
     */
    private static void press(ViewGroup keys, String label) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            if (((Button) key).getText().toString().equals(label)) {
                key.performClick();
                return;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void decimalEntryReturnsTheChangeFromTheStartingValue() {
        Intent intent = new Intent().putExtra("type", 4).putExtra("number", new BigDecimal("2.5"))
                .putExtra("productUid", 9L);
        PopNumInputActivity activity = Robolectric.buildActivity(PopNumInputActivity.class, intent).setup().get();
        // The keys are the first child of keyboard_fl.
        ViewGroup keys = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.keyboard_fl)).getChildAt(0);
        ((TextView) activity.findViewById(R.id.num_tv)).setText("");
        // The 9 is a fourth decimal and is refused, not rounded: 4.1259 would round to 4.126, but
        // the field shows 4.125.
        for (String key : new String[]{"4", ".", "1", "2", "5", "9"}) {
            press(keys, key);
        }
        assertEquals("4.125", ((TextView) activity.findViewById(R.id.num_tv)).getText().toString());
        press(keys, activity.getString(R.string.ok));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // 4.125 minus the starting 2.5 is 1.625. BigDecimal equals also compares scale, so the
        // result must carry exactly three decimals.
        assertEquals(new BigDecimal("1.625"), result.getSerializableExtra("number"));
        assertEquals(9L, result.getLongExtra("productUid", 0));
    }
}
