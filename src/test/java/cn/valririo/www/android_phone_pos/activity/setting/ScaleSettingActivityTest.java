/*
 * Checks the scale settings screen. Each test opens a picker from a row, answers it, and leaves
 * with back. It then reads the stored value. The second test also runs the real
 * ValueSelectActivity and restores the scale unit in `finally`, because the unit is held both in
 * SettingsLoader and in AppSettings.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.data.AppState;
import app.data.SettingsLoader;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ScaleUtils;

@RunWith(RobolectricTestRunner.class)
public class ScaleSettingActivityTest {

    /** The scale barcode format picked for the scale is saved when the screen is left. */
    @Test
    public void thePickedScaleBarcodeFormatIsSavedOnLeaving() {
        // The formats are filled before the screen is built.
        AppState.barcodeFormats = ScaleUtils.getBarcodeFormats();
        ScaleSettingActivity activity = Robolectric.buildActivity(ScaleSettingActivity.class).setup().get();
        // Picks a position different from the stored one: 0 becomes 1 and anything else becomes 0,
        // so the save shows as a change.
        int other = AppSettings.getScaleBarcodeType() == 0 ? 1 : 0;
        activity.findViewById(R.id.scale_barcode_set_ll).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selectedPosition", other));

        // The back press is what the test expects to save.
        activity.onBackPressed();

        assertEquals(other, AppSettings.getScaleBarcodeType());
    }

    /** The scale unit picked in the value list is the one the scale reads after the screen is left. */
    @Test
    public void theScaleUnitPickedFromTheValueListIsSaved() {
        // Kept so the `finally` block can put the unit back in memory and in the stored setting.
        int saved = SettingsLoader.scaleUnit;
        ScaleSettingActivity activity = Robolectric.buildActivity(ScaleSettingActivity.class).setup().get();
        try {
            activity.findViewById(R.id.scale_unit_ll).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            // Builds the real value list from the picker intent the settings screen started.
            ValueSelectActivity values = Robolectric.buildActivity(ValueSelectActivity.class, picker.intent).setup().get();
            // The list is the first child of the content view.
            ListView list = (ListView) ((ViewGroup) values.findViewById(android.R.id.content)).getChildAt(0);
            // 1 - saved flips the unit between 0 and 1, so 0 picks row 1 and 1 picks row 0. This
            // assumes the current unit is 0 or 1.
            list.performItemClick(null, 1 - saved, 1 - saved);
            // Hands the value list's own result code and intent back to the settings screen.
            shadowOf(activity).receiveResult(picker.intent, shadowOf(values).getResultCode(), shadowOf(values).getResultIntent());
            activity.onBackPressed();

            assertEquals(1 - saved, SettingsLoader.scaleUnit);
        } finally {
            SettingsLoader.scaleUnit = saved;
            AppSettings.setScaleUnit(saved);
        }
    }
}
