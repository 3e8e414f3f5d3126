/*
 * Builds a ticket's invoice slip: the title, a divider, the ticket number, the invoice amount when
 * set, and the text that PrintPlaceholderKt.getInvoiceUrl returns for the ticket, wrapped to the
 * printer's width.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.Printer;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil2;

/** A ticket's invoice slip: its number, the invoice amount and the address where the customer makes the invoice out. */
public class InvoicePrintJob extends BaseReceipt {
    private final Ticket ticket;

    public InvoicePrintJob(Ticket ticket) {
        this.ticket = ticket;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        List<String> lines = new ArrayList<>(printUtil.getTitleLines(getResourceString(R.string.invoice_print)));
        lines.add(printUtil.getDividerLine());
        lines.add(ticket.getSdkTicket().getSn() + printer.lineEnd);
        // A null invoice amount drops only this line; the number and the address still print.
        if (ticket.getInvoiceAmount() != null) {
            lines.add(getResourceString(R.string.amount) + NumberUtil2.formatAmount(ticket.getInvoiceAmount()) + printer.lineEnd);
        }
        // The address can be longer than one line, so it goes through wrapText instead of getting
        // a single line end.
        lines.addAll(printUtil.wrapText(PrintPlaceholderKt.getInvoiceUrl(ticket)));
        return lines;
    }
}
