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
}
