/*
 * Checks under Robolectric that the appointment settings screen opens with the full-prepayment box
 * ticked. It also checks that unticking the box turns the stored AppSettings value off.
 */
package cn.valririo.www.android_phone_pos.activity.appointment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class AppointmentSettingActivityTest {
    @Test
    public void fullPrepaymentIsOnUntilTheCashierTurnsItOff() {
        AppointmentSettingActivity activity = Robolectric.buildActivity(AppointmentSettingActivity.class).setup().get();
        CheckBox prepay = activity.findViewById(R.id.prepay_amount_cb);
        assertTrue(prepay.isChecked());

        // No save button is pressed after this, so the assertion below depends on the checkbox
        // change itself updating AppSettings.
        prepay.setChecked(false);

        assertFalse(AppSettings.isPrepayTotalAmount());
    }
}
