package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;

/** The slip of a hung table order: its ticket and products, laid out as a sale receipt. */
public class ReceiptPrintJob extends TicketReceipt {
    public ReceiptPrintJob(Ticket ticket, List<Product> products) {
        super(ticket, products);
    }
}
