/*
 * Checks that the second kitchen printer screen shows this device's local IP through the local_ip
 * string. It also checks that the title's left button closes the screen with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.setting.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;

@RunWith(RobolectricTestRunner.class)
public class KitchenPrinterV2ActivityTest {

    @Test
    public void showsThisDeviceIpAndLeavesWithOk() {
        KitchenPrinterV2Activity activity = Robolectric.setupActivity(KitchenPrinterV2Activity.class);
        TextView ipTv = activity.findViewById(R.id.device_ip_tv);
        // The expected text is built the same way, from ClickUtil.getLocalIpAddress, so the check
        // does not depend on the machine's address.
        assertEquals(activity.getString(R.string.local_ip, ClickUtil.getLocalIpAddress()), ipTv.getText().toString());

        // The handler is called directly; it does not need the clicked view.
        activity.onTitleLeftClick(null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
