package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;

/** The sale receipt in the dot-matrix basic template: the ticket receipt's text, no punch coupon. */
public class DotMatrixReceipt extends TicketReceipt {
    public DotMatrixReceipt(Ticket ticket, List<Product> products) {
        super(ticket, products, 0, null);
    }
}
