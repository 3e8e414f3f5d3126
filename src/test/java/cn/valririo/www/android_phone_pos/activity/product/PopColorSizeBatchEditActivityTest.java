/*
 * Drives the colour/size batch edit screen under Robolectric with two variants placed in the
 * shared SessionState.colorSizeProducts list. Each test confirms one typed value through the
 * number keyboard fragment and expects that value on both variants, with the screen finishing with
 * RESULT_OK. The activity reads its mode from the intentTypeSetting extra, so each test builds its
 * own intent. The list is static session state edited in place, so each test clears it before
 * adding its own variants.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkProduct;

/** The colour/size batch edit gives every variant of the style the external barcode typed (type 6). */
@RunWith(RobolectricTestRunner.class)
public class PopColorSizeBatchEditActivityTest {

    @Test
    public void externalBarcodeGoesOnEveryVariant() {
        // Clearing first makes indices 0 and 1 in the assertions refer to exactly the two variants
        // added here, whatever earlier tests left in the list.
        SessionState.colorSizeProducts.clear();
        SessionState.colorSizeProducts.add(new Product(new SdkProduct(1L), BigDecimal.ONE));
        SessionState.colorSizeProducts.add(new Product(new SdkProduct(2L), BigDecimal.ONE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopColorSizeBatchEditActivity.class)
                .putExtra("intentTypeSetting", 6);
        PopColorSizeBatchEditActivity activity = Robolectric.buildActivity(PopColorSizeBatchEditActivity.class, intent).setup().get();
        // Draining the main looper runs any work posted to the main thread during setup before the
        // test types into the screen.
        shadowOf(Looper.getMainLooper()).idle();

        ((TextView) activity.findViewById(R.id.extBarcodeInputTv)).setText("6901");
        ((NumberKeyboardFragment) activity.getFragmentManager().findFragmentByTag(NumberKeyboardFragment.class.getName())).confirm();

        // Both variants are checked below, so one confirm must write the barcode to every entry in
        // the list, not only the first.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("6901", SessionState.colorSizeProducts.get(0).getSdkProduct().getExtBarcode());
        assertEquals("6901", SessionState.colorSizeProducts.get(1).getSdkProduct().getExtBarcode());
    }

    @Test
    public void allColoursPricesEveryVariant() {
        SessionState.colorSizeProducts.clear();
        // The two variants share size M and differ only in colour, matching the Red and Blue
        // entries passed as colorSelected.
        SessionState.colorSizeProducts.add(new Product(variant(1L, "Red"), BigDecimal.ONE));
        SessionState.colorSizeProducts.add(new Product(variant(2L, "Blue"), BigDecimal.ONE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopColorSizeBatchEditActivity.class)
                .putExtra("intentTypeSetting", 2)
                .putExtra("colorSelected", new ArrayList<>(Arrays.asList(colour("Red"), colour("Blue"))))
                .putExtra("sizeSelected", new ArrayList<SdkProductColorSize>());
        PopColorSizeBatchEditActivity activity = Robolectric.buildActivity(PopColorSizeBatchEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the colour row starts a picker whose data extra holds a colour list. The test
        // answers with that list's first entry unchanged and intentType 1, then expects the price
        // to reach both the Red and the Blue variant.
        activity.findViewById(R.id.colorRl).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        SdkProductColorSize first = ((ArrayList<SdkProductColorSize>) picker.getSerializableExtra("data")).get(0);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intentType", 1).putExtra("intentSelected", first));
        ((TextView) activity.findViewById(R.id.sellprice_et)).setText("8");
        ((NumberKeyboardFragment) activity.getFragmentManager().findFragmentByTag(NumberKeyboardFragment.class.getName())).confirm();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // compareTo is used because BigDecimal.equals also compares scale, so 8 and 8.00 would
        // count as different.
        assertEquals(0, new BigDecimal("8").compareTo(SessionState.colorSizeProducts.get(0).getSdkProduct().getSellPrice()));
        assertEquals(0, new BigDecimal("8").compareTo(SessionState.colorSizeProducts.get(1).getSdkProduct().getSellPrice()));
    }

    /**
     * Builds a variant with the given colour in attribute1 and a fixed size M in attribute2.
     */
    private static SdkProduct variant(long uid, String colour) {
        SdkProduct product = new SdkProduct(uid);
        product.setAttribute1(colour);
        product.setAttribute2("M");
        return product;
    }

    /**
     * A colour entry carrying only its name; the names Red and Blue line up with the variants'
     * attribute1.
     */
    private static SdkProductColorSize colour(String name) {
        SdkProductColorSize colour = new SdkProductColorSize();
        colour.setName(name);
        return colour;
    }
}
