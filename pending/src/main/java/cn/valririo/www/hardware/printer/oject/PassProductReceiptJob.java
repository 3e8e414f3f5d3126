package cn.valririo.www.hardware.printer.oject;

import log.Logger;
import app.data.AppState;
import app.printer.Printer;
import app.printer.PrintUtil;
import res.StringRes2;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.util.ArrayList;

/**
 * 通票打印
 */
public class PassProductReceiptJob extends BaseReceipt {


    private SdkCashier cashier;
    private SdkCustomer customer;
    private PassProduct passProduct;

    private int useCount;
    private int remainingCount;


    /**
     * Counts are printed exactly as given, without checks.
     */
    public PassProductReceiptJob(SdkCashier cashier, SdkCustomer customer, PassProduct passProduct, int useCount, int remainingCount) {
        this.cashier = cashier;
        this.customer = customer;
        this.passProduct = passProduct;
        this.useCount = useCount;
        this.remainingCount = remainingCount;
    }


    /**
     * Uses printer and printUtil, so it must run after toPrintStrings sets them.
     */
    private ArrayList<String> buildPassProductLines() {
        ArrayList<String> lines = new ArrayList<String>();

        lines.add(getResourceString(StringRes2.print_use_pass_product_1) + useCount + getResourceString(StringRes2.print_use_pass_product_2) + passProduct.getDescription() + getResourceString(StringRes2.print_use_pass_product_3) + printer.lineBreak);
        // A null or 1 time-limit flag prints the remaining count. Any other value prints the
        // no-limit text instead.
        if (passProduct.getTimeLimitable() == null || passProduct.getTimeLimitable() == 1) {
            lines.add(getResourceString(StringRes2.print_use_pass_product_last) + remainingCount + printer.lineBreak);
        } else {
            lines.add(getResourceString(StringRes2.not_limit_times) + printer.lineBreak);
        }
        lines.add(printUtil.separatorLine());

        lines.addAll(printUtil.keyValueLines(getResourceString(StringRes2.print_use_pass_product_customer_name) + customer.getName(), getResourceString
                (StringRes2.print_use_pass_product_customer_card) + customer.getNumber()));
        lines.add(getResourceString(StringRes2.print_use_pass_product_customer_tel) + customer.getTel() + printer.lineBreak);
        lines.add(printUtil.separatorLine());
        return lines;
    }


    public ArrayList<String> buildCashierLines() {
        ArrayList<String> lines = new ArrayList<String>();
        lines.addAll(printUtil.titleLines(getResourceString(StringRes2.use_pass_product)));
        // Printed as "name-jobNumber".
        String cashierName = cashier.getName() + '-' + cashier.getJobNumber();
        lines.add(getResourceString(StringRes2.cashier_str) + cashierName + printer.lineBreak);
        // The number comes from the current time in milliseconds, so each print shows a new value.
        lines.add(getResourceString(StringRes2.num_str) + DateUtil2.nowCompactWithMillis() + printer.lineBreak);
        lines.add(getResourceString(StringRes2.time_str) + ": " + DateUtil2.nowDateTimeSeconds() + printer.lineBreak);
        lines.add(printUtil.separatorLine());

        return lines;
    }


    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;

        printUtil = new PrintUtil(printer);

        ArrayList<String> produceOrderPrintStrings = new ArrayList<String>();
        produceOrderPrintStrings.addAll(AppState.receiptPrinter.buildHeaderLines(printUtil));
        produceOrderPrintStrings.addAll(buildCashierLines());

        produceOrderPrintStrings.addAll(buildPassProductLines());

        Logger.info("chl", "============== SystemUtil.isEnLocalVersion() = " + ClickUtil.isEnLocalVersion());
        // Only the boolean passed to the footer differs between the locale versions.
        if (ClickUtil.isEnLocalVersion()) {
            produceOrderPrintStrings.addAll(AppState.receiptPrinter.buildFooterLines(printUtil, false));
        } else {
            produceOrderPrintStrings.addAll(AppState.receiptPrinter.buildFooterLines(printUtil, true));
        }
        return produceOrderPrintStrings;
    }
}
