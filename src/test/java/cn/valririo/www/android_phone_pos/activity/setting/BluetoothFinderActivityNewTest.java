/*
 * Checks that a printer found by the Bluetooth finder and then tapped is stored for the target uid
 * given in the intent. It is stored both in BleDeviceExtTable and in SessionState.bleDevices.
 * `finderThatFound` opens the screen, grants permissions and broadcasts one discovered device. It
 * then lays out the list so the tests can tap the first row. The second test seeds an existing
 * device for the same target to show the new pick replaces it.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SessionState;
import app.db.BleDeviceExtTable;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothFinderActivityNewTest {

    @Test
    public void aFoundPrinterTappedIsBoundToItsTarget() {
        BluetoothFinderActivityNew activity = finderThatFound(new Intent(RuntimeEnvironment.getApplication(), BluetoothFinderActivityNew.class)
                .putExtra("type", BluetoothDeviceEnum.POS_PRINTER).putExtra("uid", 77L).putExtra("name", "Receipt printer"), "00:11:22:33:44:55");

        ListView list = activity.findViewById(R.id.lv);
        // Exactly one row comes from the single broadcast device.
        assertEquals(1, list.getCount());
        list.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The row is looked up by target uid 77, the "uid" extra, rather than by mac.
        BleDeviceExt saved = BleDeviceExtTable.INSTANCE.queryDevices("targetUid=?", new String[]{"77"}).get(0);
        assertEquals("00:11:22:33:44:55", saved.getMacAddress());
        // Besides the table row, the in-memory device list holds an entry for the same target.
        assertTrue(SessionState.bleDevices.stream().anyMatch(d -> d.getTargetUid() == 77L));
    }

    @Test
    public void aPrinterPickedForATargetReplacesItsEarlierOne() {
        // Seeds an earlier device for target 78 in both the table and the session list, to check
        // that both are replaced rather than added to.
        BleDeviceExt old = new BleDeviceExt("Old printer", "66:77:88:99:AA:BB", 0, 78L, false);
        BleDeviceExtTable.INSTANCE.insertDevice(old);
        SessionState.bleDevices.add(old);
        BluetoothFinderActivityNew activity = finderThatFound(new Intent(RuntimeEnvironment.getApplication(), BluetoothFinderActivityNew.class)
                .putExtra("type", BluetoothDeviceEnum.POS_PRINTER).putExtra("uid", 78L), "00:11:22:33:44:56");
        ((ListView) activity.findViewById(R.id.lv)).getChildAt(0).performClick();

        List<BleDeviceExt> saved = BleDeviceExtTable.INSTANCE.queryDevices("targetUid=?", new String[]{"78"});
        // One row for target 78, carrying the new mac, means the old one was replaced.
        assertEquals(1, saved.size());
        assertEquals("00:11:22:33:44:56", saved.get(0).getMacAddress());
        assertEquals(1, SessionState.bleDevices.stream().filter(d -> d.getTargetUid() == 78L).count());
    }

    /** The finder opened on intent, with Bluetooth allowed, once it has found a BT58 printer at mac. */
    private static BluetoothFinderActivityNew finderThatFound(Intent intent, String mac) {
        // Permissions are granted before the activity is built, so the screen's Bluetooth calls
        // are allowed from its first lifecycle step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothFinderActivityNew activity = Robolectric.buildActivity(BluetoothFinderActivityNew.class, intent).setup().get();
        // The device is created and shaped through Robolectric's shadow. Its name and LE type are
        // what the finder sees when the found broadcast arrives.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName("BT58 Printer");
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        // ACTION_FOUND with the device and an RSSI of -50 mimics a discovery result sent to the
        // app.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        // Lets the broadcast receiver run so the device is added to the list's data.
        shadowOf(Looper.getMainLooper()).idle();
        // Lays out the list's rows so callers can use `getChildAt(0)`.
        shadowOf((ListView) activity.findViewById(R.id.lv)).populateItems();
        return activity;
    }
}
