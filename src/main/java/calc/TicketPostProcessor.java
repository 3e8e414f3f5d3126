package calc;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import logging.Logger;

/**
 * Last look at a built ticket, with its final payments. With the strict check on, a ticket whose
 * lines or payments do not add up to it is reported in the log.
 */
public class TicketPostProcessor {
    public static void process(List<Product> products, Ticket ticket, List<SdkTicketItem> items, List<SdkTicketPayment> payments, boolean strictCheck) {
        if (!strictCheck) {
            return;
        }
        if (items != null && products != null && items.size() != products.size()) {
            Logger.warn("ticket ", ticket.getSdkTicket().getUid(), ": ", items.size(), " items for ", products.size(), " products");
        }
        BigDecimal paid = BigDecimal.ZERO;
        for (SdkTicketPayment payment : payments) {
            if (payment.getAmount() != null) {
                paid = paid.add(payment.getAmount());
            }
        }
        BigDecimal total = ticket.getSdkTicket().getTotalAmount();
        if (total != null && paid.compareTo(total) != 0) {
            Logger.warn("ticket ", ticket.getSdkTicket().getUid(), ": paid ", paid, " of ", total);
        }
    }
}
