/*
 * Receipt text is filled by plain string substitution. Each replace method takes a template, swaps
 * its "#{...}" placeholders for values read from the shop in AppState, a Ticket with its
 * SdkTicket, cashier, customer and payments, or a table list, and returns the new string. Callers
 * chain the methods, feeding each result to the next. Null source values become empty text through
 * text or money. The only instance method is buildTitle, which uses the held printer; everything
 * else is static.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Fills the "#{name}" placeholders of receipt templates from a ticket and the shop.
 */
public class PrintTemplateUtil {
    /**
     * Null when built with the no-argument constructor; only buildTitle reads it, handing it to
     * PrintUtil.
     */
    private app.printer.Printer printer;

    public PrintTemplateUtil() {
    }

    public PrintTemplateUtil(app.printer.Printer printer) {
        this.printer = printer;
    }

    /** A title centred on the printer's line. */
    public List<String> buildTitle(String title) {
        return new app.printer.PrintUtil(printer).getTitleLines(title);
    }

    /**
     * Turns null into "" so every replace call here gets a non-null replacement; String.replace
     * throws NullPointerException on null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * A null amount prints as nothing rather than as zero; any other amount is formatted by
     * NumberUtil2.formatAmount.
     */
    private static String money(BigDecimal value) {
        return value == null ? "" : NumberUtil2.formatAmount(value);
    }

    /**
     * The client template of this kind, handed to onLoaded, or null when the shop has set none
     * (client templates are kept in ClientPrintTemplateTable, which is not in this build).
     */
    public static String fillPrintTemplate(BaseReceipt receipt, int kind, Function1<String, Unit> onLoaded) {
        return null;
    }

    public static String replaceStoreInfo(String s) {
        // Reads the shop from shared app state at call time; with no shop loaded, all three shop
        // placeholders are blanked instead of left in the text.
        SdkUser shop = AppState.shopInfo;
        return s.replace("#{店名}", shop == null ? "" : text(shop.getCompany()))
                .replace("#{店址}", shop == null ? "" : text(shop.getAddress()))
                .replace("#{联系电话}", shop == null ? "" : text(shop.getTel()));
    }

    private static SdkRestaurantTable firstTable(List<SdkRestaurantTable> tables) {
        // Only the first table counts, so for a list of joined tables every table helper below
        // ignores the rest.
        return tables == null || tables.isEmpty() ? null : tables.get(0);
    }

    public static String getTableNoOrDefault(List<SdkRestaurantTable> tables, String def) {
        SdkRestaurantTable table = firstTable(tables);
        // Falls back to def only for a missing table or a null number; an empty number string is
        // returned as it is.
        return table == null || table.getNumber() == null ? def : table.getNumber();
    }

    public static String getTableRemarkOrDefault(List<SdkRestaurantTable> tables, String def) {
        SdkRestaurantTable table = firstTable(tables);
        return table == null || table.getShowName() == null ? def : table.getShowName();
    }

    public static String getTableNameOrDefault(List<SdkRestaurantTable> tables, String def) {
        SdkRestaurantTable table = firstTable(tables);
        // The area name is joined to the table name with no space: area "Hall" and name "A1" give
        // "HallA1", and a null area gives "A1".
        return table == null || table.getName() == null ? def : text(table.getRestaurantAreaName()) + table.getName();
    }

    /** The delivery address of the order. */
    public static String replaceUserAddress(BaseTicketPrinter receipt, String s) {
        return s.replace("#{配送地址}", text(receipt.ticket.getOrderAddress()));
    }

    /** The table's name, else the mark number, else the day sequence, after the prefix. */
    public static String getTableNoText(BaseTicketPrinter receipt, String prefix, List<SdkRestaurantTable> tables,
                                        String markNo, String sn, String daySeq) {
        // Trace: with no named table, markNo "12" and prefix "No." give "No.12"; with markNo empty
        // and daySeq null the result is "", so a bare prefix is never printed.
        String name = getTableNameOrDefault(tables, "");
        if (name.isEmpty()) {
            name = markNo != null && !markNo.isEmpty() ? markNo : text(daySeq);
        }
        return name.isEmpty() ? "" : prefix + name;
    }

    public static String replaceTicketHeader(BaseTicketPrinter receipt, Ticket ticket, String sn, String s) {
        // The ticket's SdkTicket is dereferenced without a check; a missing cashier only blanks
        // the three cashier placeholders.
        SdkTicket sdkTicket = ticket.getSdkTicket();
        SdkCashier cashier = sdkTicket.getSdkCashier();
        // The print time is the clock when this runs, so a reprint shows a new print time while
        // the order time stays.
        return s.replace("#{流水号}", text(sn))
                .replace("#{收银员姓名}", cashier == null ? "" : text(cashier.getName()))
                .replace("#{收银员工号}", cashier == null ? "" : text(cashier.getJobNumber()))
                .replace("#{收银员}", cashier == null ? "" : text(cashier.getName()))
                .replace("#{下单时间}", text(sdkTicket.getDatetime()))
                .replace("#{打印时间}", DateUtil2.nowDateTimeByLocale());
    }

    public static String replaceTicketTotals(BaseTicketPrinter receipt, Ticket ticket, BigDecimal qtySum,
                                             BigDecimal priceTotal, BigDecimal amountTotal, String s) {
        // Names are joined with a bare comma: "Cash" and "Card" give "Cash,Card"; a null name
        // still adds its comma, as in "Cash,"; no payments give empty text.
        StringBuilder payMethods = new StringBuilder();
        List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
        if (payments != null) {
            for (SdkTicketPayment payment : payments) {
                if (payMethods.length() > 0) {
                    payMethods.append(',');
                }
                payMethods.append(text(payment.getName()));
            }
        }
        // The ticket's own total wins; the amountTotal passed in is used only when the ticket has
        // none.
        BigDecimal receivable = ticket.getSdkTicket().getTotalAmount() == null ? amountTotal : ticket.getSdkTicket().getTotalAmount();
        return s.replace("#{总计}", money(priceTotal))
                .replace("#{总数}", NumberUtil2.formatNumber(qtySum))
                .replace("#{应收}", money(receivable))
                .replace("#{支付方式}", payMethods.toString())
                .replace("#{实收}", money(ticket.getTakeMoney()))
                .replace("#{找零}", money(ticket.getChangeMoney()));
    }

    /** Member name and number, with their labels when withLabels. */
    public static String replaceCustomerDetails(BaseTicketPrinter receipt, SdkCustomer c, String s, boolean withLabels) {
        if (c == null) {
            return s.replace("#{会员姓名}", "").replace("#{会员号}", "").replace("#{会员电话}", "");
        }
        // With withLabels each value gets its label in front; the phone number never does.
        return s.replace("#{会员姓名}", (withLabels ? "会员：" : "") + text(c.getName()))
                .replace("#{会员号}", (withLabels ? "卡号：" : "") + text(c.getNumber()))
                .replace("#{会员电话}", text(c.getTel()));
    }

    public static String replaceCustomerBalanceInfo(BaseTicketPrinter receipt, Ticket ticket, String s, boolean withLabels) {
        // Balance and points come from the ticket's own customer; with none, both placeholders are
        // blanked.
        SdkCustomer c = ticket.getSdkTicket().getSdkCustomer();
        if (c == null) {
            return s.replace("#{余额}", "").replace("#{积分}", "");
        }
        return s.replace("#{余额}", (withLabels ? "余额：" : "") + money(c.getMoney()))
                .replace("#{积分}", (withLabels ? "积分：" : "") + NumberUtil2.formatNumber(c.getPoint()));
    }

    public static String replaceGuiderInfo(BaseTicketPrinter receipt, Ticket ticket, String s) {
        return s.replace("#{导购员}", ticket.getSdkGuider() == null ? "" : text(ticket.getSdkGuider().getName()));
    }

    /** The discount of the order: list price less what is charged. */
    public static String replaceDiscountDetails(BaseTicketPrinter receipt, String s, Ticket ticket) {
        // Both totals are read from the receipt and must be set: list total 100.00 and charged
        // 85.00 print 15.00 formatted, and a charge above list price prints negative.
        return s.replace("#{订单优惠}", money(receipt.priceTotal.subtract(receipt.amountTotal)));
    }

    public static String replaceDayNoPlaceholder(Ticket ticket, String s) {
        return s.replace("#{派单序号}", text(ticket.getDaySeq()));
    }
}
