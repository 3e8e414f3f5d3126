package cn.valririo.www.util;

/** Start-up state: SettingsLoader raises the flag once the settings are loaded. */
public class StartupUtil {
    private static volatile boolean configLoaded;

    public static void setConfigLoaded(boolean loaded) {
        configLoaded = loaded;
    }
}
