/*
 * Chooses a scale driver by setting the scale type and port path in the settings, then creates it
 * through the factory and connects it. The tests feed device bytes through SerialPortOpener's
 * per-path ports, or queue frames in the scale SDK class. Weight events come back over the bus
 * into a list that the test subscribes to around each test. The tare tests check the bytes written
 * to the port or the result of sendTare.
 */
package scale.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.data.SettingsLoader;
import app.settings.AppSettings;
import cn.valririo.www.hardware.electronic_scale.BaseElectronicScale;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import serial.SerialPortOpener;
import zhiqi.ZhiqiScaleSdk;

@RunWith(RobolectricTestRunner.class)
public class ScaleFactoryTest {
    private final List<ScaleEvent> weights = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onScale(ScaleEvent event) {
        // Only weight events are kept; any other scale event type posted on the bus is ignored.
        if (event.getType() == ScaleEvent.TYPE_WEIGHT) {
            weights.add(event);
        }
    }

    @Before
    public void setUp() {
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
    }

    private BaseElectronicScale connect(int scaleType, String port) {
        SettingsLoader.scaleType = scaleType;
        SettingsLoader.scalePortPath = port;
        BaseElectronicScale scale = ScaleFactory.createScale();
        scale.connect();
        return scale;
    }

    private ScaleEvent firstWeight() throws Exception {
        // Waits up to 60 × 50 ms = 3 s; if no weight has arrived, get(0) throws and the test
        // fails.
        for (int i = 0; i < 60 && weights.isEmpty(); i++) Thread.sleep(50);
        return weights.get(0);
    }

    @Test
    public void serialScaleParsesAFrame() throws Exception {
        // Each test uses its own port path, so bytes sent in one test do not reach another test's
        // scale.
        connect(3, "/dev/ttyS3");
        byte[] frame = new byte[16];
        frame[0] = 1;
        frame[1] = 2;
        frame[3] = 0x2D;
        // The weight text " 1.250k" fills bytes 4 to 10 of the 16-byte frame, and the expected
        // result is weight -1.250 with status 2.
        System.arraycopy(" 1.250k".getBytes(StandardCharsets.US_ASCII), 0, frame, 4, 7);
        frame[13] = 3;
        frame[14] = 4;
        frame[15] = 0x20;
        SerialPortOpener.port("/dev/ttyS3").deviceSends(frame);
        ScaleEvent event = firstWeight();
        assertEquals(new BigDecimal("-1.250"), event.getWeight());
        assertEquals(2, event.getStatus());
    }

    @Test
    public void taiHengScaleParsesTheChunkAfterItsHeader() throws Exception {
        connect(1, "/dev/ttyS5");
        // The header arrives as a chunk of its own, and the weight chunk after it gives 2.5 with
        // status 2.
        SerialPortOpener.port("/dev/ttyS5").deviceSends("ST,NW".getBytes(StandardCharsets.US_ASCII));
        SerialPortOpener.port("/dev/ttyS5").deviceSends("+  2.5kg\r\n".getBytes(StandardCharsets.US_ASCII));
        ScaleEvent event = firstWeight();
        assertEquals(new BigDecimal("2.5"), event.getWeight());
        assertEquals(2, event.getStatus());
    }

    @Test
    public void taiHengScaleGoesOnWeighingAfterAChunkWithoutItsUnit() throws Exception {
        connect(1, "/dev/ttyS6");
        SerialPortOpener.port("/dev/ttyS6").deviceSends("ST,NW".getBytes(StandardCharsets.US_ASCII));
        // This chunk has no unit and yields no weight, so the next header and chunk give 2.5 as
        // the first weight reported.
        SerialPortOpener.port("/dev/ttyS6").deviceSends("+  2.4".getBytes(StandardCharsets.US_ASCII));
        SerialPortOpener.port("/dev/ttyS6").deviceSends("ST,NW".getBytes(StandardCharsets.US_ASCII));
        SerialPortOpener.port("/dev/ttyS6").deviceSends("+  2.5kg\r\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(new BigDecimal("2.5"), firstWeight().getWeight());
    }

    @Test
    public void serialScaleSendsTheTareCommand() {
        BaseElectronicScale scale = connect(3, "/dev/ttyS7");
        assertTrue(scale.sendTare());
        // The exact match shows that connect writes nothing to the port, and that the tare command
        // goes out as two tab-terminated tokens.
        assertEquals("<PB>\t<TK>\t", new String(SerialPortOpener.port("/dev/ttyS7").written(), StandardCharsets.US_ASCII));
    }

    @Test
    public void zhiqiScaleReadsWeightAndTare() throws Exception {
        AppSettings.setBluetoothScaleAddress("00:11:22:33:44:55");
        // The default Bluetooth adapter is switched on in the shadow before connecting the
        // Bluetooth scale type.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Each queued frame has three strings, and this one is expected to give weight 0.750 and
        // tare 0.010.
        ZhiqiScaleSdk.deviceSends("0", " 0.750kg", "0.010");
        connect(0, "/dev/ttyS1");
        ScaleEvent event = firstWeight();
        assertEquals(new BigDecimal("0.750"), event.getWeight());
        assertEquals(new BigDecimal("0.010"), event.getTare());
    }

    @Test
    public void zhiqiScaleGoesOnWeighingAfterFramesThatDoNotParse() throws Exception {
        AppSettings.setBluetoothScaleAddress("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The first three frames, with "OK" in the first field, "--" as the weight and an empty
        // tare, produce no weight event, so the first weight recorded is 1.500.
        ZhiqiScaleSdk.deviceSends("OK", " 0.500kg", "0.000");
        ZhiqiScaleSdk.deviceSends("0", " --kg", "0.000");
        ZhiqiScaleSdk.deviceSends("1", " 0.600kg", "");
        ZhiqiScaleSdk.deviceSends("0", " 1.500kg", "0.020");
        connect(0, "/dev/ttyS1");
        assertEquals(new BigDecimal("1.500"), firstWeight().getWeight());
    }

    /** The Aclas SDK reports no weights to this driver: it opens the port half a second after connect, then tares. */
    @Test
    public void aclasScaleOpensItsPortAfterConnectAndTares() {
        BaseElectronicScale scale = connect(2, "");
        assertFalse(scale.sendTare());
        // Advances the main looper's clock by 500 ms so the delayed port opening runs before the
        // second tare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(scale.sendTare());
    }
}
