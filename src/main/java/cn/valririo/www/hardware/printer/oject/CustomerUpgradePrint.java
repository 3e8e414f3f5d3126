/*
 * Produces the receipt for a customer paying to upgrade or renew a membership level.
 * toPrintStrings sets printer and printUtil, then joins the company lines, a title block with
 * cashier, number and time, the customer's old and new level with price and pay type, and a
 * closing block from the shared printer bus. setPayType must run before printing, because it
 * supplies the pay-type line and decides whether the cash drawer opens.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

import java.util.ArrayList;

public class CustomerUpgradePrint extends BaseReceipt {
    /**
     * A value of 1 selects the renewal title; any other value prints the upgrade title.
     */
    private int upgradeMode;
    private String payType;

    private SdkCashier cashier;
    private SdkCustomer customer;
    private SdkCustomerCategory category;

    public CustomerUpgradePrint(int upgradeMode, SdkCashier cashier, SdkCustomer customer, SdkCustomerCategory category) {
        this.upgradeMode = upgradeMode;
        this.cashier = cashier;
        this.customer = customer;
        this.category = category;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> text = new ArrayList<>();
        text.addAll(AppState.printerBus.buildCompanyLines(printUtil));
        text.addAll(buildHeaderLines());
        text.addAll(buildDetailLines());

        // Compact receipt mode passes false to the shared block builder; otherwise true is passed.
        if(ClickUtil.isCompactReceipt()){
            text.addAll(AppState.printerBus.buildHeaderLines(printUtil,false));
        }else {
            text.addAll(AppState.printerBus.buildHeaderLines(printUtil,true));
        }

        return text;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        String name = getResourceString(R.string.customer_pay_upgrade);
        if (upgradeMode == 1) {
            name = getResourceString(R.string.customer_pay_to_renew);
        }

        lines.addAll(printUtil.emphasizedLines(name));
        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineEnd);
        // The receipt number is the current time in compact form with milliseconds, built at print
        // time rather than stored.
        lines.add(getResourceString(R.string.num_str) + DateUtil2.nowCompactWithMillis() + printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil2.nowDateTimeSeconds() + printer.lineEnd);

        lines.add(printUtil.getDividerLine());
        return lines;
    }

    private ArrayList<String> buildDetailLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.lineEnd);
        lines.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);

        SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
        // A customer with no current category shows the fixed fallback text as the previous level.
        lines.add(getResourceString(R.string.before_level_name) + (customerCategory != null ? customerCategory.getName() : "无") + printer.lineEnd);
        lines.add(getResourceString(R.string.after_level_name) + category.getName() + printer.lineEnd);

        // The amount is the target category's purchase amount, not a value passed in.
        lines.add(getResourceString(R.string.money_to_upgrade) + NumberUtil2.formatAmount(category.getPurchaseAmount()) + printer.lineEnd);
        // Without an earlier setPayType call this concatenation prints the text null.
        lines.add(getResourceString(R.string.recharge_type_str) + payType + printer.lineEnd);
        lines.add(printUtil.getDividerLine());
        return lines;
    }

    public void setPayType(String payType) {
        this.payType = payType;

        // equals is called on payType, so it must not be null; only an exact match with the cash
        // pay-type text opens the drawer.
        needOpenDrawer = payType.equals(getResourceString(R.string.pay_type_cash));
    }

    @Override
    public int getPrintTimes() {
        // The copy count follows the global receipt copy setting.
        return AppState.receiptCopies;
    }
}
