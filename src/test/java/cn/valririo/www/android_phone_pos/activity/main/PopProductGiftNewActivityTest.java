/*
 * Opens PopProductGiftNewActivity for a Product of quantity 3 with no gift yet and checks that the
 * gift count is capped by the order quantity. Four taps on add reach 4, which ok refuses with a
 * toast while the popup stays open. One tap on subtract brings it to 3, which ok returns under
 * INTENT_GIFT_QTY with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class PopProductGiftNewActivityTest {

    /**
     * Finds the confirm key by its label among the keypad buttons in the first child of
     * keyboard_fl and clicks every match. Each child is cast to Button, so the keypad must hold
     * only buttons.
     */
    private static void pressOk(Activity activity) {
        ViewGroup keyboard = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.keyboard_fl)).getChildAt(0);
        for (int i = 0; i < keyboard.getChildCount(); i++) {
            Button button = (Button) keyboard.getChildAt(i);
            if (button.getText().toString().equals(activity.getString(R.string.ok))) {
                button.performClick();
            }
        }
    }

    @Test
    public void giftUpToTheOrderQuantityIsReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopProductGiftNewActivity.class)
                .putExtra("product", new Product(new SdkProduct(1L), new BigDecimal(3)))
                .putExtra("INTENT_GIFT_QTY", BigDecimal.ZERO);
        PopProductGiftNewActivity activity = Robolectric.buildActivity(PopProductGiftNewActivity.class, intent).setup().get();

        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.gift_add_iv).performClick();
        }
        pressOk(activity);
        // A gift of 4 exceeds the quantity of 3, so the error hint is shown.
        assertEquals(activity.getString(R.string.gift_qty_error_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.gift_subtract_iv).performClick();
        pressOk(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BigDecimal gift = (BigDecimal) shadowOf(activity).getResultIntent().getSerializableExtra("INTENT_GIFT_QTY");
        // compareTo ignores scale when checking the returned gift of 3.
        assertEquals(0, new BigDecimal(3).compareTo(gift));
    }
}
