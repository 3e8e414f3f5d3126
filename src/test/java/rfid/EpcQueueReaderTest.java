/*
 * Drives RFID tag reads from a reader object through the event bus into a queue reader and
 * collects the input events the queue emits. The test object subscribes to EPC events and forwards
 * each batch to the queue, and the queue's overridden onInputEvent records the result. The first
 * test reads one tag three times across two batches and expects a single event. The second test
 * runs two scans of the same tag and expects it to come through on each.
 */
package rfid;

import static org.junit.Assert.assertEquals;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.data.SessionState;
import cn.valririo.www.mo.EPCInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.EPCInfoEvent;
import cn.valririo.www.otto.InputEvent;

@RunWith(RobolectricTestRunner.class)
public class EpcQueueReaderTest {
    /**
     * A copy-on-write list, because the test waits in a sleep loop for events to appear, so they
     * are added while the test thread keeps reading the list.
     */
    private final List<InputEvent> events = new CopyOnWriteArrayList<>();
    private final EpcQueueReader<Object> queue = new EpcQueueReader<Object>() {
        @Override
        public void onInputEvent(InputEvent event) {
            events.add(event);
        }
    };

    @Subscribe
    public void onEpcs(EPCInfoEvent event) {
        queue.addEpcInfos(event);
    }

    @Test
    public void tagsReadBecomeBarcodeEventsOnce() throws Exception {
        RfidDevice reader = new RfidDevice();
        SessionState.rfidReader = reader;
        BusProvider.getInstance().register(this);
        queue.start();
        // Builds a 24-character hex EPC by keeping only the last 24 characters of the joined
        // string.
        String epc = Long.toHexString(Long.parseLong("abc123", 36)) + "000000000000000a";
        epc = epc.substring(epc.length() - 24);
        reader.onTagsRead(Arrays.asList(new EPCInfo(epc), new EPCInfo(epc)));
        reader.onTagsRead(Arrays.asList(new EPCInfo(epc)));
        queue.setFinished(true);
        // Waits at most 50 × 50 ms = 2.5 s for the first event before asserting.
        for (int i = 0; i < 50 && events.isEmpty(); i++) Thread.sleep(50);
        BusProvider.getInstance().unregister(this);
        assertEquals(1, events.size());
        assertEquals(9, events.get(0).getType());
        assertEquals(epc, events.get(0).getExtra());
        assertEquals(Arrays.asList(epc), reader.filterAvailable(Arrays.asList(epc)));
    }

    /** A tag whose event was not taken (onRead not called) comes through again on the next scan. */
    @Test
    public void tagNotTakenIsReadAgainNextScan() throws Exception {
        RfidDevice reader = new RfidDevice();
        SessionState.rfidReader = reader;
        BusProvider.getInstance().register(this);
        String epc = "00000000000000000704701a";
        for (int scan = 1; scan <= 2; scan++) {
            queue.start();
            reader.onTagsRead(Arrays.asList(new EPCInfo(epc)));
            queue.setFinished(true);
            // Each scan waits until that scan's event has arrived and the reader no longer reports
            // scanning, so the next start does not overlap the previous scan.
            for (int i = 0; i < 50 && (events.size() < scan || reader.getScanning()); i++) Thread.sleep(50);
            Thread.sleep(100);
        }
        BusProvider.getInstance().unregister(this);
        assertEquals(2, events.size());
    }
}
