/*
 * Renders a table receipt either for a finished ticket with its products or for a hung order,
 * depending on the constructor. The ticket constructor keeps TYPE_TABLE_TICKET; the HangTicket one
 * sets TYPE_TABLE_HANG_ORDER and builds the products, cashier and a Ticket from the hung order.
 * toPrintStrings sets up the printer, resolves the template, resets the running totals and fills
 * the placeholders both modes share. It adds a title unless advanced mode is on, then passes the
 * text to buildTicketReceipt or buildHangReceipt. Those fill the product list, totals and customer
 * fields and split the text into lines ending in the printer's line end.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.printer.Printer;
import app.printer.PrintUtil;
import app.settings.HangReceiptManager;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketHangOrder;
import cn.valririo.www.mo.SocketHangOrderItem;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicket;
import app.db.CashierDao;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import logging.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TableReceipt extends TicketReceipt {

    /**
     * Values for mode; the constructors here set only TYPE_TABLE_TICKET, the default, or
     * TYPE_TABLE_HANG_ORDER.
     */
    private static final int TYPE_TABLE_TICKET = 1;
    private static final int TYPE_TABLE_HANG_ORDER = 0;
    private static final int TYPE_TABLE_HANG_ORDER_SEND = 2;
    private static final int TYPE_TABLE_HANG_ORDER_ADD = 3;

    private int mode = TYPE_TABLE_TICKET;
    private SdkCashier cashier;
    private HangTicket hangTicket;

    /**
     * A non-empty template from getClientPrintTemplateJson wins and switches on advanced mode. Otherwise,
     * 32 columns use chitTemplate and every other width uses chitTemplate80.
     */
    protected void prepareTemplate() {
        Logger.log("DDDDDD maxLineLen:" + maxLineLen);
        // Errors from loading the client template are passed to onTemplateError.
        String templateTmp = PrintPlaceholderKt.getClientPrintTemplateJson(this, 5, new Function1<String, Unit>() {
            public Unit invoke(String error) {
                onTemplateError(error);
                return null;
            }
        });

        // 判断是否自定义小票
        if (StringUtil.isNotEmpty(templateTmp)) {
            template = templateTmp;
            isAdvancedMode = true;
        } else {
            // Cleared explicitly because toPrintStrings calls this on every print, so an earlier
            // advanced template must not leave the flag set.
            isAdvancedMode = false;
            if (maxLineLen == 32) {
                template = SettingsLoader.chitTemplate;
            } else {
                template = SettingsLoader.chitTemplate80;
            }
        }

        // Both template sources go through formatTemplate before initCustomTemplate runs.
        template = TextUtil.formatTemplate(template);

        initCustomTemplate();
    }

    /**
     * Mode titles for add-print or send come first, then a status title with a divider. Reversed
     * with refund 0 gives the deleted-sale title, reversed with any other refund value gives the
     * deleted-return title, and unreversed with refund 1 gives the return title; for example,
     * reversed 1 and refund 1 print only the deleted-return title.
     */
    private void addReceiptHeader(SocketHangOrder socketHangOrder, ArrayList<String> result) {
        if (mode == TYPE_TABLE_HANG_ORDER_ADD) {
            result.addAll(printUtil.centerText(getResourceString(R.string.add_print_receipt)));
        }

        if (mode == TYPE_TABLE_HANG_ORDER_SEND) {
            result.addAll(printUtil.centerText(getResourceString(R.string.send_receipt)));
        }

        if (socketHangOrder.getReversed() == 1) {
            if (socketHangOrder.getRefund() == 0) {
                result.addAll(printUtil.getTitleLines(getResourceString(R.string.del_sale_receipt)));
                result.add(printUtil.getDividerLine());
            } else {
                result.addAll(printUtil.getTitleLines(getResourceString(R.string.del_return_receipt)));
                result.add(printUtil.getDividerLine());
            }
        } else if (socketHangOrder.getRefund() == 1) {
            result.addAll(printUtil.getTitleLines(getResourceString(R.string.return_receipt)));
            result.add(printUtil.getDividerLine());
        }
    }

    public TableReceipt(Ticket ticket, List<Product> products) {
        this.ticket = ticket;
        this.products = products;
        // Cashier precedence is a deepCopy of the ticket's cashier, then a deepCopy of the
        // logged-in cashier. Failing both, a new cashier with uid 0 is used, whose name and job
        // number are the null_str resource.
        SdkCashier currentCashier = ticket.getSdkTicket().getSdkCashier();
        if (currentCashier != null) {
            cashier = currentCashier.deepCopy();
        } else if (SessionState.cashierData.getLoginCashier() != null) {
            cashier = SessionState.cashierData.getLoginCashier().deepCopy();
        } else {
            cashier = new SdkCashier(0L);
            cashier.setName(getResourceString(R.string.null_str));
            cashier.setJobNumber(getResourceString(R.string.null_str));
        }
        Logger.log("XXXXXXX TableReceiptJobNew");
    }

    public TableReceipt(HangTicket hangTicket) {
        this.mode = TYPE_TABLE_HANG_ORDER;
        this.hangTicket = hangTicket;
        // Each hung item becomes a Product through HangReceiptManager, keeping the order of the
        // hung order's items.
        List<Product> productList = new LinkedList<>();
        List<SocketHangOrderItem> hangOrderItems = hangTicket.getSdkSocketOrder().getItems();
        for (SocketHangOrderItem i : hangOrderItems) {
            Product tmpProduct = HangReceiptManager.socketItemToProduct(i);
            productList.add(tmpProduct);
        }
        this.products = productList;
        long cashierUid = hangTicket.getSdkSocketOrder().getCashierUid();
        // Looks up the cashier by the hung order's cashier uid and uses the first row found as is;
        // the fallbacks match the ticket constructor.
        List<SdkCashier> sdkCashiers = CashierDao.getInstance().query("uid=?", new String[]{cashierUid + ""});
        if (sdkCashiers != null && sdkCashiers.size() > 0) {
            cashier = sdkCashiers.get(0);
        } else if (SessionState.cashierData.getLoginCashier() != null) {
            cashier = SessionState.cashierData.getLoginCashier().deepCopy();
        } else {
            cashier = new SdkCashier(0L);
            cashier.setName(getResourceString(R.string.null_str));
            cashier.setJobNumber(getResourceString(R.string.null_str));
        }
        // The hung order as a ticket, for the table, day number, totals and customer placeholders.
        SocketHangOrder socketHangOrder = hangTicket.getSdkSocketOrder();
        SdkTicket sdkTicket = new SdkTicket(socketHangOrder.getUid());
        sdkTicket.setDatetime(socketHangOrder.getDatetime());
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setSdkCustomer(socketHangOrder.getSdkCustomer());
        sdkTicket.setTotalAmount(socketHangOrder.getNetAmount());
        sdkTicket.setDiscount(socketHangOrder.getDiscount());
        sdkTicket.setTaxFee(socketHangOrder.getTaxFee());
        sdkTicket.setServiceFee(socketHangOrder.getServiceFee());
        // The Ticket's payment and extra lists and its counters are left null or 0; only table
        // data and the sell ticket uid are set on top.
        ticket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
        ticket.setSdkRestaurantTables(socketHangOrder.getSdkRestaurantTables());
        ticket.setSellTicketUid(socketHangOrder.getUid());
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        Logger.log("FFFFFF template = " + template);

        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        prepareTemplate();

        printUtil.setAdvancedMode(isAdvancedMode);
        // Running totals are reset on every call so a repeated print of the same receipt starts
        // from zero.
        extraTotal = amountTotal = totalDiscount = BigDecimal.ZERO;

        String printStr = replaceCommonInfo(template);
        // The refund time placeholder is cleared, leaving it blank on this receipt.
        printStr = printStr.replace("#{退菜时间}", "");
        Logger.log("FFFFFF printStr = " + printStr);
        //替换文本中相关的字段
        String tableNo = PrintPlaceholderKt.getTableNoStr(ticket.getSdkRestaurantTables(), "");
        String tableRemark = PrintPlaceholderKt.getAreaTableStr(ticket.getSdkRestaurantTables(), "");
        String tableName = PrintPlaceholderKt.getTableStr(ticket.getSdkRestaurantTables(), "");

        // Carriage returns are stripped before the table fields are filled, so the later split on
        // \n alone yields clean lines.
        printStr = replaceTableFields(printStr.replace("\r", ""), tableNo, tableRemark, tableName);

        setPrintContent(printStr);
        setLineIndex(0);
        setPageIndex(0);

        ArrayList<String> result = new ArrayList<>();
        if (!isAdvancedMode) {
            String tableHead = getResourceString(R.string.table_receipt);
            // Business type 5 swaps the title for the beauty receipt text.
            if (SettingsLoader.businessType == 5) {
                tableHead = getResourceString(R.string.beauty_receipt);
            }

            // Hang-order mode always gets the plain title; ticket mode appends the delete marker
            // when the ticket's refund is 1.
            if (mode == 0) {
                result.addAll(printUtil.getTitleLines(tableHead));
            } else {
                if (ticket.getSdkTicket().getRefund() == 1) {
                    result.addAll(printUtil.getTitleLines(tableHead + " -- " + getResourceString(R.string.delete)));
                } else {
                    result.addAll(printUtil.getTitleLines(tableHead));
                }
            }
            result.add(printUtil.getDividerLine());
        }

        // The day number is replaced before branching so both builders receive it.
        printStr = PrintPlaceholderKt.replaceDayNo(ticket, printStr);

        if (mode == TYPE_TABLE_TICKET) {
            result.addAll(buildTicketReceipt(printStr));
        } else {
            result.addAll(buildHangReceipt(printStr));
        }

        return result;
    }

    public ArrayList<String> buildTicketReceipt(String printStr) {
        Ticket ticket = this.ticket;
        SdkTicket sdkTicket = ticket.getSdkTicket();
        printStr = PrintPlaceholderKt.replaceStoreAddressWrapped(this, PrintPlaceholderKt.replaceStoreInfo(printStr));

        String sn = sdkTicket.getSn();
        // Table or mark number is picked from the tables, mark number, sn and day sequence,
        // together with the client template metadata.
        printStr = replaceTableNo(printStr, PrintPlaceholderKt.getTableOrMarkNo(this, clientPrintTemplateMetaData, ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sn, ticket.getDaySeq()));

        // With no payment rows, the payment placeholder gets a fixed waiting text before
        // replaceTicketInfo runs.
        if (ListUtil.isEmpty(ticket.getSdkTicketpayments())) {
            printStr = printStr.replace("#{支付方式}", "等待支付");
        }

        printStr = PrintPlaceholderKt.replaceTicketInfo(this, ticket, sn, printStr);

        StringBuilder productPrintOrgBuilder = new StringBuilder(320);

        BigDecimal productsQty = BigDecimal.ZERO;
        for (Product product : products) {
            // Products with this uid are still printed but left out of the quantity. Weighing
            // products count 1 each and others add their qty, so 2 of one item plus 0.35 of a
            // weighed item gives 3.
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                if (product.getSdkProduct().isWeighting()) {
                    productsQty = productsQty.add(BigDecimal.ONE);
                } else {
                    productsQty = productsQty.add(product.getQty());
                }
            }

            appendProduct(productPrintOrgBuilder, product);
        }

        String productPrintOrg = replaceProductList(productPrintOrgBuilder.toString(), printStr);

        // replaceTicketTotals works on the text that already holds the product list, and its
        // result becomes the whole printStr.
        printStr = PrintPlaceholderKt.replaceTicketTotals(this, ticket, productsQty, amountTotal, extraTotal, productPrintOrg);

        SdkCustomer customer = sdkTicket.getSdkCustomer();
        // The prefix form is used only outside advanced mode; the member info step receives
        // whether a customer is attached.
        printStr = PrintPlaceholderKt.replaceCustomerInfoWithPrefix(this, customer, printStr, !isAdvancedMode);
        printStr = PrintPlaceholderKt.replaceCustomerAccount(this, ticket, printStr, false);
        printStr = replaceMemberInfo(printStr, customer != null);

        Logger.log("FFFFFF printStr = " + printStr);

        ArrayList<String> result = new ArrayList<>();
        addStatusHeader(sdkTicket, result);

        // split drops trailing empty strings, so the appended GSKDL line keeps the template's
        // trailing blank lines. That line is the last element and is removed after the loop.
        for (String s : (PrintPlaceholderKt.replaceGuiderAndRemark(this, ticket, printStr) + "\nGSKDL").split("\\n")) {
            if (s == null) {
                continue;
            }

            result.add(s + printer.lineEnd);
        }
        result.remove(result.size() - 1);

        // The status header goes before the body and the footer after it; the hang path adds no
        // footer.
        addTicketFooter(result);
        return result;
    }

    public ArrayList<String> buildHangReceipt(String printStr) {
        // hangTicket is set only by the HangTicket constructor, which is also the only case in
        // which toPrintStrings comes here.
        SocketHangOrder socketHangOrder = hangTicket.getSdkSocketOrder();
        // 替换相关字段
        printStr = replaceHangOrderInfo(hangTicket, "", printStr);

        StringBuilder productPrintOrgBuilder = new StringBuilder(320);

        BigDecimal productsQty = BigDecimal.ZERO;
        for (Product product : products) {
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                if (product.getSdkProduct().isWeighting()) {
                    productsQty = productsQty.add(BigDecimal.ONE);
                } else {
                    productsQty = productsQty.add(product.getQty());
                }
            }
            appendProduct(productPrintOrgBuilder, product);
        }
        String productPrintOrg = replaceProductList(productPrintOrgBuilder.toString(), printStr);

        //更换总信息
        printStr = PrintPlaceholderKt.replaceTicketTotals(this, ticket, productsQty, amountTotal, extraTotal, productPrintOrg);
        // The customer comes from the Ticket built in the constructor; unlike the ticket path,
        // account and member placeholders are not filled here.
        printStr = PrintPlaceholderKt.replaceCustomerInfoWithPrefix(this, ticket.getSdkTicket().getSdkCustomer(), printStr, !isAdvancedMode);

        Logger.log("FFFFFF printStr = " + printStr);

        ArrayList<String> result = new ArrayList<>();

        addReceiptHeader(socketHangOrder, result);
        for (String s : (printStr + "\nGSKDL").split("\\n")) {
            if (s == null) {
                continue;
            }

            result.add(s + printer.lineEnd);

        }

        // Removes the GSKDL line appended before the split.
        result.remove(result.size() - 1);

        return result;
    }

}
