/*
 * Checks the message PopNetWarning builds from the session's device events. Three events are
 * dispatched; the message names only the label printer with its part-disabled text, followed by
 * the LAN text for the device-5 event, and leaves out the receipt printer event of type 1. With no
 * events left, the popup shows the OK text instead.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppState;
import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.otto.DeviceEvent;

@RunWith(RobolectricTestRunner.class)
public class PopNetWarningTest {

    /**
     * Builds one event from its four fields and passes it through
     * SessionState.dispatchDeviceEvent, so it reaches the popup the same way the app's own events
     * would.
     */
    private static void dispatch(int device, String name, int type, int index) {
        DeviceEvent event = new DeviceEvent();
        event.setDevice(device);
        event.setDeviceName(name);
        event.setType(type);
        event.setIndex(index);
        SessionState.dispatchDeviceEvent(event);
    }

    @After
    public void clear() {
        // Clearing after each test keeps these events out of shared session state.
        SessionState.deviceEvents.clear();
    }

    @Test
    public void listsFailingDevicesOnly() {
        // The application is set as the app context before any event is dispatched.
        AppState.context = RuntimeEnvironment.getApplication();
        dispatch(0, "Receipt", 1, 0);
        dispatch(0, "Label", 4, 1);
        dispatch(5, null, 5, 9);
        PopNetWarning pop = Robolectric.buildActivity(PopNetWarning.class).setup().get();
        assertEquals("Label" + pop.getString(R.string.printer_part_disable) + ", " + pop.getString(R.string.net_lan),
                ((TextView) pop.findViewById(R.id.msg_tv)).getText().toString());

        // Emptying the list and building a new popup shows that the message reflects the events
        // present when the popup is created.
        SessionState.deviceEvents.clear();
        pop = Robolectric.buildActivity(PopNetWarning.class).setup().get();
        assertEquals(pop.getString(R.string.net_ok), ((TextView) pop.findViewById(R.id.msg_tv)).getText().toString());
    }
}
