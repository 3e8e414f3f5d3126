package app.service;

import app.printer.NetworkPrinter;
import cn.valririo.www.hardware.printer.oject.InvoicePrintJob;
import cn.valririo.www.mo.Ticket;

/** Prints a ticket's invoice slip at once on the receipt printer, outside the print queue. */
public class InvoicePrinter {
    public static boolean printTicket(Ticket ticket) {
        return new NetworkPrinter(1).print(new InvoicePrintJob(ticket));
    }
}
