package cn.valririo.www.android_phone_pos.activity.storedaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
        assertEquals(29, ((android.widget.NumberPicker) activity.findViewById(R.id.start_day_np)).getMaxValue());

        activity.findViewById(R.id.today_tv).performClick();
        assertTrue(activity.findViewById(R.id.today_tv).isSelected());
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(DateUtil.todayDate(), shadowOf(activity).getResultIntent().getStringExtra("defaultStartDatetime"));
    }
}
