package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.activity.newCheck.collect.PopCollectExit;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class StockScreensTest {

    @Test
    public void discardTypeSelectReturnsChoice() {
        DiscardProductTypeSelectActivity activity = Robolectric.setupActivity(DiscardProductTypeSelectActivity.class);
        activity.findViewById(R.id.btn_yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("bool", false));
    }

    @Test
    public void collectExitTellsSaveOrNot() {
        PopCollectExit activity = Robolectric.setupActivity(PopCollectExit.class);
        activity.findViewById(R.id.direct_exit_tv).performClick();
        assertEquals(1, shadowOf(activity).getResultCode());
        activity = Robolectric.setupActivity(PopCollectExit.class);
        activity.findViewById(R.id.save_exit_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
