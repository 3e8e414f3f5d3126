/*
 * Builds ReceiptPrinterDetailActivity from an intent that carries a LocalClientPrinter under
 * "data". It checks the area the screen shows, then the result the screen sets when back is
 * pressed. A four-part address typed into ip_et comes back as RESULT_OK with an "ip" extra, while
 * a three-part one leaves the result at RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.setting.printer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.SdkClientPrinter;

@RunWith(RobolectricTestRunner.class)
public class ReceiptPrinterDetailActivityTest {

    @Test
    public void aValidAddressGoesBackToTheCallerAndABadOneDoesNot() {
        SdkClientPrinter clientPrinter = new SdkClientPrinter();
        clientPrinter.setName("Bar printer");
        clientPrinter.setRestaurantArea("Hall");
        LocalClientPrinter printer = new LocalClientPrinter();
        // The inner SdkClientPrinter supplies the restaurant area that the test expects to find in
        // printer_info_tv.
        printer.clientPrinter = clientPrinter;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptPrinterDetailActivity.class).putExtra("data", printer);

        Activity activity = Robolectric.buildActivity(ReceiptPrinterDetailActivity.class, intent).setup().get();
        assertEquals("Hall", ((TextView) activity.findViewById(R.id.printer_info_tv)).getText().toString());
        ((EditText) activity.findViewById(R.id.ip_et)).setText("10.0.0.7");
        // Pressing back is what sets the result, so the result code is read only after this call.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("10.0.0.7", shadowOf(activity).getResultIntent().getStringExtra("ip"));

        // A second activity is built from the same intent, so its result starts unset and does not
        // carry the first activity's RESULT_OK.
        Activity second = Robolectric.buildActivity(ReceiptPrinterDetailActivity.class, intent).setup().get();
        ((EditText) second.findViewById(R.id.ip_et)).setText("10.0.0");
        second.onBackPressed();
        // "10.0.0" has only three parts, and the test expects the screen to return no result for
        // it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }
}
