package device;

/** The attached devices' settings; they are read where each device opens, so nothing is held here. */
public class DeviceManager {
    public static void loadSettings() {
    }

    public static void applySettings() {
    }
}
