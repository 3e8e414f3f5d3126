package printing;

import java.io.File;

import android.text.TextUtils;
import app.data.AppState;
import app.data.SettingsLoader;
import app.printer.NetworkPrinter;
import app.printer.Printer;
import app.printer.SerialPrinter;

/** The receipt printer the settings pick: the network printer when an address is set, else the serial one when its device exists. */
public class PrinterManager {
    public static Printer getCurrentPrinter() {
        if (!TextUtils.isEmpty(AppState.printerIpInfo)) {
            return new NetworkPrinter(1);
        }
        if (!TextUtils.isEmpty(SettingsLoader.serialPrinterPort) && new File(SettingsLoader.serialPrinterPort).exists()) {
            return new SerialPrinter(SettingsLoader.serialPrinterPort);
        }
        return null;
    }
}
