/*
 * Opens StoreDailyDateTimePicker with a start date in "defaultStartDatetime" and optional
 * "minDate"/"maxDate" bounds. The tests drive its shortcut buttons and its year and day
 * NumberPickers, then read the date that ok_btn sends back in the same extra. pick() clicks OK and
 * reads the result intent, so each call reflects the pickers at that moment.
 */
package cn.valririo.www.android_phone_pos.activity.storedaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class StoreDailyDateTimePickerTest {

    @Test
    public void todayButtonPicksTodayFromAnEarlierStart() {
        Intent intent = new Intent().putExtra("defaultStartDatetime", "2020-02-29");
        StoreDailyDateTimePicker activity = Robolectric.buildActivity(StoreDailyDateTimePicker.class, intent).setup().get();
        // A start on the 29th of a leap-year February gives the day picker a maximum of 29.
        assertEquals(29, ((android.widget.NumberPicker) activity.findViewById(R.id.start_day_np)).getMaxValue());

        activity.findViewById(R.id.today_tv).performClick();
        assertTrue(activity.findViewById(R.id.today_tv).isSelected());
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned date must match DateUtil.todayDate(), which fixes both its value and its
        // format.
        assertEquals(DateUtil.todayDate(), shadowOf(activity).getResultIntent().getStringExtra("defaultStartDatetime"));
    }

    @Test
    public void yesterdayButtonsOnTheFirstOfAMonthPickTheDaysBeforeIt() throws Exception {
        Intent intent = new Intent().putExtra("defaultStartDatetime", "2024-03-10");
        StoreDailyDateTimePicker activity = Robolectric.buildActivity(StoreDailyDateTimePicker.class, intent).setup().get();
        // Today is read from the system clock, so the test puts the picker's today on 2024-03-01.
        for (String[] field : new String[][]{{"curYear", "2024"}, {"curMonth", "3"}, {"curDay", "1"}}) {
            // The private int fields are set by reflection after setup; the test relies on the
            // buttons reading them at click time.
            java.lang.reflect.Field f = StoreDailyDateTimePicker.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.setInt(activity, Integer.parseInt(field[1]));
        }
        activity.findViewById(R.id.yesterday_tv).performClick();
        // One day back from the 1st of March of a leap year crosses the month and lands on
        // February 29.
        assertEquals("2024-02-29", pick(activity));
        activity.findViewById(R.id.before_yesterday_1_tv).performClick();
        // From the same 1st of March, before_yesterday_1 is expected to go three days back, to the
        // 27th.
        assertEquals("2024-02-27", pick(activity));
    }

    @Test
    public void leavingTheMaximumYearFreesTheDaysAfterTheMaximumDay() {
        Intent intent = new Intent().putExtra("defaultStartDatetime", "2024-03-05")
                .putExtra("minDate", "2020-01-01").putExtra("maxDate", "2024-03-10");
        StoreDailyDateTimePicker activity = Robolectric.buildActivity(StoreDailyDateTimePicker.class, intent).setup().get();
        ((NumberPicker) activity.findViewById(R.id.start_year_np)).setValueWithNotify(2023);
        ((NumberPicker) activity.findViewById(R.id.start_day_np)).setValueWithNotify(25);
        // setValueWithNotify runs the change listeners as a scroll would. Leaving the maximum year
        // 2024 for 2023 frees March past the 10th, so the day 25 holds and OK returns it.
        assertEquals("2023-03-25", pick(activity));
    }

    private static String pick(StoreDailyDateTimePicker activity) {
        activity.findViewById(R.id.ok_btn).performClick();
        return shadowOf(activity).getResultIntent().getStringExtra("defaultStartDatetime");
    }
}
