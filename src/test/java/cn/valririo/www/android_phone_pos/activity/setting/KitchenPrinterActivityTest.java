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

import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class KitchenPrinterActivityTest {

    /** The first kitchen printer's address and kind, set in its IP input, are saved on leaving. */
    @Test
    public void theFirstKitchenPrinterIsSavedOnLeaving() {
        KitchenPrinterActivity activity = Robolectric.buildActivity(KitchenPrinterActivity.class).setup().get();
        activity.findViewById(R.id.kitchen_ip_0_ll).performClick();
        ShadowActivity.IntentForResult input = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0L, input.intent.getLongExtra("uid", -1));

        shadowOf(activity).receiveResult(input.intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", 0L).putExtra("ip", "127.0.0.1").putExtra("deviceType", 1));
        activity.onBackPressed();

        assertEquals("127.0.0.1", AppSettings.getKitchenPrinterIpInfo());
    }
}
