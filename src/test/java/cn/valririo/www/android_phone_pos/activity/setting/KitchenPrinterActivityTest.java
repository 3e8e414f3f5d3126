/*
 * Checks that kitchen printer addresses set through the IP input are kept. The screen opens the
 * input for a result, and the test answers it as the input would. Leaving with back is what the
 * tests expect to save. The second test signs in twice against the same shop data, each time in a
 * fresh temp directory. It shows the address set for the shop's printer survives into the next
 * sign-in. `finally` signs out and empties AppState.userPrinters for later tests.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.util.ArrayList;

import app.data.AppState;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class KitchenPrinterActivityTest {

    /** The first kitchen printer's address and kind, set in its IP input, are saved on leaving. */
    @Test
    public void theFirstKitchenPrinterIsSavedOnLeaving() {
        KitchenPrinterActivity activity = Robolectric.buildActivity(KitchenPrinterActivity.class).setup().get();
        activity.findViewById(R.id.kitchen_ip_0_ll).performClick();
        ShadowActivity.IntentForResult input = shadowOf(activity).getNextStartedActivityForResult();
        // The first kitchen row passes uid 0 to the input; -1 as the default makes a missing extra
        // fail.
        assertEquals(0L, input.intent.getLongExtra("uid", -1));

        // The answer names uid 0, so it goes back to the same first row, with device type 1.
        shadowOf(activity).receiveResult(input.intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", 0L).putExtra("ip", "127.0.0.1").putExtra("deviceType", 1));
        // The back press is what the test relies on to save.
        activity.onBackPressed();

        assertEquals("127.0.0.1", AppSettings.getKitchenPrinterIpInfo());
    }

    /** The shop's user printer is listed; the address set for it is kept and joins it at the next sign-in. */
    @Test
    public void theShopsPrinterKeepsItsAddress() throws Exception {
        // Shop data with a single user printer, uid 948301, named Grill.
        String shop = "{\"userPrinters\":[{\"uid\":948301,\"name\":\"Grill\"}]}";
        try {
            // Signs in with this shop data in a new temp directory, then calls stop(0) on what
            // signIn returned.
            CheckTests.signIn(Files.createTempDirectory("printers").toFile(), shop).stop(0);
            KitchenPrinterActivity activity = Robolectric.buildActivity(KitchenPrinterActivity.class).setup().get();
            // Rows for user printers are found by their uid as the view tag.
            View row = activity.findViewById(R.id.net_kitchen_ll).findViewWithTag(948301L);
            assertEquals("Grill", ((TextView) row.findViewById(R.id.printer_name_tv)).getText().toString());
            row.findViewById(R.id.printer_ip_ll).performClick();
            // Answers the input opened by the row click with the new address for uid 948301 and
            // device type 0.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("uid", 948301L).putExtra("ip", "127.0.0.9").putExtra("deviceType", 0));
            activity.onBackPressed();

            // A second sign-in uses another fresh directory, so the address is not read back from
            // the first one.
            CheckTests.signIn(Files.createTempDirectory("printers").toFile(), shop).stop(0);
            activity = Robolectric.buildActivity(KitchenPrinterActivity.class).setup().get();
            row = activity.findViewById(R.id.net_kitchen_ll).findViewWithTag(948301L);
            // The row built after the new sign-in shows the address set before it.
            assertEquals("127.0.0.9", ((TextView) row.findViewById(R.id.printer_ip_et)).getText().toString());
        } finally {
            CheckTests.signOut();
            // Clears the shared printer list so later tests start with none.
            AppState.userPrinters = new ArrayList<>();
        }
    }
}
