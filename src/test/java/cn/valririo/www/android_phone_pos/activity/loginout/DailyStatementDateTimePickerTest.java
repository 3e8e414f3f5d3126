/*
 * Tests the daily statement date-time picker activity under Robolectric. Each test builds the
 * activity with start and end datetime extras, and sometimes minDate and maxDate bounds. It then
 * either presses OK at once or first moves the year, month and day number pickers, and reads back
 * the start and end strings the activity returned. SettingsLoader.allowLongDateRange is static and
 * outlives a single test, so each test that depends on it sets it before building the activity.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.SettingsLoader;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class DailyStatementDateTimePickerTest {

    /**
     * Builds the picker with fixed bounds of 2020-01-01 to 2030-12-31 and runs it through setup.
     * It clicks OK without touching any picker and returns the activity, so the caller can check
     * the result it set or whether it stayed open.
     */
    private DailyStatementDateTimePicker open(String start, String end) {
        Intent intent = new Intent().putExtra("defaultStartDatetime", start).putExtra("defaultEndDatetime", end)
                .putExtra("minDate", "2020-01-01").putExtra("maxDate", "2030-12-31");
        DailyStatementDateTimePicker picker = Robolectric.buildActivity(DailyStatementDateTimePicker.class, intent).setup().get();
        picker.findViewById(R.id.ok_btn).performClick();
        return picker;
    }

    @Test
    public void givenRangeIsReturnedAndARangeOverThreeDaysIsRefused() {
        // The flag is shared static state. Setting it here keeps the outcome independent of which
        // test ran before.
        SettingsLoader.allowLongDateRange = false;
        // The two times are 26 hours apart, which is within the three-day limit, so both strings
        // must come back unchanged with RESULT_OK.
        DailyStatementDateTimePicker picker = open("2024-03-01 08:00:00", "2024-03-02 10:00:00");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("2024-03-01 08:00:00", shadowOf(picker).getResultIntent().getStringExtra("defaultStartDatetime"));
        assertEquals("2024-03-02 10:00:00", shadowOf(picker).getResultIntent().getStringExtra("defaultEndDatetime"));

        // From 2024-03-01 to 2024-03-09 is eight days. With long ranges off, the OK click must
        // leave the activity open rather than finishing it.
        assertFalse(open("2024-03-01 08:00:00", "2024-03-09 08:00:00").isFinishing());
    }

    @Test
    public void givenRangeIsReturnedWhenOpenedWithoutMinOrMaxDate() {
        SettingsLoader.allowLongDateRange = false;
        // Only the two datetimes are given, with no minDate or maxDate extras. The picker must
        // still work and return them as given.
        Intent intent = new Intent().putExtra("defaultStartDatetime", "2024-03-01 08:00:00").putExtra("defaultEndDatetime", "2024-03-02 10:00:00");
        DailyStatementDateTimePicker picker = Robolectric.buildActivity(DailyStatementDateTimePicker.class, intent).setup().get();
        picker.findViewById(R.id.ok_btn).performClick();
        assertEquals("2024-03-01 08:00:00", shadowOf(picker).getResultIntent().getStringExtra("defaultStartDatetime"));
        assertEquals("2024-03-02 10:00:00", shadowOf(picker).getResultIntent().getStringExtra("defaultEndDatetime"));
    }

    @Test
    public void monthsBeforeTheMinimumMonthCanBeChosenAfterLeavingTheMinimumYear() {
        Intent intent = new Intent().putExtra("defaultStartDatetime", "2024-03-01 08:00:00").putExtra("defaultEndDatetime", "2024-03-02 10:00:00")
                .putExtra("minDate", "2020-06-15").putExtra("maxDate", "2030-12-31");
        // The minimum date is 2020-06-15. The year is moved to that minimum year and then back to
        // 2024 before March is chosen. setValueWithNotify fires the picker's change listeners,
        // just as a user scroll would, so the activity's range logic runs on each step.
        DailyStatementDateTimePicker picker = Robolectric.buildActivity(DailyStatementDateTimePicker.class, intent).setup().get();
        ((NumberPicker) picker.findViewById(R.id.start_year_np)).setValueWithNotify(2020);
        ((NumberPicker) picker.findViewById(R.id.start_year_np)).setValueWithNotify(2024);
        ((NumberPicker) picker.findViewById(R.id.start_month_np)).setValueWithNotify(3);
        // The minimum year moved the day up to the minimum date's 15th; it is set back to the 1st.
        ((NumberPicker) picker.findViewById(R.id.start_day_np)).setValueWithNotify(1);
        picker.findViewById(R.id.ok_btn).performClick();
        // Getting 2024-03-01 back shows that March, which is before the minimum month of June, can
        // be chosen again once the year is no longer 2020.
        assertEquals("2024-03-01 08:00:00", shadowOf(picker).getResultIntent().getStringExtra("defaultStartDatetime"));
    }

    @Test
    public void february29IsDroppedWhenTheStartMovesToANonLeapMaximumYear() {
        // Fixed here because the start-to-end span of about one year only passes the range check
        // when the flag's value is known.
        SettingsLoader.allowLongDateRange = false;
        // The start is the leap day 2024-02-29, and the maximum year 2025 is not a leap year.
        Intent intent = new Intent().putExtra("defaultStartDatetime", "2024-02-29 08:00:00").putExtra("defaultEndDatetime", "2025-03-01 10:00:00")
                .putExtra("minDate", "2020-01-01").putExtra("maxDate", "2025-12-31");
        DailyStatementDateTimePicker picker = Robolectric.buildActivity(DailyStatementDateTimePicker.class, intent).setup().get();
        ((NumberPicker) picker.findViewById(R.id.start_year_np)).setValueWithNotify(2025);
        picker.findViewById(R.id.ok_btn).performClick();
        assertEquals("2025-02-28 08:00:00", shadowOf(picker).getResultIntent().getStringExtra("defaultStartDatetime"));
    }
}
