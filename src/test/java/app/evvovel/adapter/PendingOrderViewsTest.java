/*
 * Checks that PendingOrderViews.bindDiscountSign shows the gift sign when any entry in an item's
 * discount-details JSON is a manual gift, and hides the sign when the list is empty.
 */
package app.evvovel.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hostclient.objects.PendingOrderItem;

@RunWith(RobolectricTestRunner.class)
public class PendingOrderViewsTest {

    @Test
    public void aManualGiftAnywhereInTheDiscountsShowsTheGiftSign() {
        TextView sign = new TextView(RuntimeEnvironment.getApplication());
        PendingOrderItem item = new PendingOrderItem();
        // The gift entry comes second, after an ENTIRE_DISCOUNT entry, so the check must scan the
        // whole list and not only the first entry.
        item.setDiscountDetails("[{\"discountType\":\"ENTIRE_DISCOUNT\"},{\"discountType\":\"ITEM_MANUAL_GIFT\"}]");
        PendingOrderViews.INSTANCE.bindDiscountSign(item, sign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wholesale_gift), sign.getText().toString());

        // Binding again to the same TextView with an empty array checks that the sign is set back
        // to GONE, as happens when a recycled view is reused.
        item.setDiscountDetails("[]");
        PendingOrderViews.INSTANCE.bindDiscountSign(item, sign);
        assertEquals(View.GONE, sign.getVisibility());
    }
}
