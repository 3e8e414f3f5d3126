/*
 * Checks that ScanProductQtyView starts its quantity at the most allowed, cannot go above it,
 * steps down by one, and passes the shown quantity to the callback when OK is pressed. The view
 * drops taps that come too close together, so the test waits between taps.
 */
package app.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class ScanProductQtyViewTest {

    @Test
    public void startsAtTheMostAndReportsTheQuantityOnOk() throws Exception {
        List<BigDecimal> results = new ArrayList<>();
        View view = new ScanProductQtyView(RuntimeEnvironment.getApplication(), false, "Tea", "690001",
                new BigDecimal("3"), qty -> {
                    results.add(qty);
                    return kotlin.Unit.INSTANCE;
                }).createView();
        TextView qty = view.findViewById(R.id.qty_tv);
        // The start is 3, the most that was passed in, and a tap on add leaves it at 3.
        assertEquals("3", qty.getText().toString());
        view.findViewById(R.id.add_iv).performClick();
        assertEquals("3", qty.getText().toString());
        pause();
        view.findViewById(R.id.subtract_iv).performClick();
        // Subtract takes it from 3 to 2, and OK then reports 2 to the callback.
        assertEquals("2", qty.getText().toString());
        pause();
        view.findViewById(R.id.ok_btn).performClick();
        assertEquals(List.of(new BigDecimal("2")), results);
    }

    // Taps closer than the click guard's gap are dropped.
    private static void pause() throws InterruptedException {
        // Both looper time and wall-clock time are moved forward by 600 ms, so the next tap is
        // outside the guard's gap on either clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(600);
    }
}
