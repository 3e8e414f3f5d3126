/*
 * Turns a sale into plain label lines, one block per copy, from either a ticket's products or a
 * web order's items. The products constructor takes the time and the day's mark number from the
 * ticket, and the items constructor takes them as arguments. toPrintStrings handles products first
 * and then items. addLabel writes each copy as the mark number and time, the name, the tags when
 * there are any, the weight and price, and then a closing "finish" line.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.data.SessionState;
import app.printer.Printer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.web_order.Item;
import tagging.TagUtil;

/**
 * A sale's labels in the fixed layout used when the shop has set no label template: one label for
 * each unit of each product (a weighed product once), with the order's number and time, the
 * product's name and tags, and its price.
 */
public class CustomerCache extends LabelPrintJob {
    private final Ticket ticket;
    private List<Product> products;
    private List<Item> items;
    private String datetime;
    private String daySeq;

    /**
     * Used for web order items; products stays null here, so only the items loop runs.
     */
    public CustomerCache(Ticket ticket, List<Item> items, String datetime, String daySeq) {
        this.ticket = ticket;
        this.items = items;
        this.datetime = datetime;
        this.daySeq = daySeq;
    }

    /**
     * Reads the ticket at once, so the ticket and its SdkTicket must not be null.
     */
    public CustomerCache(Ticket ticket, List<Product> products) {
        this.ticket = ticket;
        this.products = products;
        this.datetime = ticket.getSdkTicket().getDatetime();
        this.daySeq = ticket.getMarkNO();
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        List<String> lines = new ArrayList<>();
        if (products != null) {
            for (Product product : products) {
                // A weighed product gets one label that carries its weight; any other product gets
                // one label per whole unit, and at least one. E.g. qty 2.7 gives 2 labels, and qty
                // 0.5 gives 0, which is raised to 1.
                int copies = product.getSdkProduct().isWeighting() ? 1 : Math.max(product.getQty().intValue(), 1);
                // With more than one copy, the amount is divided by qty so each label shows a unit
                // price; e.g. amount 30 over qty 3 prints 10 on each label. A single copy shows
                // the whole amount.
                addLabel(lines, product.getSdkProduct().getName(), SessionState.getTagPrintStr(product.getTags()).toString(),
                        product.getSdkProduct().isWeighting() ? product.getQty() : null,
                        copies > 1 && product.getAmount() != null
                                ? NumberUtil2.divide(product.getAmount(), product.getQty())
                                : product.getAmount(), copies);
            }
        }
        if (items != null) {
            for (Item item : items) {
                // Items never show a weight; each copy prints the item's own price.
                addLabel(lines, item.getProductName(), SessionState.getTagPrintStr(TagUtil.toTagList(item.getAttributes())).toString(),
                        null, item.getProductPrice(), Math.max(item.getProductQuantity().intValue(), 1));
            }
        }
        return lines;
    }

    private void addLabel(List<String> lines, String name, String tags, java.math.BigDecimal weight, java.math.BigDecimal price, int copies) {
        for (int i = 0; i < copies; i++) {
            // A null mark number or time prints as nothing, and the two spaces follow the mark
            // number only when it is present.
            lines.add((daySeq == null ? "" : daySeq + "  ") + (datetime == null ? "" : datetime));
            lines.add(name == null ? "" : name);
            // tags must not be null; an empty tag string adds no line, so label blocks can differ
            // in length.
            if (!tags.isEmpty()) {
                lines.add(tags);
            }
            lines.add((weight == null ? "" : NumberUtil2.format(weight) + "  ") + (price == null ? "" : NumberUtil2.formatAmount(price)));
            lines.add("finish");
        }
    }
}
