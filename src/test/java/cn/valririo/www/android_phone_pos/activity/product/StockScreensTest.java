/*
 * Drives four small stock-related screens under Robolectric and checks what each hands back to its
 * caller. Each test builds the activity and clicks its real views. It then reads the result code
 * and result intent from the Robolectric shadow.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.activity.newCheck.collect.PopCollectExit;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class StockScreensTest {

    @Test
    public void discardTypeSelectReturnsChoice() {
        // `setupActivity` runs the activity through create, start and resume, so its buttons are
        // live.
        DiscardProductTypeSelectActivity activity = Robolectric.setupActivity(DiscardProductTypeSelectActivity.class);
        activity.findViewById(R.id.btn_yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The yes button reports its choice as the boolean extra "bool". The default false makes a
        // missing extra fail the check.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("bool", false));
    }

    @Test
    public void collectExitTellsSaveOrNot() {
        PopCollectExit activity = Robolectric.setupActivity(PopCollectExit.class);
        activity.findViewById(R.id.direct_exit_tv).performClick();
        // Direct exit returns 1, a result code distinct from RESULT_OK (-1), so the caller can
        // tell "exit without saving" apart from "save and exit".
        assertEquals(1, shadowOf(activity).getResultCode());
        activity = Robolectric.setupActivity(PopCollectExit.class);
        activity.findViewById(R.id.save_exit_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void giftDialogReturnsTypedQty() {
        SdkProduct sdkProduct = new SdkProduct(1L);
        sdkProduct.setName("Tea");
        // The screen reads the product from the "product" extra; the name shown comes from its
        // SdkProduct.
        Intent intent = new Intent().putExtra("product", new Product(sdkProduct, BigDecimal.ONE));
        PopProductGiftActivity activity = Robolectric.buildActivity(PopProductGiftActivity.class, intent).setup().get();
        // Lets queued main-thread work run so the name is on screen before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Tea", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
        ((TextView) activity.findViewById(R.id.gift_qty_tv)).setText("");
        // The keys are the children of the first child of keyboard_fl.
        ViewGroup keys = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.keyboard_fl)).getChildAt(0);
        for (int i = 0; i < keys.getChildCount(); i++) {
            Button key = (Button) keys.getChildAt(i);
            // Only the "3" key and the OK key are pressed, in the order they appear in the layout.
            if (key.getText().equals("3") || key.getText().equals(activity.getString(R.string.ok))) {
                key.performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Product result = (Product) shadowOf(activity).getResultIntent().getSerializableExtra("product");
        // `compareTo` ignores scale, so a returned 3.00 still equals 3.
        assertEquals(0, new BigDecimal(3).compareTo(result.getQty()));
    }

    @Test
    public void photoPreviewReportsTabShownLast() {
        // Two photos, the second an empty path, with position 3 and selection 0 passed in.
        Intent intent = new Intent().putExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList("/tmp/before.jpg", "")))
                .putExtra("EXTRA_POSITION", 3).putExtra("EXTRA_SELECT", 0);
        DiscardPhotoPreviewActivity activity = Robolectric.buildActivity(DiscardPhotoPreviewActivity.class, intent).setup().get();
        // The crop view starts out visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cropImageView).getVisibility());
        activity.findViewById(R.id.tvDiscard).performClick();
        // Tapping discard brings up ivChange.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivChange).getVisibility());
        activity.findViewById(R.id.tvConfirm).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // After the discard tap, confirm reports selection 1 while the position comes back
        // unchanged as 3.
        assertEquals(1, result.getIntExtra("EXTRA_SELECT", -1));
        assertEquals(3, result.getIntExtra("EXTRA_POSITION", -1));
    }
}
