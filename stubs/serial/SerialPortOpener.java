// Stand-in for the serial port opener of the serial port library: open(path, baud) gives the
// stand-in port for that path (one per path, so a run can reach it through port(path)).
package serial;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import android_serialport_api.SerialPortInterface;

public class SerialPortOpener {
    private static final Map<String, SerialPortInterface> PORTS = new HashMap<>();

    /** A port that can't be opened is told as an IOException, as its callers catch it. */
    public SerialPortInterface open(String path, int baudRate) throws IOException {
        return port(path);
    }

    public static synchronized SerialPortInterface port(String path) {
        SerialPortInterface port = PORTS.get(path);
        if (port == null) {
            port = new SerialPortInterface();
            PORTS.put(path, port);
        }
        return port;
    }

    /** Lets go of the port (the stand-in's ports hold no device). */
    public void release() {
    }
}
