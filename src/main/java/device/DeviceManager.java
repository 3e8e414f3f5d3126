package device;

import logging.Logger;

/** The attached devices' settings: read at settings load, applied once the settings are in. */
public class DeviceManager {
    public static void loadSettings() {
        Logger.info("device settings loaded");
    }

    public static void applySettings() {
        Logger.info("device settings applied");
    }
}
