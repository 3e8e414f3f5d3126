package cn.valririo.www.android_phone_pos.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.data.AppState;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ScaleUtils;

@RunWith(RobolectricTestRunner.class)
public class ScaleSettingActivityTest {

    /** The scale barcode format picked for the scale is saved when the screen is left. */
    @Test
    public void thePickedScaleBarcodeFormatIsSavedOnLeaving() {
        AppState.barcodeFormats = ScaleUtils.getBarcodeFormats();
        ScaleSettingActivity activity = Robolectric.buildActivity(ScaleSettingActivity.class).setup().get();
        int other = AppSettings.getScaleBarcodeType() == 0 ? 1 : 0;
        activity.findViewById(R.id.scale_barcode_set_ll).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selectedPosition", other));

        activity.onBackPressed();

        assertEquals(other, AppSettings.getScaleBarcodeType());
    }
}
