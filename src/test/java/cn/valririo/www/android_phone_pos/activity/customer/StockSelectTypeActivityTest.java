/*
 * Checks the stocktaking type chooser. The whole-store card opens the shelves picker and finishes
 * the chooser. The category card opens a picker with ONLY_CATEGORY set, started for a result with
 * request code 262.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;

/** The stocktaking type chooser hands on to the shelves picker or the category picker and closes. */
@RunWith(RobolectricTestRunner.class)
public class StockSelectTypeActivityTest {

    @Test
    public void eachTypeOpensItsPicker() {
        ButterKnifeClicks.enable();
        // A fresh chooser is built for each card, because the first one finishes after its click.
        StockSelectTypeActivity whole = Robolectric.buildActivity(StockSelectTypeActivity.class).setup().get();
        whole.findViewById(R.id.all_store_cv).performClick();
        Intent shelves = shadowOf(whole).getNextStartedActivity();
        assertTrue(shelves.getComponent().getClassName().endsWith(".SelectShelvesActivity"));
        assertTrue(whole.isFinishing());

        // The second chooser is checked on the picker it starts and on the request code used to
        // start it.
        StockSelectTypeActivity byCategory = Robolectric.buildActivity(StockSelectTypeActivity.class).setup().get();
        byCategory.findViewById(R.id.ctg_cv).performClick();
        Intent categories = shadowOf(byCategory).getNextStartedActivity();
        assertTrue(categories.getBooleanExtra("ONLY_CATEGORY", false));
        assertEquals(262, shadowOf(byCategory).getNextStartedActivityForResult().requestCode);
        ButterKnifeClicks.enable();
    }
}
