/*
 * Keys amounts into two numeric-pad popups through CheckTests.press, which presses buttons by
 * their labels. For PopNoCodeProduct, zero is refused with a toast and the popup stays open, while
 * 12.5 closes it with a no-code Product at that sell price. PopBlindHandover returns the keyed 30
 * as its amount.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;

@RunWith(RobolectricTestRunner.class)
public class PopNoCodeProductTest {

    @Test
    public void enteredPriceGivesNoCodeProduct() {
        PopNoCodeProduct activity = Robolectric.setupActivity(PopNoCodeProduct.class);
        String ok = activity.getString(R.string.ok);

        // A zero price is refused, and the popup must stay open.
        CheckTests.press(activity, "0", ok);
        assertEquals(activity.getString(R.string.no_code_product_not_free), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Clear empties the rejected 0 first, so the digits read 12.5 instead of being appended to
        // it.
        CheckTests.press(activity, activity.getString(R.string.clear), "1", "2", ".", "5", ok);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Product product = (Product) shadowOf(activity).getResultIntent().getSerializableExtra("product");
        assertTrue(product.getIsNoCode());
        // compareTo ignores scale, so 12.5 and 12.50 count as equal here, which equals would not
        // do.
        assertEquals(0, new BigDecimal("12.5").compareTo(product.getSdkProduct().getSellPrice()));
    }

    @Test
    public void blindHandoverReturnsAmount() {
        PopBlindHandover activity = Robolectric.setupActivity(PopBlindHandover.class);
        CheckTests.press(activity, "3", "0", activity.getString(R.string.ok));
        assertEquals(0, new BigDecimal("30").compareTo((BigDecimal) shadowOf(activity).getResultIntent().getSerializableExtra("amount")));
    }
}
