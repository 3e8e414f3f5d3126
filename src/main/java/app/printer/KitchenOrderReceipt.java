/*
 * Builds the kitchen's text for one ticket: a title, the mark number when one is set, the ticket
 * time, a divider, then a name and quantity row for each product. The remark follows after a
 * second divider when it is not empty, and a blank line closes the ticket. Every line ends with
 * the printer's lineEnd, and the layout comes from that printer's PrintUtil, so the lines are
 * built for a given printer at print time.
 */
package app.printer;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil2;

import java.util.ArrayList;
import java.util.List;

/** A ticket's lines as the kitchen gets them: mark number, each product with its quantity, the remark. */
class KitchenOrderReceipt extends BaseReceipt {
    private final Ticket ticket;
    private final List<Product> products;
    private final boolean refund;
    private final String remark;

    KitchenOrderReceipt(Ticket ticket, List<Product> products, boolean refund, String remark) {
        this.ticket = ticket;
        this.products = products;
        this.refund = refund;
        this.remark = remark;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // Both are reset on each call, so the same receipt can be laid out again for a different
        // printer.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(printUtil.getTitleLines(getResourceString(R.string.kitchen_order_title)));
        if (ticket.getMarkNO() != null) {
            lines.add(getResourceString(R.string.kitchen_order_mark_no) + ticket.getMarkNO() + printer.lineEnd);
        }
        lines.add(ticket.getSdkTicket().getDatetime() + printer.lineEnd);
        lines.add(printUtil.getDividerLine());
        for (Product product : products) {
            String name = product.getSdkProduct().getName();
            // The refund flag applies to every line, marking each one as returned.
            if (refund) {
                name = getResourceString(R.string.kitchen_receipt_return) + name;
            }
            lines.addAll(printUtil.formatTwoColumns(name, NumberUtil2.formatNumber(product.getQty())));
        }
        // A null or empty remark prints nothing, not even the divider.
        if (remark != null && !remark.isEmpty()) {
            lines.add(printUtil.getDividerLine());
            lines.add(remark + printer.lineEnd);
        }
        lines.add(printer.lineEnd);
        return lines;
    }
}
