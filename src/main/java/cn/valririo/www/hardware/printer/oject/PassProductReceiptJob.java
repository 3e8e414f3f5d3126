/*
 * Prints a slip for using a pass product: company lines, a titled cashier block, usage and
 * remaining-count lines with customer details, then header lines from the shared printer bus.
 * toPrintStrings stores the printer and creates printUtil first, because the builders use the
 * printer's line ending and printUtil's formatting.
 */
package cn.valririo.www.hardware.printer.oject;

import logging.Logger;
import app.data.AppState;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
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

    /**
     * Both counts are printed exactly as passed to the constructor; this class does not compute
     * them.
     */
    private int useCount;
    private int remainingCount;


    public PassProductReceiptJob(SdkCashier cashier, SdkCustomer customer, PassProduct passProduct, int useCount, int remainingCount) {
        this.cashier = cashier;
        this.customer = customer;
        this.passProduct = passProduct;
        this.useCount = useCount;
        this.remainingCount = remainingCount;
    }


    private ArrayList<String> buildPassProductLines() {
        ArrayList<String> lines = new ArrayList<String>();

        lines.add(getResourceString(R.string.print_use_pass_product_1) + useCount + getResourceString(R.string.print_use_pass_product_2) + passProduct.getDescription() + getResourceString(R.string.print_use_pass_product_3) + printer.lineEnd);
        // The remaining count is shown when timeLimitable is null or 1; any other value prints the
        // unlimited-times text instead.
        if (passProduct.getTimeLimitable() == null || passProduct.getTimeLimitable() == 1) {
            lines.add(getResourceString(R.string.print_use_pass_product_last) + remainingCount + printer.lineEnd);
        } else {
            lines.add(getResourceString(R.string.not_limit_times) + printer.lineEnd);
        }
        lines.add(printUtil.getDividerLine());

        lines.addAll(printUtil.formatTwoColumns(getResourceString(R.string.print_use_pass_product_customer_name) + customer.getName(), getResourceString
                (R.string.print_use_pass_product_customer_card) + customer.getNumber()));
        lines.add(getResourceString(R.string.print_use_pass_product_customer_tel) + customer.getTel() + printer.lineEnd);
        lines.add(printUtil.getDividerLine());
        return lines;
    }


    public ArrayList<String> buildCashierLines() {
        ArrayList<String> lines = new ArrayList<String>();
        lines.addAll(printUtil.getTitleLines(getResourceString(R.string.use_pass_product)));
        String cashierName = cashier.getName() + '-' + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);
        // The slip number is the current time in a compact format with milliseconds, so each call
        // to this method produces a new number.
        lines.add(getResourceString(R.string.num_str) + DateUtil2.nowCompactWithMillis() + printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil2.nowDateTimeSeconds() + printer.lineEnd);
        lines.add(printUtil.getDividerLine());

        return lines;
    }


    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;

        printUtil = new PrintUtil(printer);

        ArrayList<String> produceOrderPrintStrings = new ArrayList<String>();
        produceOrderPrintStrings.addAll(AppState.printerBus.buildCompanyLines(printUtil));
        produceOrderPrintStrings.addAll(buildCashierLines());

        produceOrderPrintStrings.addAll(buildPassProductLines());

        Logger.info("chl", "============== SystemUtil.isEnLocalVersion() = " + ClickUtil.isEnLocalVersion());
        // The English-locale build passes false to the header builder, and every other build
        // passes true.
        if (ClickUtil.isEnLocalVersion()) {
            produceOrderPrintStrings.addAll(AppState.printerBus.buildHeaderLines(printUtil, false));
        } else {
            produceOrderPrintStrings.addAll(AppState.printerBus.buildHeaderLines(printUtil, true));
        }
        return produceOrderPrintStrings;
    }
}
