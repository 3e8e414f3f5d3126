/*
 * Builds a cashier summary slip from a deep copy of the cashier data. It prints the company and
 * operator, then sale and return totals and per-payment-method amounts and counts, then
 * per-category sales statistics. toPrintStrings must create printUtil before calling the builders,
 * because each of them formats with it. The drawer flag is set in the constructor from whether the
 * logged-in cashier holds a given authority.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.SessionState;
import logging.Logger;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import settings.CategoryStatsLoader;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CategorySaleStatistics;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收银相关小票打印
 */
public class CashierReceiptJob extends BaseReceipt {
    private CashierData cashierData;

    public CashierReceiptJob(CashierData cashierData) {
        this.cashierData = cashierData.deepCopy();
        // The drawer is opened only when the cashier lacks the authority with this id.
        needOpenDrawer = !cashierData.getLoginCashier().hasAuth(1382324675028873891L);
    }

    /**
     * Loads category statistics for the login time and cashier. Each category gets a divider, its
     * name, transaction count, quantity, amount, and one line per payment method; no statistics
     * gives an empty list.
     */
    private ArrayList<String> buildCategoryLines() {
        ArrayList<String> lines = new ArrayList<String>();

        // 大类销售总额
        List<CategorySaleStatistics> scss = CategoryStatsLoader.loadCategoryStats(
                cashierData.getLoginDatetime(), cashierData.getLoginCashier().deepCopy()
        );
        if (cn.valririo.www.util.ListUtil.isNotEmpty(scss)) {
            for (CategorySaleStatistics sc : scss) {
                lines.add(printUtil.getDividerLine());
                String categoryName = TextUtil.normalizeName(sc.getSdkCategory().getName());
                lines.addAll(printUtil.formatTwoColumns("大类", categoryName));

                lines.addAll(printUtil.formatTwoColumns("交易笔数", sc.getSaleCount() + ""));
                lines.addAll(printUtil.formatTwoColumns("商品数量", NumberUtil2.formatAmount(sc.getSaleProductQty())));
                lines.addAll(printUtil.formatTwoColumns("销售金额", NumberUtil2.formatAmount(sc.getSaleAmount())));

                for (SdkTicketPayment payment : sc.getSdkTicketPayments()) {
                    lines.addAll(printUtil.formatTwoColumns(payment.getPayMethod(), NumberUtil2.formatAmount(payment.getAmount())));
                }
            }
        }
        return lines;
    }

    public ArrayList<String> buildCashierInfoLines() {
        ArrayList<String> lines = new ArrayList<String>();

        SdkUser u = SessionState.sdkUser;
        // With no session user, the company column is printed empty.
        String company = u != null ? u.getCompany() : "";
        lines.addAll(printUtil.formatTwoColumns("列车名称", company));

        String cashierName = cashierData.getLoginCashier().getName();
        lines.addAll(printUtil.formatTwoColumns("操作员", cashierName));

        return lines;
    }

    public ArrayList<String> buildAmountLines() {
        ArrayList<String> lines = new ArrayList<String>();
        lines.add(printUtil.getDividerLine());

        String saleAmount = NumberUtil2.formatAmount(cashierData.getSaleAmount());
        BigDecimal backAmount = cashierData.getBackAmount();
        // Any non-zero return amount, positive or negative, adds a resource note to the sale
        // amount text.
        if (backAmount.compareTo(BigDecimal.ZERO) != 0) {
            saleAmount += getResourceString(R.string.not_contain_return_amount);
        }
        lines.addAll(printUtil.formatTwoColumns(getResourceString(R.string.all_amount), saleAmount));
        lines.addAll(printUtil.formatTwoColumns(getResourceString(R.string.return_money), NumberUtil2.formatAmount(backAmount)));

        Map<String, BigDecimal> paymentAmountMap = new HashMap<>();
        Map<String, Integer> paymentCountMap = new HashMap<>();
        for (CashierTicketPayment payment : cashierData.getCashierTicketPayments()) {
            int code = payment.getSdkCustomerPayMethod().getCode();
            String name = payment.getSdkCustomerPayMethod().getDisplayName();
            int count = payment.getCount();
            BigDecimal amount = payment.getAmount();
            // Codes 1, 55, 56, 57 and 59 are always listed, even at zero. Other codes are skipped
            // when the amount is zero or the code is -10001. For example, code 2 with amount 0 is
            // skipped, while code 1 with amount 0 is kept.
            if (code != 1 && code != 56 &&
                    code != 55 && code != 57 &&
                    code != 59 &&
                    (amount.compareTo(BigDecimal.ZERO) == 0 || code == -10001)) {
                continue;
            }

            // Keyed by display name, so methods with the same name are added together. HashMap
            // order means lines may not follow the payment
            // list order.
            BigDecimal prevAmount = paymentAmountMap.get(name);
            paymentAmountMap.put(name, prevAmount == null ? amount : prevAmount.add(amount));
            Integer prevCount = paymentCountMap.get(name);
            paymentCountMap.put(name, prevCount == null ? count : prevCount + count);
        }

        // Amount lines come before the divider and the ticket counts; count lines use the same
        // names after the refund count.
        for (Map.Entry<String, BigDecimal> e : paymentAmountMap.entrySet()) {
            lines.addAll(printUtil.formatTwoColumns(e.getKey(), NumberUtil2.formatAmount(e.getValue())));
        }
        lines.add(printUtil.getDividerLine());

        lines.addAll(printUtil.formatTwoColumns(getResourceString(R.string.all_odd), cashierData.getOddNum() + cashierData.getNetOddNum() + ""));
        lines.addAll(printUtil.formatTwoColumns("退款单数", cashierData.getBackOddNum() + ""));
        for (Map.Entry<String, Integer> e : paymentCountMap.entrySet()) {
            lines.addAll(printUtil.formatTwoColumns(e.getKey(), e.getValue() + ""));
        }
        return lines;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // printUtil must be created before the builders run, because each of them formats with it.
        printUtil = new PrintUtil(printer);
        List<String> printStrings = new ArrayList<>();
        printStrings.addAll(buildCashierInfoLines());
        printStrings.addAll(buildAmountLines());
        printStrings.addAll(buildCategoryLines());
        Logger.info("chl", "printStrings size " + printStrings.size());
        return printStrings;
    }
}
