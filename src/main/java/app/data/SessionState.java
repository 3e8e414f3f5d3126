package app.data;

import app.ticket.calc.SellingManager;

import rfid.NullRfidDevice;
import rfid.RfidDevice;

/**
 * What the running session holds in memory: the login, the counters the settings save, and the
 * mode defaults.
 */
public class SessionState {
    /** Version name the app ran before this start; AppSettings stores it as "oldVersion". */
    public static String oldVersionName;
    /** Default take-out number for hung receipts; AppSettings.saveDefaultHangMarkNo stores it. */
    public static int hangMarkNo;
    /** Running mark number; AppSettings.saveBysMarkNo stores it. */
    public static int bysMarkNo = 1;
    /** Default for the stock-flow and check mode settings. */
    public static int defaultMode;
    /** The sale being rung up. */
    public static SellingManager sellingManager = new SellingManager();
    /** The RFID reader in use; a null device until one connects. */
    public static RfidDevice rfidReader = new NullRfidDevice();

    public static RfidDevice getRfidReader() {
        return rfidReader;
    }

    public static void setRfidReader(RfidDevice reader) {
        rfidReader = reader;
    }
}
