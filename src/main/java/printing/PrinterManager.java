package printing;

import java.io.File;

import android.text.TextUtils;
import app.data.AppState;
import app.printer.NetworkPrinter;
import app.printer.Printer;
import app.printer.SerialLabelPrinter;
import app.printer.SerialPrinter;

/** The receipt printer the settings pick: the network printer when an address is set, else the serial one when its device exists. */
public class PrinterManager {
    public static Printer getCurrentPrinter() {
        if (!TextUtils.isEmpty(AppState.printerIpInfo)) {
            return new NetworkPrinter(1);
        }
        if (!TextUtils.isEmpty(AppState.serialPrinterPort) && new File(AppState.serialPrinterPort).exists()) {
            return new SerialPrinter(AppState.serialPrinterPort);
        }
        return null;
    }

    /** The label printer the settings pick, in the same order: its network address, else its serial device; null when neither is there. */
    public static Printer getLabelPrinter() {
        if (!TextUtils.isEmpty(AppState.labelPrinterIpInfo)) {
            return new NetworkPrinter(1) {
                @Override
                public boolean connectAndWait() {
                    ipAddress = AppState.labelPrinterIpInfo;
                    connect(ipAddress);
                    return statusFlag;
                }
            };
        }
        if (!TextUtils.isEmpty(AppState.serialLabelPrinterPort) && new File(AppState.serialLabelPrinterPort).exists()) {
            return new SerialLabelPrinter(AppState.serialLabelPrinterPort);
        }
        return null;
    }

    /** The printers whose connection check is running. */
    private final java.util.Set<Printer> checking = java.util.Collections.synchronizedSet(new java.util.HashSet<Printer>());

    public void beginCheck(Printer printer) {
        checking.add(printer);
    }

    public void endCheck(Printer printer) {
        checking.remove(printer);
    }

    public boolean isChecking(Printer printer) {
        return checking.contains(printer);
    }

    /** The image a job sends inline, its data Base64-encoded; key names it in the log. */
    public android.graphics.Bitmap getImageBitmap(String key, String data) {
        byte[] bytes = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
