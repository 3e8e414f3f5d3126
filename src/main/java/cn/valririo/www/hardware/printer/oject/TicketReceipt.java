/*
 * Builds a sales receipt by filling a text template. prepareTemplate picks either a merged custom
 * template (advanced mode) or the built-in narrow or wide template. toPrintStrings runs store,
 * table, address and filter substitutions, parses the result and hands it to buildBody. buildBody
 * fills table, header, product list, totals, customer, member, guider and discount placeholders in
 * that order. It then splits the text into printer lines, puts a reversed/refund banner first,
 * expands tip lines and appends order contact details.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.KitchenPrinterService;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicket;
import app.data.AppState;
import app.data.SettingsLoader;
import logging.Logger;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 小票
 */
public class TicketReceipt extends BaseTicketPrinter {
    /** For a receipt that sets its ticket and products itself (the table receipt). */
    protected TicketReceipt() {
        super(null, null, 0, null);
    }

    public TicketReceipt(Ticket inputTiket, List<Product> inputProducts) {
        super(inputTiket, inputProducts, 0, null);
        this.ticket = inputTiket;
        this.products = inputProducts;
    }

    public TicketReceipt(Ticket inputTiket, List<Product> inputProducts, int printType, Coupon punchCoupon) {
        this(inputTiket, inputProducts, printType, punchCoupon, null);
    }

    /** printerName: the user printer the receipt goes to, null for the receipt printer. */
    public TicketReceipt(Ticket inputTiket, List<Product> inputProducts, int printType, Coupon punchCoupon, String printerName) {
        super(inputTiket, inputProducts, printType, printerName);
        this.punchCoupon = punchCoupon;
    }

    private Coupon punchCoupon;

    /** As many copies as the receipt print count set on the receipt printer screen. */
    @Override
    public int getPrintTimes() {
        return AppState.receiptCopies;
    }

    @Override
    protected void prepareTemplate() {
        // A non-empty merged template turns on advanced mode. That drops the pre-print banner, is
        // passed to the print helper, and is given inverted to replaceCustomerDetails; otherwise
        // the built-in template is used.
        String mergedTemplate = PrintTemplateUtil.fillPrintTemplate(this, 4, template -> {
            onTemplateLoaded(template);
            return null;
        });
        if (mergedTemplate != null && !mergedTemplate.isEmpty()) {
            template = mergedTemplate;
            isAdvancedMode = true;
        } else {
            // Only a line length of exactly 32 picks the narrow built-in template; every other
            // length gets the 80 template.
            template = (maxLineLen == 32 ? SettingsLoader.ticketTemplate : SettingsLoader.ticketTemplate80);
        }
        template = TextUtil.formatTemplate(template);
    }

    @Override
    public ArrayList<String> toPrintStrings(Printer printer) {
        // Returns null, as NullReceipt does, when KitchenPrinterService reports this printer is
        // not enabled for the ticket's tables, so callers must handle a null list.
        if (!KitchenPrinterService.isEnabledForTables(printer, ticket.getSdkRestaurantTables(), 4)) {
            return null;
        }
        this.printer = printer;

        prepareTemplate();
        printUtil = new PrintUtil(printer);
        printUtil.setAdvancedMode(isAdvancedMode);
        // Totals are reset on each call, so sums from an earlier print by this object are not
        // carried into replaceTicketTotals.
        extraTotal = priceTotal = amountTotal = BigDecimal.ZERO;

        String s = preprocess(template);
        Logger.debug("FFFFFF printStr = " + s);
        // Carriage returns are removed so the later split on newlines yields lines without a
        // trailing \r.
        s = PrintTemplateUtil.replaceStoreInfo(s.replace("\r", ""));

        s = replaceTableFields(
                s,
                PrintTemplateUtil.getTableNoOrDefault(ticket.getSdkRestaurantTables(), ""),
                PrintTemplateUtil.getTableRemarkOrDefault(ticket.getSdkRestaurantTables(), ""),
                PrintTemplateUtil.getTableNameOrDefault(ticket.getSdkRestaurantTables(), "")
        );

        s = PrintTemplateUtil.replaceUserAddress(this, s);

        s = applyTemplateFilters(s);

        parseTemplate(s);

        setPageIndex(0);
        setLineIndex(0);

        ArrayList<String> allPrintStrLst = new ArrayList<>();
        // Only the built-in template mode prints the emphasized banner and divider before the
        // body.
        if (!isAdvancedMode) {
            ArrayList<String> printLst = printUtil.emphasizedLines(getResourceString(R.string.pre_ticket_printer_template));
            allPrintStrLst.addAll(printLst);
            allPrintStrLst.add(printUtil.getDividerLine());
        }

        allPrintStrLst.addAll(buildBody(PrintTemplateUtil.replaceDayNoPlaceholder(ticket, s)));
        return allPrintStrLst;
    }

    protected void addStatusHeader(SdkTicket ticketRef, ArrayList<String> allPrintStrLst) {
        // Reversed wins over refund. Reversed with refund 0 prints the deleted-sale banner, and
        // reversed with any other refund value prints the deleted-return banner. An unreversed
        // refund of 1 prints the return banner, and a plain sale gets none.
        if (ticketRef.getReversed() == 1) {
            if (ticketRef.getRefund() == 0) {
                allPrintStrLst.addAll(printUtil.emphasizedLines(getResourceString(R.string.del_sale_receipt)));
            } else {
                allPrintStrLst.addAll(printUtil.emphasizedLines(getResourceString(R.string.del_return_receipt)));
            }
            allPrintStrLst.add(printUtil.getDividerLine());
        } else if (ticketRef.getRefund() == 1) {
            allPrintStrLst.addAll(printUtil.emphasizedLines(getResourceString(R.string.return_receipt)));
            allPrintStrLst.add(printUtil.getDividerLine());
        }

    }

    public ArrayList<String> buildBody(String s) {
        SdkTicket ticketRef = ticket.getSdkTicket();

        // The ticket number placeholder is cleared before the table-number text is inserted.
        String printStr1 = replaceTableNo(s.replace("#{单据号}", ""),
                PrintTemplateUtil.getTableNoText(this, getTableNoPrefix(), ticket.getSdkRestaurantTables(), ticket.getMarkNO(), ticketRef.getSn(), ticket.getDaySeq()));

        String printStr2 = replaceTableInfo(printStr1, ticket.getSdkRestaurantTables());
        String printStr3 = replaceHeaderExtras(PrintTemplateUtil.replaceTicketHeader(this, ticket, ticketRef.getSn(), printStr2));

        StringBuilder productSb = new StringBuilder(320);
        BigDecimal productQtySumWithoutWeighting = BigDecimal.ZERO;

        for (Product product : products) {
            // Two fixed product uids are left out of the quantity count but are still listed, and
            // a weighted item counts as one. For example, 2 of one item plus a 1.35 weighted item
            // gives 3.
            if (product.getSdkProduct().getUid() != 999912388869479999L
                    && product.getSdkProduct().getUid() != 88881238886947888L) {
                // 称重商品按一件计
                if (product.getSdkProduct().isWeighting()) {
                    productQtySumWithoutWeighting = productQtySumWithoutWeighting.add(BigDecimal.ONE);
                } else {
                    productQtySumWithoutWeighting = productQtySumWithoutWeighting.add(product.getQty());
                }
            }
            appendProduct(productSb, product);
        }

        String printstr4 = replaceProductList(productSb.toString(), printStr3);
        String printstr5 = PrintTemplateUtil.replaceTicketTotals(this, ticket, productQtySumWithoutWeighting, priceTotal, amountTotal, printstr4);

        SdkCustomer c = ticketRef.getSdkCustomer();
        String printstr6 = PrintTemplateUtil.replaceCustomerDetails(this, c, printstr5, !isAdvancedMode);
        String printstr7 = replaceMemberInfo(PrintTemplateUtil.replaceCustomerBalanceInfo(this, ticket, printstr6, false), c != null);
        String printstr8 = PrintTemplateUtil.replaceGuiderInfo(this, ticket, printstr7);

        // Discount details are built only when the template contains their placeholder.
        if (printstr8.contains("#{订单优惠}")) {
            printstr8 = PrintTemplateUtil.replaceDiscountDetails(this, printstr8, ticket);
        }

        Logger.debug("FFFFFF printStr = " + printstr8);
        ArrayList<String> allPrintStrLst = new ArrayList<>();

        addStatusHeader(ticketRef, allPrintStrLst);

        // 末尾追加占位行，拆分后移除
        printstr8 += "\nGSKDL";
        // String.split drops trailing empty strings, so blank lines at the end of the template
        // would be lost. The sentinel line added just before keeps them, and its own line is
        // removed again after the loop.
        String[] ss = printstr8.split("\\n");
        String nTmp;
        for (String nn : ss) {
            if (nn == null) {
                continue;
            }
            // A line holding the tip placeholder is replaced by whatever addTipLines adds for the
            // ticket's gratuity, instead of being printed as is.
            if (nn.contains("#{Tip}")) {
                addTipLines(nn, ticketRef.getGratuity(), allPrintStrLst);
            } else {
                nTmp = nn + printer.lineEnd;
                allPrintStrLst.add(nTmp);
            }
        }

        allPrintStrLst.remove(allPrintStrLst.size() - 1);

        // The contact block prints when name, phone or address is non-empty. A customer comment
        // alone does not trigger it, but it is printed inside the block.
        if ((ticket.getOrderName() != null && !ticket.getOrderName().equals(""))
                || (ticket.getOrderTel() != null && !ticket.getOrderTel().equals(""))
                || (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals(""))) {
            allPrintStrLst.add(printUtil.getDividerLine());

            if (ticket.getOrderName() != null && !ticket.getOrderName().equals("")) //联系人
            {
                nTmp = getResourceString(R.string.name_str) + ticket.getOrderName() + printer.lineEnd;
                allPrintStrLst.add(nTmp);
            }

            if (ticket.getOrderTel() != null && !ticket.getOrderTel().equals("")) //电话
            {
                nTmp = getResourceString(R.string.tel_str) + ticket.getOrderTel() + printer.lineEnd;
                allPrintStrLst.add(nTmp);
            }

            if (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals("")) //地址
            {
                nTmp = getResourceString(R.string.addr_str) + ticket.getOrderAddress() + printer.lineEnd;
                allPrintStrLst.add(nTmp);
            }

            if (ticket.getOrderComment() != null && !ticket.getOrderComment().equals("")) //顾客备注
            {
                nTmp = getResourceString(R.string.customer_remarks_str) + ticket.getOrderComment() + printer.lineEnd;
                allPrintStrLst.add(nTmp);
            }
        }
        return allPrintStrLst;
    }

}
