/*
 * Models the table-card network printer: it reads the printer IP from app state, connects when the
 * address is valid, then waits a fixed delay.
 */
package app.printer;

import android.os.SystemClock;
import app.data.AppState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.log.EventBus;
import app.util.NetworkUtil;

public class NetworkPrinter extends BaseNetworkPrinter {
    //桌卡打印机名称
    private static final String printerNameTable = AppState.context.getString(R.string.printer_name_table);

    @Override
    public boolean connectAndWait() {
        ipAddress = AppState.printerIpInfo;
        EventBus.logger.log("DDDDD printerIpStr = " + ipAddress);
        // AppState.printerIpInfo must be non-null or this call throws; a blank or invalid address
        // skips connect but the method still sleeps and returns true.
        if (!ipAddress.equals("") && NetworkUtil.isValidIp(ipAddress)) {
            connect(ipAddress);
        }

        SystemClock.sleep(delay);

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when super.equals agrees and both hold the same non-null IP address.
        if (super.equals(obj)) {
            String otherPrinterIpStr = ((NetworkPrinter) obj).ipAddress;
            if (otherPrinterIpStr != null) {
                return otherPrinterIpStr.equals(ipAddress);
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
