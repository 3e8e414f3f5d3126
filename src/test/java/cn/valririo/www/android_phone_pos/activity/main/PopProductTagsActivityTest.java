/*
 * Edits the tags of a sale line in PopProductTagsActivity. The line is a Tea at 10 with a Sugar
 * package of type 3 holding two tags, Half worth 0 and Extra worth 2, opened with Extra chosen and
 * position 2. The price line first reads 10+2. Tapping the tag at index 1 and choosing brings up a
 * WarningDialogFragment and sets no result. Tapping the tag at index 0 and choosing returns the
 * line at position 2 with Half as its only tag.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import cn.valririo.www.mo.CashierData;
import app.data.SessionState;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

@RunWith(RobolectricTestRunner.class)
public class PopProductTagsActivityTest {

    /**
     * Captured when the test instance is built, before the test installs its own cashier data, so
     * tearDown can restore it.
     */
    private final CashierData cashierData = SessionState.cashierData;

    @After
    public void tearDown() {
        SessionState.cashierData = cashierData;
    }

    @Test
    public void editingALineSwapsItsTagAndARequiredPackageMustHaveOne() {
        // Fresh CashierData is installed for this run; tearDown swaps the saved one back.
        SessionState.cashierData = new CashierData();
        ButterKnifeClicks.enable();
        SyncProductAttributePackage sugar = new SyncProductAttributePackage();
        sugar.setUid(9_401_001L);
        sugar.setPackageName("Sugar");
        sugar.setPackageType(3);
        // tag() gives both tags package uid 9_401_001, the Sugar package's uid. Their values, 0
        // and 2, are what the price line adds to the base.
        SdkProductAttribute half = tag(9_401_011L, "Half", "0");
        SdkProductAttribute extra = tag(9_401_012L, "Extra", "2");
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(9_401_100L);
        sdkProduct.setName("Tea");
        sdkProduct.setBarcode("9401100");
        sdkProduct.setSellPrice(new BigDecimal("10"));
        sdkProduct.setAttributePackages(new ArrayList<>(Arrays.asList(sugar)));
        sdkProduct.setAllTags(new ArrayList<>(Arrays.asList(half, extra)));
        Product line = new Product(sdkProduct, BigDecimal.ONE);
        // The line's current tag is a separate SdkProductAttribute built with Extra's uid, name
        // and value, not the instance held in allTags.
        line.setTags(new ArrayList<>(Arrays.asList(tag(9_401_012L, "Extra", "2"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopProductTagsActivity.class)
                .putExtra("product", line).putExtra("position", 2);
        Activity activity = Robolectric.buildActivity(PopProductTagsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Base price 10 plus Extra's value of 2.
        assertEquals("10+2", ((TextView) activity.findViewById(R.id.caculate_tv)).getText().toString());

        // The tag chips are found inside tag_pl within tag_rcv.
        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.tag_rcv).findViewById(R.id.tag_pl);
        tags.getChildAt(1).findViewById(R.id.tag_tv).performClick();
        activity.findViewById(R.id.choose_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()));
        // Result code 0 is RESULT_CANCELED, so no result has been set yet.
        assertEquals(0, shadowOf(activity).getResultCode());

        tags.getChildAt(0).findViewById(R.id.tag_tv).performClick();
        activity.findViewById(R.id.choose_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Product result = (Product) shadowOf(activity).getResultIntent().getSerializableExtra("product");
        // The position passed in comes back unchanged.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
        assertEquals(1, result.getTags().size());
        assertEquals("Half", result.getTags().get(0).getAttributeName());
    }

    /**
     * Builds a tag under the Sugar package uid with the given uid, name and value.
     */
    private static SdkProductAttribute tag(long uid, String name, String value) {
        SdkProductAttribute tag = new SdkProductAttribute(uid);
        tag.setPackageUid(9_401_001L);
        tag.setAttributeName(name);
        tag.setAttributeValue(value);
        return tag;
    }
}
