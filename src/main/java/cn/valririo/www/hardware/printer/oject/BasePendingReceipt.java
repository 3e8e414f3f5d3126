package cn.valririo.www.hardware.printer.oject;

/**
 * Base of the pending (table) order receipts: a ticket printer whose items are set by the receipt,
 * which also picks its template itself before it prints.
 */
public abstract class BasePendingReceipt extends BaseTicketPrinter {
    protected BasePendingReceipt() {
        super(null, null, 0, null);
    }
}
