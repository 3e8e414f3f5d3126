/*
 * Builds the receipt for buying or refunding a pass product that carries a count of times. The
 * constructor keeps a deep copy of the login cashier and opens the drawer only when the pay type
 * equals the cash pay-type string. setRefund and setGuiders must be called before toPrintStrings.
 * That method stores the printer, then appends the company header, the title/cashier/guider/ticket
 * block, the product and payment block, and a closing block from the printer bus. The refund flag
 * switches the title, takes base times and price instead of actual totals, and prints them
 * negated.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PassProductReceipt extends BaseReceipt {
    private CashierData cashierData;
    private PassProduct passProduct;
    private SdkCustomer customer;
    private String payType;
    private SdkCashier loginCashier;
    private List<SdkGuider> guiders;
    private boolean refund = false;

    public PassProductReceipt(CashierData cashierData, SdkCustomer customer, PassProduct passProduct, String payType) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.passProduct = passProduct;
        this.payType = payType;
        this.loginCashier = cashierData.getLoginCashier().deepCopy();
        // payType must be non-null here because equals is called on it.
        this.needOpenDrawer = getPayType().equals(getResourceString(R.string.pay_type_cash));
    }

    public String getPayType() {
        return payType;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        ArrayList<String> data = new ArrayList<>();
        /**
         * 构造店铺头
         */
        data.addAll(AppState.printerBus.buildCompanyLines(printUtil));
        /**
         * 构造收银员及时间段
         */
        data.addAll(buildHeaderLines());
        /**
         * 构造商品
         */
        data.addAll(buildProductLines());
        /**
         * 构造票尾
         */
        data.addAll(AppState.printerBus.buildHeaderLines(printUtil, true));

        return data;
    }

    /**
     * 商品描述
     */
    private ArrayList<String> buildProductLines() {
        ArrayList<String> data = new ArrayList<>();
        int nameWidth;
        int amountWidth;
        // Line width picks the header text and the column widths. At width 32 the name gets 15
        // columns, the times column 6 plus a space, and the amount 8, for 30 columns in all. Any
        // other unlisted width uses the 32 widths but prints no column header.
        if (maxLineLen == 32) {
            data.add(getResourceString(R.string.print_buy_pass_product_info_32) + printer.lineEnd);
            nameWidth = 23 - 8;
            amountWidth = 8;
        } else if (maxLineLen == 42) {
            data.add(getResourceString(R.string.print_buy_pass_product_info_42) + printer.lineEnd);
            nameWidth = 35 - 13;
            amountWidth = 13;
        } else if (maxLineLen == 48) {
            data.add(getResourceString(R.string.print_buy_pass_product_info_48) + printer.lineEnd);
            nameWidth = 41 - 16;
            amountWidth = 16;
        } else {
            nameWidth = 23 - 8;
            amountWidth = 8;
        }

        int nameLen = StringUtil.displayWidth(passProduct.getDescription(), printer);
        int times = passProduct.getActualTotalTimes();
        BigDecimal amount = passProduct.getActualTotalPrice();
        // A refund prints the pass's base times and price rather than the actual totals, with a
        // minus sign on both.
        if (refund) {
            times = passProduct.getTimes();
            amount = passProduct.getPrice();
        }

        String timeStr = times + "";
        int timeLen = timeStr.length();
        StringBuffer item = new StringBuffer();

        if (nameLen <= nameWidth) {
            item.append(StringUtil.fitToWidth(nameWidth, passProduct.getDescription(), printer));
            item.append(' ');
            // A non-null time-limit flag other than 1 replaces the count with the unlimited-times
            // text, padded to 8.
            if (passProduct.getTimeLimitable() != null && !passProduct.getTimeLimitable().equals(1)) {
                item.append(StringUtil.padLeft(8, getResourceString(R.string.not_limit_times), printer));
            } else {
                item.append(StringUtil.padLeft(6, (refund ? "-" : "") + times, printer));
            }

            item.append(StringUtil.padLeft(amountWidth, NumberUtil2.formatNumber(refund ? amount.negate() : amount), printer));
        } else {
            // A name too wide for its column borrows the unused part of the 6-wide times column.
            // At width 32 with 12 times, timeLen is 2, so the name may use 15 + 6 - 2 = 19
            // columns. timeLen counts digits only, not the refund minus sign.
            int nameWidth2 = nameWidth + 6 - timeLen;
            if (nameLen <= nameWidth2) {
                item.append(StringUtil.fitToWidth(nameWidth2, passProduct.getDescription(), printer));
                item.append(' ');
                if ((passProduct.getTimeLimitable() == null || passProduct.getTimeLimitable().equals(1))) {
                    item.append(StringUtil.padLeft(timeLen, (refund ? "-" : "") + timeStr, printer));
                } else {
                    item.append(StringUtil.padLeft(8, getResourceString(R.string.not_limit_times), printer));
                }
                item.append(StringUtil.padLeft(amountWidth, NumberUtil2.formatNumber(refund ? amount.negate() : amount), printer));
            } else {
                // A name that fits neither width goes on a line of its own. The count is then
                // right-aligned in nameWidth + 6 columns (21 at width 32), followed by the amount.
                data.add(passProduct.getDescription() + printer.lineEnd);
                int timeWidth = nameWidth + 6;
                if (passProduct.getTimeLimitable() != null && !passProduct.getTimeLimitable().equals(1)) {
                    item.append(StringUtil.padLeft(8, getResourceString(R.string.not_limit_times), printer));
                } else {
                    item.append(StringUtil.padLeft(timeWidth, (refund ? "-" : "") + timeStr, printer));
                }
                item.append(StringUtil.padLeft(amountWidth, NumberUtil2.formatNumber(refund ? amount.negate() : amount), printer));
            }
        }

        data.add(item.toString() + printer.lineEnd);
        data.add(printUtil.getDividerLine());


        String customerName = getResourceString(R.string.print_use_pass_product_customer_name) + customer.getName();
        String customerNumber = getResourceString(R.string.print_use_pass_product_customer_card) + customer.getNumber();

        // Customer name and card number are laid out as two columns by PrintUtil, which returns
        // finished lines.
        List<String> lines = printUtil.formatTwoColumns(customerName, customerNumber);
        data.addAll(lines);

        String customerTelStr = getResourceString(R.string.print_use_pass_product_customer_tel) + customer.getTel();

        data.add(customerTelStr + printer.lineEnd);
        data.add(printUtil.getDividerLine());

        // A refund prints the refund method and the pass's base price as a positive refund amount;
        // a purchase prints only the pay type.
        if (refund) {
            data.add(getResourceString(R.string.refund_pay_method) + payType + printer.lineEnd);
            data.add(getResourceString(R.string.refund_pay_amount) + NumberUtil2.formatNumber(passProduct.getPrice()) + printer.lineEnd);
        } else {
            data.add(getResourceString(R.string.pay_type_str) + payType + printer.lineEnd);
        }

        data.add(printUtil.getDividerLine());
        return data;
    }

    /**
     * 构造票头，收银员、导购及票号
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> data = new ArrayList<>();
        if (!refund) {
            data.addAll(printUtil.getTitleLines(getResourceString(R.string.buy_pass_product)));
        } else {
            data.addAll(printUtil.getTitleLines(getResourceString(R.string.refund_pass_product)));
        }

        String cashierStr = loginCashier.getName() + "-" + loginCashier.getJobNumber();
        data.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineEnd);

        StringBuilder guidersStr = new StringBuilder(32);
        // With no guiders the field shows the null text on both sides of a slash. Otherwise each
        // guider adds name/jobNumber plus a ", " separator, and the last two characters are
        // deleted, so guiders A/01 and B/02 print A/01, B/02.
        if (ListUtil.isEmpty(guiders)) {
            guidersStr.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            for (SdkGuider guider : guiders) {
                guidersStr.append(guider.getName() + "/" + guider.getJobNumber());
                guidersStr.append(", ");
            }

            guidersStr.delete(guidersStr.length() - 2, guidersStr.length());
        }

        data.add(getResourceString(R.string.guider) + ": " + guidersStr + printer.lineEnd);

        // Ticket number and time are read on each call, so printing the same receipt again gives
        // new values.
        String ticketNum = DateUtil2.nowCompactWithMillis();
        data.add(getResourceString(R.string.num_str) + ticketNum + printer.lineEnd);

        String time = DateUtil2.nowDateTimeSeconds();
        data.add(getResourceString(R.string.time_str) + ": " + time + printer.lineEnd);

        data.add(printUtil.getDividerLine());

        return data;
    }

    @Override
    public int getPrintTimes() {
        // The number of copies comes from the app-wide receipt copy count, not from this receipt.
        return AppState.receiptCopies;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }
}
