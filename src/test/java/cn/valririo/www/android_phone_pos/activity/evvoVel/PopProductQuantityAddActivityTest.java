/*
 * Opens the quantity pad for one product and row position, sets the quantity, and checks that the
 * product comes back with it. The product is a Serializable Product wrapping an SdkProduct priced
 * 12.50 with no unit. The position 3 must be echoed unchanged.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class PopProductQuantityAddActivityTest {

    @Test
    public void theTypedQuantityGoesBackWithTheProductAndItsRow() {
        // A product without a unit, as the example shop's are.
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setName("Rice");
        sdkProduct.setBarcode("690001");
        sdkProduct.setSellPrice(new BigDecimal("12.50"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopProductQuantityAddActivity.class)
                .putExtra("product", new Product(sdkProduct, BigDecimal.ONE))
                .putExtra("position", 3);
        Activity activity = Robolectric.buildActivity(PopProductQuantityAddActivity.class, intent).setup().get();
        // Drained so work posted during setup has filled in the labels.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the end is checked, so any prefix before the price is allowed.
        assertTrue(((TextView) activity.findViewById(R.id.price_tv)).getText().toString().endsWith("12.50"));
        TextView qty = activity.findViewById(R.id.qty_tv);
        // The quantity is set on the label directly instead of being typed.
        qty.setText("4");
        ViewGroup keys = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.keyboard_fl)).getChildAt(0);
        // The last key of the keyboard's first group confirms the entry.
        keys.getChildAt(keys.getChildCount() - 1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(3, result.getIntExtra("position", -1));
        // compareTo ignores scale, so both 4 and 4.00 pass.
        assertEquals(0, new BigDecimal("4").compareTo(((Product) result.getSerializableExtra("product")).getQty()));
    }
}
