/*
 * Builds a cash income or expense slip and picks every label by the sign of the amount. A negative
 * amount selects the expense strings; anything else, zero and null included, selects the income
 * ones. The lines are the title, a divider, the date, item and amount rows, an optional pay method
 * line, an optional remark, and the logged-in cashier read from SessionState at print time.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.data.SessionState;
import app.printer.PrintUtil;
import app.printer.Printer;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.NumberUtil2;

/** A cash income or expense slip (the amount is negative for an expense): when, which item, how much, how paid, the remark and the cashier. */
public class PrintEntry extends BaseReceipt {
    private final String recordTime;
    private final String styleContent;
    private final BigDecimal amount;
    private final String remark;
    private final String payMethodName;

    public PrintEntry(String recordTime, String styleContent, BigDecimal amount, String remark, String payMethodName) {
        this.recordTime = recordTime;
        this.styleContent = styleContent;
        this.amount = amount;
        this.remark = remark;
        this.payMethodName = payMethodName;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        // Zero and null count as income; e.g. -20 selects the expense labels and 20 the income
        // ones, and formatAmount receives the amount with its sign kept.
        boolean expense = amount != null && amount.signum() < 0;
        List<String> lines = new ArrayList<>(printUtil.getTitleLines(getResourceString(expense ? R.string.cash_expense : R.string.cash_income)));
        lines.add(printUtil.getDividerLine());
        lines.addAll(printUtil.formatTwoColumns(getResourceString(expense ? R.string.expenditure_date : R.string.income_date), recordTime));
        lines.addAll(printUtil.formatTwoColumns(getResourceString(expense ? R.string.expenditure_items : R.string.income_items), styleContent));
        // A null amount leaves the value column empty and, by the check above, uses the income
        // labels.
        lines.addAll(printUtil.formatTwoColumns(getResourceString(expense ? R.string.expenditure_amount : R.string.income_amount), amount == null ? "" : NumberUtil2.formatAmount(amount)));
        if (payMethodName != null && !payMethodName.isEmpty()) {
            lines.add(getResourceString(R.string.pay_type_str) + payMethodName + printer.lineEnd);
        }
        if (remark != null && !remark.isEmpty()) {
            // The remark gets the income or expense remark label and a colon in front before it is
            // wrapped.
            lines.addAll(printUtil.wrapText(getResourceString(expense ? R.string.expenditure_remark : R.string.income_remark) + ": " + remark));
        }
        // The cashier comes from the session when the slip is printed, not from the job, so
        // whoever is logged in then is named.
        if (SessionState.cashierData != null && SessionState.cashierData.getLoginCashier() != null) {
            lines.add(getResourceString(R.string.cashier_str) + SessionState.cashierData.getLoginCashier().getName() + printer.lineEnd);
        }
        return lines;
    }
}
