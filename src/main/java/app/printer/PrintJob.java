package app.printer;

import cn.valririo.www.hardware.printer.oject.BaseReceipt;

/**
 * One job on its way to a printer.
 */
public class PrintJob {
    public final BaseReceipt receipt;
    public final Printer printer;

    public PrintJob(BaseReceipt receipt, Printer printer) {
        this.receipt = receipt;
        this.printer = printer;
    }

    /** Whether the job's printer is connected. */
    public boolean isConnected() {
        return printer.isConnected();
    }

    /** Sends an encoded image to a printer that takes it as is. */
    public static void writeImage(java.io.OutputStream os, byte[] image) throws java.io.IOException {
        os.write(image);
        os.flush();
    }
}
