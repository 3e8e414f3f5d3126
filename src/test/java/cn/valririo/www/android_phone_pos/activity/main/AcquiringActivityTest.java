/*
 * Tests the weight acquiring screen. A click on the weight entry starts a product search for
 * result. Its RESULT_OK answer with a Product starts AcquiringDetailActivity with TYPE 1 and that
 * product. When the detail returns result code 1, a new search with the same request code is
 * started.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/** The weight entry picks a product, opens its weight acquiring, and goes back to picking when that asks for the next. */
@RunWith(RobolectricTestRunner.class)
public class AcquiringActivityTest {

    @Test
    public void aPickedProductOpensTheChosenAcquiringAndTheNextPickFollows() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.startAcquiring(caller);
        // The screen is built from the intent that ActivityNavigator.startAcquiring produced.
        AcquiringActivity acquiring = Robolectric.buildActivity(AcquiringActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        acquiring.findViewById(R.id.weight_acquiring_ll).performClick();
        ShadowActivity.IntentForResult search = shadowOf(acquiring).getNextStartedActivityForResult();
        // The search is started for request code 19 with an underCategory extra of -999, as
        // asserted.
        assertEquals(19, search.requestCode);
        assertEquals(-999L, search.intent.getLongExtra("underCategory", 0));
        SdkProduct sdkProduct = new SdkProduct(9_452_001L);
        // The search result carries a Product built on uid 9452001 with quantity 1.
        shadowOf(acquiring).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("product", new Product(sdkProduct, BigDecimal.ONE)));

        ShadowActivity.IntentForResult detail = shadowOf(acquiring).getNextStartedActivityForResult();
        assertEquals(AcquiringDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(1, detail.intent.getIntExtra("TYPE", -1));
        assertEquals(9_452_001L, ((Product) detail.intent.getSerializableExtra("product")).getSdkProduct().getUid());
        // Result code 1 from the detail, with no data, must start the next search with request
        // code 19 again.
        shadowOf(acquiring).receiveResult(detail.intent, 1, null);
        assertEquals(19, shadowOf(acquiring).getNextStartedActivityForResult().requestCode);
    }
}
