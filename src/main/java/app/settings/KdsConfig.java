/*
 * Static KDS settings shared across the app: mode selects the station label from getModeName and,
 * in KdsHelper, which per-product overtime field applies. A mode outside 1 to 4 gives only the
 * "KDS-" prefix.
 */
package app.settings;

public class KdsConfig {
    public static int mode = 1;
    public static String defaultOvertime = "";
    public static boolean enabledFlag = false;
    public static boolean pendingFlag = false;

    public static String getModeName() {
        String modeName = "KDS-";
        switch (mode) {
            case 1:
                modeName += "配菜";
                break;
            case 2:
                modeName += "制作";
                break;
            case 3:
                modeName += "传菜";
                break;
            case 4:
                modeName += "控菜";
                break;
        }
        return modeName;
    }
}
