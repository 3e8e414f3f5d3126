/*
 * Builds the text of a ticket print job, one ticket per line item, from either a list of products
 * or a list of SDK ticket items. A constructor picks the source by setting useTicketItems.
 * toPrintStrings then stores the printer, gets the shared header lines once, and passes them to
 * buildTicketLines, which repeats them in front of every item.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.SettingsLoader;
import logging.Logger;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

public class TicketPrint extends BaseTicketPrint {

    // GS V 66 n: feed paper and cut
    private final byte[] cutCommandBytes = new byte[]{0x1d, 0x56, 0x42, 3};
    /**
     * All the bytes are below 0x80, so an ASCII-compatible default charset decodes them to one
     * char per byte.
     */
    private final String cutCommand = new String(cutCommandBytes);

    public TicketPrint(Ticket ticket, List<Product> items, long printTime) {
        super.ticket = ticket;
        super.products = items;
        super.index = printTime;

        useTicketItems = false;
    }

    public TicketPrint(Ticket ticket, List<SdkTicketItem> items, long printTime, boolean returnPrint) {
        super.ticket = ticket;
        super.ticketItems = items;
        super.index = printTime;

        useTicketItems = true;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(final Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> text = new ArrayList<>();

        Logger.debug("XXXXXXX maxLineLen = " + maxLineLen);
        List<String> customStrs = getTicketHeaderLines();
        text.addAll(buildTicketLines(customStrs));

        return text;
    }

    public ArrayList<String> buildTicketLines(List<String> customStrs){
        ArrayList<String> text = new ArrayList<>();
        // Products are used only when useTicketItems is false and the product list is non-empty;
        // with useTicketItems false and no products, neither loop runs and the result holds at
        // most the trailing line end.
        if (useTicketItems || products == null || products.size() <= 0) {
            if (useTicketItems && ticketItems != null && ticketItems.size() > 0) {
                for (int i = 0; i < ticketItems.size(); i++) {
                    SdkTicketItem sdkTicketItem = ticketItems.get(i);

                    text.addAll(customStrs);
                    text.addAll(getTicketItemLines(sdkTicketItem, i));
                    appendTicketTail(text);

                    // A cut goes between tickets but not after the last one: three items give
                    // three tickets and two cut commands.
                    if (i < ticketItems.size() - 1) {
                        text.add(cutCommand);
                    }
                }
            }
        } else {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);

                text.addAll(customStrs);
                text.addAll(getProductLines(product, i));
                appendTicketTail(text);

                if (i < products.size() - 1) {
                    text.add(cutCommand);
                }
            }
        }

        // An app named JR2, in any letter case, gets one extra line end at the end; this reads
        // printer, so printer must already be set, as toPrintStrings does first.
        if (SettingsLoader.appName.equalsIgnoreCase("JR2")) {
            text.add(printer.lineEnd);
        }
        return text;
    }
}
