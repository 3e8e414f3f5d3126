/*
 * Covers the quantity pad in two modes. With action 1 it steps a refund quantity with add and
 * subtract buttons and returns it. With only a title, it rejects a typed quantity above the passed
 * one. Both tests confirm through okKey, the last child of the keyboard's first group.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class PopQuantityInputActivityTest {

    private static View okKey(Activity activity) {
        ViewGroup keys = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.keyboard_fl)).getChildAt(0);
        return keys.getChildAt(keys.getChildCount() - 1);
    }

    @Test
    public void refundStepperStopsAtTheOrderedQuantityAndReturnsIt() {
        Intent intent = new Intent().putExtra("quantity", new BigDecimal("2")).putExtra("action", 1)
                .putExtra("product_name", "Soup");
        PopQuantityInputActivity activity = Robolectric.buildActivity(PopQuantityInputActivity.class, intent).setup().get();
        // After one step down and two steps up, the field must show the passed 2, so the second
        // add may not go past the ordered quantity.
        activity.findViewById(R.id.subtract_ib).performClick();
        activity.findViewById(R.id.add_ib).performClick();
        activity.findViewById(R.id.add_ib).performClick();
        assertEquals("2", ((TextView) activity.findViewById(R.id.num_tv2)).getText().toString());
        okKey(activity).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // The quantity comes back as the BigDecimal 2, scale included.
        assertEquals(new BigDecimal("2"), result.getSerializableExtra("quantity"));
        // The default is false, so true must be set by the activity.
        assertTrue(result.getBooleanExtra("isPrint", false));
    }

    @Test
    public void quantityAboveTheMaximumIsRefused() {
        // The passed 3 is the largest quantity allowed here.
        Intent intent = new Intent().putExtra("quantity", new BigDecimal("3")).putExtra("title", "Qty");
        PopQuantityInputActivity activity = Robolectric.buildActivity(PopQuantityInputActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.num_tv)).setText("5");
        okKey(activity).performClick();
        // A refused entry shows the qty_error toast and keeps the screen open.
        assertEquals(activity.getString(R.string.qty_error), ShadowToast.getTextOfLatestToast());
        assertEquals(false, activity.isFinishing());
    }
}
