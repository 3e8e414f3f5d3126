/*
 * Checks that the check settings save the auto-adjust checkbox and finish. One test leaves with
 * the back key, the other with the title-bar left icon.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.SettingsLoader;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class CheckSettingActivityTest {

    @Test
    public void backSavesTheAutoAdjustChoice() {
        CheckSettingActivity activity = Robolectric.buildActivity(CheckSettingActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.auto_adjust_cb)).setChecked(true);
        // The back key goes through dispatchKeyEvent, the route a real key press takes, rather
        // than through a direct onKeyDown call.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppSettings.isWkAutoAdjust());
        // The in-memory SettingsLoader flag must change as well as the stored AppSettings value.
        assertTrue(SettingsLoader.wkAutoAdjust);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTitleBarBackSavesTheChoiceToo() {
        CheckSettingActivity activity = Robolectric.buildActivity(CheckSettingActivity.class).setup().get();
        CheckBox autoAdjust = activity.findViewById(R.id.auto_adjust_cb);
        // The box is flipped rather than set, so the check holds whatever value was stored when
        // the screen opened.
        autoAdjust.setChecked(!autoAdjust.isChecked());
        activity.findViewById(R.id.left_iv).performClick();
        assertEquals(autoAdjust.isChecked(), AppSettings.isWkAutoAdjust());
        assertTrue(activity.isFinishing());
    }
}
