/*
 * Checks that the address returned by the IP input for the receipt printer is stored in
 * AppSettings. It also checks the address is shown in receipt_ip_tv at once, without the screen
 * being left.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;

@RunWith(RobolectricTestRunner.class)
public class ReceiptPrinterActivityTest {
    @Before
    public void clicks() {
        // Runs before each test, ahead of the screen being built, because the test clicks
        // receipt_ip_ll.
        ButterKnifeClicks.enable();
    }

    /** The receipt printer's address chosen in the IP input is saved for the printers and shown. */
    @Test
    public void theChosenReceiptPrinterIpIsSaved() {
        ReceiptPrinterActivity activity = Robolectric.buildActivity(ReceiptPrinterActivity.class).setup().get();
        activity.findViewById(R.id.receipt_ip_ll).performClick();
        ShadowActivity.IntentForResult input = shadowOf(activity).getNextStartedActivityForResult();

        // The answer carries only the "ip" extra.
        shadowOf(activity).receiveResult(input.intent, Activity.RESULT_OK, new Intent().putExtra("ip", "127.0.0.1"));

        assertEquals("127.0.0.1", AppSettings.getPrinterIpInfo());
        assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.receipt_ip_tv)).getText().toString());
    }
}
