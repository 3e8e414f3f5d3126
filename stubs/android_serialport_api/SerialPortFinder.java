// Stand-in for the android_serialport_api SerialPortFinder (which reads the tty drivers from
// /proc): lists the serial device files under /dev (ttyS*, ttyUSB*, ttyACM*), sorted by path.
package android_serialport_api;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SerialPortFinder {

    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        File[] files = new File("/dev").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().matches("tty(S|USB|ACM)\\d+")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        Collections.sort(paths);
        return paths.toArray(new String[0]);
    }
}
