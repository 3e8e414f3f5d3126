/*
 * Deletes one remark from the quick-input list through its edit screen. The test checks the static
 * list in SettingsLoader, the tags stored by AppSettings, and the result code the caller receives.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SettingsLoader;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import cn.valririo.www.util.ClickUtil;

@RunWith(RobolectricTestRunner.class)
public class PopRemarkQuickInputEditTest {
    @Before
    public void enableClicks() {
        // Clears ClickUtil's guard before each test so that the single performClick below is
        // handled.
        ClickUtil.resetGuard();
    }

    @Test
    public void deletingTheMiddleRemarkShiftsTheRestAndSavesThem() {
        SettingsLoader.remarkQuickInputs = new String[]{"no ice", "less sugar", "to go"};
        // Position 1 is "less sugar", the middle entry, so both a neighbour before it and one
        // after it must survive.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopRemarkQuickInputEdit.class).putExtra("position", 1);
        PopRemarkQuickInputEdit activity = Robolectric.buildActivity(PopRemarkQuickInputEdit.class, intent).setup().get();

        activity.findViewById(R.id.del_btn).performClick();

        String[] expected = {"no ice", "to go"};
        // After the delete, the in-memory array and the saved tags must both hold the two
        // remaining remarks, in their original order.
        assertArrayEquals(expected, SettingsLoader.remarkQuickInputs);
        assertArrayEquals(expected, AppSettings.getRemarkQuickInputTags());
        // The caller gets RESULT_FIRST_USER, not RESULT_OK.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
    }
}
