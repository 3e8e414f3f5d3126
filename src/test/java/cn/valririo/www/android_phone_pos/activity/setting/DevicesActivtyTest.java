/*
 * Checks that picking a scale type from the devices screen stores the chosen position in
 * AppSettings. The test opens the selector from scale_type_ll and feeds back a result as the
 * selector would. It then reads the stored scale type.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.data.AppState;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.util.ScaleUtils;

@RunWith(RobolectricTestRunner.class)
public class DevicesActivtyTest {
    @Before
    public void clicks() {
        // Runs before each test, ahead of the screen being built, because the test clicks
        // scale_type_ll.
        ButterKnifeClicks.enable();
    }

    /** The scale kind picked on the devices screen (here the Aclas BLE scale) is saved for the scale driver. */
    @Test
    public void thePickedScaleTypeIsSaved() {
        // Fills the shared barcode-format list before the screen is built, which reads from
        // AppState.
        AppState.barcodeFormats = ScaleUtils.getBarcodeFormats();
        DevicesActivty activity = Robolectric.buildActivity(DevicesActivty.class).setup().get();
        activity.findViewById(R.id.scale_type_ll).performClick();
        // The row click starts a selector for a result; its intent is reused to route the answer
        // back.
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();

        // The result carries the scale-type title along with position 2. The test expects this
        // pair to be stored as scale type 2.
        shadowOf(activity).receiveResult(selector.intent, Activity.RESULT_OK, new Intent()
                .putExtra("title", activity.getString(R.string.scale_type)).putExtra("defaultPosition", 2));

        assertEquals(2, AppSettings.getScaleType());
    }
}
