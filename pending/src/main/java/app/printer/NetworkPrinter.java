package app.printer;

import android.os.SystemClock;
import app.data.AppState;
import s4.Strings;
import x4.EventBus;
import y3.NetUtil;

public class NetworkPrinter extends BaseNetworkPrinter {
    //桌卡打印机名称
    private static final String printerNameTable = AppState.appContext.getString(Strings.printer_name_table);

    @Override
    public boolean connect() {
        // The IP is read again on every connect, so a changed setting applies next time. A null IP
        // throws.
        printerIp = AppState.printerIp;
        EventBus.LOGGER.log("DDDDD printerIpStr = " + printerIp);
        if (!printerIp.equals("") && NetUtil.isValidIp(printerIp)) {
            openConnection(printerIp);
        }

        // Runs even when no connection was tried. connect still returns true.
        SystemClock.sleep(sleepMillis);

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only if the base check passes and both IPs match. A null IP on the other printer
        // is never equal.
        if (super.equals(obj)) {
            String otherPrinterIpStr = ((NetworkPrinter) obj).printerIp;
            if (otherPrinterIpStr != null) {
                return otherPrinterIpStr.equals(printerIp);
            }
        }

        return false;
    }

    public NetworkPrinter(int printNumber) {
        super(printNumber);
    }

    @Override
    public String getName() {
        return printerNameTable;
    }
}
