/*
 * Checks the scale barcode type picker. Tapping a row stores its position as the scale barcode
 * type and returns it as "selectedPosition" with RESULT_OK. The accurate-search checkbox is also
 * stored. The test flips that flag from its current value so the check can tell a save from no
 * change.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.data.AppState;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ScaleUtils;

@RunWith(RobolectricTestRunner.class)
public class ScaleBarcodeTypeActivityTest {

    @Test
    public void pickedRowIsTheStoredBarcodeTypeAndTheSearchFlagIsSaved() {
        // The list's rows come from the shared barcode formats, which are filled before the screen
        // is built.
        AppState.barcodeFormats = ScaleUtils.getBarcodeFormats();
        ActivityController<ScaleBarcodeTypeActivity> controller = Robolectric.buildActivity(ScaleBarcodeTypeActivity.class).setup();
        ScaleBarcodeTypeActivity activity = controller.get();
        boolean search = !AppSettings.isBarcodeAccurateSearch();
        ((CheckBox) activity.findViewById(R.id.scale_barcode_search_cb)).setChecked(search);
        ListView list = activity.findViewById(R.id.list);
        // Lets the list lay out its rows so row 2 exists.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Pausing and stopping comes before the checks, so the test expects both settings stored
        // by then.
        controller.pause().stop();

        assertEquals(2, AppSettings.getScaleBarcodeType());
        assertEquals(search, AppSettings.isBarcodeAccurateSearch());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("selectedPosition", -1));
    }
}
