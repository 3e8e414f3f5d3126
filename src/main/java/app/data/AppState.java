package app.data;

import android.content.Context;

/**
 * Values the printing code reads, copied from the settings.
 */
public class AppState {
    public static Context context;
    public static String printerIp = "";
    /** TCP port of the network printers. */
    public static int printerPort = 9100;
    public static int labelTopMargin;
    public static int labelLineWidth;
    public static int labelBottomMargin;
    public static boolean labelCentered;
}
