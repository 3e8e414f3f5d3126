/*
 * Opens the dishes popup with gift type 2 and the refund option off. The refund control must be
 * hidden, and the gift control must be shown with the cancel-gift label. Clicking it must finish
 * with RESULT_OK and operation 7.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class EvvoVelPopDishesOperationActivityTest {

    @Test
    public void aGiftedDishOffersCancellingTheGiftAndReturnsThatOperation() {
        // Gift type 2 is expected to turn the gift control into cancel-gift, and the false flag
        // hides the refund control.
        Intent intent = new Intent().putExtra("arg_gift_type_dishes", 2).putExtra("arg_show_refund_dishes", false);
        Activity activity = Robolectric.buildActivity(EvvoVelPopDishesOperationActivity.class, intent).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.dishes_refund_tv).getVisibility());
        TextView gift = activity.findViewById(R.id.dishes_gift_tv);
        assertEquals(View.VISIBLE, gift.getVisibility());
        assertEquals(activity.getString(R.string.cancel_gift_dish), gift.getText().toString());
        gift.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of -1 makes a missing extra fail instead of matching.
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("arg_operation", -1));
    }
}
