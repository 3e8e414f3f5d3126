// Stand-in for the Zhiqi Bluetooth scale SDK. A run hands it the frames the scale sends
// (deviceSends); readFrame returns the next one as {code, weight, tare}, or code -2 when none came.
package zhiqi;

import android.content.Context;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ZhiqiScaleSdk {
    private static final ConcurrentLinkedQueue<String[]> FRAMES = new ConcurrentLinkedQueue<>();
    private boolean connected;

    public static void deviceSends(String code, String weight, String tare) {
        FRAMES.add(new String[]{code, weight, tare});
    }

    public int connectDevice(String address, Context context) {
        connected = address != null && !address.isEmpty();
        return connected ? 0 : -1;
    }

    public String[] readFrame() {
        String[] frame = connected ? FRAMES.poll() : null;
        return frame != null ? frame : new String[]{connected ? "-2" : "-1", "", ""};
    }

    public int tare() {
        return connected ? 0 : -1;
    }
}
