/*
 * Tests the appointment date and time picker. It reads defaultDate, startTime, endTime, minDate
 * and maxDate from the intent, and on OK it returns the chosen values under the same keys with
 * RESULT_OK. The month and day pickers are kept inside the minimum and maximum dates and the
 * length of the chosen month, and these ranges are recomputed when the year changes. The cases
 * cover a leap-year February, moving between the minimum and maximum years, and values chosen
 * outside the allowed range.
 */
package cn.valririo.www.android_phone_pos.activity.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class PopAppointmentDatetimePickerTest {

    @Test
    public void opensOnTheGivenSlotAndReturnsTheChosenOne() {
        // The default date falls in February of a leap year, and the allowed range covers that
        // whole year.
        Intent intent = new Intent()
                .putExtra("defaultDate", "2024-02-10")
                .putExtra("startTime", "09:30")
                .putExtra("endTime", "10:00")
                .putExtra("minDate", "2024-01-15")
                .putExtra("maxDate", "2024-12-31");
        Activity activity = Robolectric.buildActivity(PopAppointmentDatetimePicker.class, intent).setup().get();

        // Neither the minimum nor the maximum date falls inside the default year in a way that
        // limits the months, so all 12 months remain.
        assertEquals(12, ((NumberPicker) activity.findViewById(R.id.month_np)).getMaxValue());
        NumberPicker day = activity.findViewById(R.id.day_np);
        // 29 days because February of a leap year is shown.
        assertEquals(29, day.getMaxValue());
        ((NumberPicker) activity.findViewById(R.id.day_np)).setValueWithNotify(29);
        ((NumberPicker) activity.findViewById(R.id.end_hour_np)).setValueWithNotify(11);
        activity.findViewById(R.id.ok_btn).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("09:30", result.getStringExtra("startTime"));
        assertEquals("11:00", result.getStringExtra("endTime"));
        assertEquals("2024-02-29", result.getStringExtra("defaultDate"));
    }

    /**
     * The default year is the maximum year, and the minimum date falls in June of the year before.
     * Moving to the minimum year and back must restore the full month range, so month 3 can be
     * picked although it is earlier than the minimum month. Day 10 is kept.
     */
    @Test
    public void monthsBeforeTheMinimumMonthCanBeChosenInTheMaximumYear() {
        Intent intent = new Intent().putExtra("defaultDate", "2025-07-10").putExtra("startTime", "09:30")
                .putExtra("endTime", "10:00").putExtra("minDate", "2024-06-15").putExtra("maxDate", "2025-12-31");
        Activity activity = Robolectric.buildActivity(PopAppointmentDatetimePicker.class, intent).setup().get();
        ((NumberPicker) activity.findViewById(R.id.year_np)).setValueWithNotify(2024);
        ((NumberPicker) activity.findViewById(R.id.year_np)).setValueWithNotify(2025);
        ((NumberPicker) activity.findViewById(R.id.month_np)).setValueWithNotify(3);
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals("2025-03-10", shadowOf(activity).getResultIntent().getStringExtra("defaultDate"));
    }

    /**
     * The default date is the 29th of February in a leap year. Moving to the non-leap maximum year
     * shortens February, so the day falls back to 28.
     */
    @Test
    public void february29IsDroppedWhenTheMaximumYearIsNotALeapYear() {
        Intent intent = new Intent().putExtra("defaultDate", "2024-02-29").putExtra("startTime", "09:30")
                .putExtra("endTime", "10:00").putExtra("minDate", "2023-01-01").putExtra("maxDate", "2025-12-31");
        Activity activity = Robolectric.buildActivity(PopAppointmentDatetimePicker.class, intent).setup().get();
        ((NumberPicker) activity.findViewById(R.id.year_np)).setValueWithNotify(2025);
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals("2025-02-28", shadowOf(activity).getResultIntent().getStringExtra("defaultDate"));
    }

    /**
     * The range covers only two days, so the day picker's maximum is the later day. Asking for day
     * 20 ends on that last allowed day.
     */
    @Test
    public void daysAreKeptWithinTheMinimumAndMaximumDate() {
        Intent intent = new Intent().putExtra("defaultDate", "2024-06-15").putExtra("startTime", "09:30")
                .putExtra("endTime", "10:00").putExtra("minDate", "2024-06-15").putExtra("maxDate", "2024-06-16");
        Activity activity = Robolectric.buildActivity(PopAppointmentDatetimePicker.class, intent).setup().get();
        ((NumberPicker) activity.findViewById(R.id.day_np)).setValueWithNotify(20);
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals("2024-06-16", shadowOf(activity).getResultIntent().getStringExtra("defaultDate"));
    }

    /**
     * Opened in the minimum year, the month picker starts at the minimum month. Asking for month 3
     * stays on month 6, and the day 15 is kept.
     */
    @Test
    public void monthsOutsideTheRangeCannotBeChosenWhenOpenedInTheMinimumYear() {
        Intent intent = new Intent().putExtra("defaultDate", "2024-06-15").putExtra("startTime", "09:30")
                .putExtra("endTime", "10:00").putExtra("minDate", "2024-06-15").putExtra("maxDate", "2024-06-16");
        Activity activity = Robolectric.buildActivity(PopAppointmentDatetimePicker.class, intent).setup().get();
        ((NumberPicker) activity.findViewById(R.id.month_np)).setValueWithNotify(3);
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals("2024-06-15", shadowOf(activity).getResultIntent().getStringExtra("defaultDate"));
    }
}
