/*
 * Tests the start and end date picker: OK is refused while the end date is before the start date.
 * After the time type is switched and the end month is moved forward, OK returns the time type and
 * both dates with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class PopAppointmentStartEndDatePickerTest {

    @Test
    public void endBeforeStartIsRefusedThenTheRangeAndTimeTypeReturn() {
        // The given end date is earlier than the start date, and the end month is a leap-year
        // February.
        Intent intent = new Intent()
                .putExtra("timeType", 2)
                .putExtra("startDate", "2024-03-05")
                .putExtra("endDate", "2024-02-01");
        Activity activity = Robolectric.buildActivity(PopAppointmentStartEndDatePicker.class, intent).setup().get();
        // 29 end days because February of a leap year is shown.
        assertEquals(29, ((NumberPicker) activity.findViewById(R.id.end_day_np)).getMaxValue());

        activity.findViewById(R.id.ok_btn).performClick();
        // The refused OK leaves the picker open.
        assertFalse(activity.isFinishing());

        // Picking this type yields timeType 1 in the result, replacing the 2 the picker was opened
        // with.
        activity.findViewById(R.id.type_take_datetime_tv).performClick();
        activity.findViewById(R.id.end_date_tv).performClick();
        ((NumberPicker) activity.findViewById(R.id.end_month_np)).setValueWithNotify(4);
        assertEquals("2024-04-01", ((TextView) activity.findViewById(R.id.end_date_tv)).getText().toString());
        activity.findViewById(R.id.ok_btn).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, result.getIntExtra("timeType", 0));
        assertEquals("2024-03-05", result.getStringExtra("startDate"));
        assertEquals("2024-04-01", result.getStringExtra("endDate"));
    }
}
