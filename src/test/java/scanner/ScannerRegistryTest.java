/*
 * Sends two scanner broadcasts through the application and collects the data of every InputEvent
 * posted on the bus. A code padded with spaces is expected to arrive trimmed, and the blank value
 * posts nothing.
 */
package scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

@RunWith(RobolectricTestRunner.class)
public class ScannerRegistryTest {
    private final List<String> codes = new ArrayList<>();

    @Subscribe
    public void onInput(InputEvent event) {
        codes.add(event.getData());
    }

    @Test
    public void scannedCodeReachesTheSubscribedScreen() {
        BusProvider.getInstance().register(this);
        ManagerApp.getInstance().sendBroadcast(new Intent("com.android.server.scannerservice.broadcast")
                .putExtra("scannerdata", " 6901234567892 "));
        ManagerApp.getInstance().sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "  "));
        // The broadcasts are delivered on the main looper, so it is drained before the subscriber
        // is removed.
        shadowOf(Looper.getMainLooper()).idle();
        BusProvider.getInstance().unregister(this);
        assertEquals(List.of("6901234567892"), codes);
    }
}
