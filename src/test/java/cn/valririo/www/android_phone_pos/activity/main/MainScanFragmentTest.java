/*
 * Attaches MainScanFragment to a running MainActivity and reaches the scanner view's private
 * callback field by reflection. It then feeds that callback two results while this test listens on
 * the shared Otto bus. The subscriber records type and data, so the single expected entry with
 * type 0 checks both the trim and that the repeat is dropped.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

/** A code the scan page's camera reads goes out once as keyboard input, trimmed; the same code held in view is not sent again. */
@RunWith(RobolectricTestRunner.class)
public class MainScanFragmentTest {

    /**
     * Each posted InputEvent is kept as type:data, so one list comparison covers count, order and
     * content.
     */
    private final List<String> scanned = new ArrayList<>();

    @Subscribe
    public void onInput(InputEvent event) {
        scanned.add(event.getType() + ":" + event.getData());
    }

    @Test
    public void aScannedCodeIsPostedOnceAsInput() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainScanFragment fragment = MainScanFragment.newInstance();
        // commitNow attaches the fragment synchronously. Idling the main looper afterwards runs
        // any work it posted while starting, before the callback is read.
        main.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The callback field is private to MLCompoundBarcodeView, so reflection is used to get the
        // same handler the camera would call.
        Field callback = MLCompoundBarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        BarcodeCallback camera = (BarcodeCallback) callback.get(main.findViewById(R.id.barcode_v));

        // The listener is registered only around the two calls, and unregistered in finally, so it
        // stays off the shared bus for other tests even if a call throws.
        BusProvider.getInstance().register(this);
        try {
            camera.barcodeResult(new BarcodeResult(" 6901234 "));
            // Same digits without spaces; once the first code is trimmed they are equal, so this
            // one should not be posted again.
            camera.barcodeResult(new BarcodeResult("6901234"));
        } finally {
            BusProvider.getInstance().unregister(this);
        }
        assertEquals(List.of("0:6901234"), scanned);
    }
}
