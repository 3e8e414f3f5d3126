package app.data;

import app.printer.BaseNetworkPrinter;
import cn.valririo.www.hardware.printer.oject.PrinterTestPrint;

/** Hands print jobs to the printers away from the main thread. */
public class PrinterBus {
    public static final PrinterBus instance = new PrinterBus();

    /** Prints the test page on the network printer at ip (the settings' printer number printNumber). */
    public void printTest(final String ip, int printNumber) {
        final BaseNetworkPrinter printer = new BaseNetworkPrinter(printNumber) {
            @Override
            public boolean connectAndWait() {
                ipAddress = ip;
                connect(ip);
                return statusFlag;
            }
        };
        new Thread(() -> printer.print(new PrinterTestPrint())).start();
    }
}
