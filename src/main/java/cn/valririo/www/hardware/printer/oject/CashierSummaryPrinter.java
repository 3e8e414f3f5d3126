/*
 * Builds the text lines of a cashier's shift summary receipt for a given printer: a title, store
 * name and time range, sales totals, prepay and recharge money, sales by payment method,
 * stored-value use, in-store and out-of-store figures, discount totals, gift package sales and,
 * when categories were supplied, a per-category table. toPrintStrings must be called with the
 * printer first, because it sets printer and printUtil, which every divider, wrapped line and
 * calculateColumnWidths depend on. One StringBuilder is reused as a scratch buffer for the
 * comma-joined paragraphs and is cleared between sections. Summary values come from the
 * CashierSummaryDetail, while the store name, pay method names and cashier permissions are read
 * from SessionState.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.AppointmentPrepayIncomeSummary;
import cn.valririo.www.vo.CashierSummaryDetail;
import cn.valririo.www.vo.CategorySaleSummary;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkPromotionRule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import app.data.CurrencySymbols;
import core.PromotionNames;
import app.data.SessionState;
import app.db.PromotionRuleDao;
import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;

public class CashierSummaryPrinter extends BaseReceipt {

    /**
     * Optional; when null or empty, the category table at the end of the receipt is left out.
     */
    private List<CategorySaleSummary> categorySummaries;
    private CashierSummaryDetail cashierSummary;
    /**
     * Display widths passed to formatThreeColumns. Every three-column row printed before
     * calculateColumnWidths runs in the category section uses these defaults, and the recomputed
     * values then stay on this instance.
     */
    private int labelColumnWidth = 20;
    private int valueColumnWidth = 12;

    public CashierSummaryPrinter(CashierSummaryDetail cashierSummary) {
        this.cashierSummary = cashierSummary;
    }

    public CashierSummaryPrinter(CashierSummaryDetail cashierSummary, List<CategorySaleSummary> categorySummaries) {
        this.cashierSummary = cashierSummary;
        this.categorySummaries = categorySummaries;
    }

    /**
     * Splits maxLineLen between the label and value widths using the display widths of the
     * category table headings, so wide characters are counted correctly for the current printer.
     * Seventy percent of the space the three headings leave free is added to the width of the
     * quantity and money headings. For example, with maxLineLen 32, all three headings measuring
     * 14 and the last two measuring 8: gap = (32 - 14) * 7 / 10 = 12 by integer division,
     * labelColumnWidth = 8 + 12 = 20, valueColumnWidth = 32 - 20 = 12.
     */
    private void calculateColumnWidths() {
        StringBuilder header = new StringBuilder();
        header.append(getResourceString(R.string.category_name))
                .append(getResourceString(R.string.qty))
                .append(getResourceString(R.string.money));
        int gapWidth = (maxLineLen - StringUtil.displayWidth(header.toString(), printer)) * 7 / 10;

        StringBuilder value = new StringBuilder();
        value.append(getResourceString(R.string.qty))
                .append(getResourceString(R.string.money));
        labelColumnWidth = StringUtil.displayWidth(value.toString(), printer) + gapWidth;
        valueColumnWidth = maxLineLen - labelColumnWidth;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // printer and printUtil must be set before any line is built, since getDividerLine,
        // splitLines and calculateColumnWidths use them.
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        List<String> printList = new ArrayList<>();
        printList.addAll(printUtil.getTitleLines(getResourceString(R.string.summaries_report)));


        printList.add(getResourceString(R.string.store_name_str, SessionState.sdkUser.getCompany()) + printer.lineEnd);

        // substring keeps the first 16 characters of each date; a date string shorter than that
        // throws StringIndexOutOfBoundsException.
        printList.add(getResourceString(R.string.start_time_str, cashierSummary.getStartDate().substring(0, 16)) + printer.lineEnd);
        printList.add(getResourceString(R.string.end_time_str, cashierSummary.getEndDate().substring(0, 16)) + printer.lineEnd);

        printList.add(printUtil.getDividerLine());

        printList.add(getResourceString(R.string.summaries_amount) + ":" + NumberUtil2.formatNumber(cashierSummary.getTotalAmount()) + printer.lineEnd);

        printList.add(getResourceString(R.string.summaries_receipt_cnt) + ":" + NumberUtil2.formatNumber(cashierSummary.getTotalQuantity()) + printer.lineEnd);

        // Profit is shown only when a cashier is logged in and holds this permission code;
        // otherwise the value is printed as ** in its place.
        if (SessionState.cashierData.getLoginCashier() != null && SessionState.cashierData.getLoginCashier().hasAuth(1376879633495704861L)) {
            printList.add(getResourceString(R.string.summaries_profit) + ":" + NumberUtil2.formatNumber(cashierSummary.getTotalProfit()) + printer.lineEnd);
        } else {
            printList.add(getResourceString(R.string.summaries_profit) + ":" + "**" + printer.lineEnd);
        }

        printList.add(getResourceString(R.string.summaries_pass_product) + ":" + NumberUtil2.formatNumber(cashierSummary.getTotalAmountPassProduct()) + printer.lineEnd);

        // The prepay income and refund lists are summed separately, and a null or empty list
        // leaves its total at zero. The income line prints the sum of both totals, so it equals
        // the pay total whenever the refund list is empty.
        BigDecimal payTotalAount = BigDecimal.ZERO;
        BigDecimal refundTotalAount = BigDecimal.ZERO;
        List<AppointmentPrepayIncomeSummary> payList = cashierSummary.getAppointmentPrepayIncomeSummaryList();
        List<AppointmentPrepayIncomeSummary> refundList = cashierSummary.getAppointmentPrepayRefundSummaryList();
        if (ListUtil.isNotEmpty(payList)) {
            for (AppointmentPrepayIncomeSummary appointmentPrepayIncomeSummary : payList) {
                payTotalAount = payTotalAount.add(appointmentPrepayIncomeSummary.getTotalPrepayAount());
            }
        }
        if (ListUtil.isNotEmpty(refundList)) {
            for (AppointmentPrepayIncomeSummary appointmentPrepayIncomeSummary : refundList) {
                refundTotalAount = refundTotalAount.add(appointmentPrepayIncomeSummary.getTotalPrepayAount());
            }
        }
        BigDecimal totalAmount = payTotalAount.add(refundTotalAount);
        printList.add(getResourceString(R.string.prepay_amount_pay) + ":" + NumberUtil2.formatNumber(payTotalAount) + printer.lineEnd);
        printList.add(getResourceString(R.string.prepay_amount_income) + ":" + NumberUtil2.formatNumber(totalAmount) + printer.lineEnd);
        printList.add(printUtil.getDividerLine());

        // Builds one paragraph of the form recharge:total(Method:amount,Method:amount),gift...,
        // which is wrapped to the line width below. A recharge entry whose pay method code matches
        // nothing in SessionState.payMethods is left out, and only the first matching pay method
        // is used for each entry.
        StringBuilder chargeStrings = new StringBuilder(256);
        chargeStrings.append(getResourceString(R.string.summaries_customer_recharge) + ":" + NumberUtil2.formatNumber(cashierSummary.getTotalRechargeMoney()));
        List<CashierSummaryDetail.RechargeAmount> rechargeAmounts = cashierSummary.getRechargeAmountList();
        if (ListUtil.isNotEmpty(rechargeAmounts)) {
            chargeStrings.append("(");
            for (CashierSummaryDetail.RechargeAmount rechargeAmount : rechargeAmounts) {
                Integer payMethodCode = rechargeAmount.getPayMethodCode();
                for (SdkCustomerPayMethod payMethod : SessionState.payMethods) {
                    if (payMethod.getCode().equals(payMethodCode)) {
                        chargeStrings.append(payMethod.getDisplayName()).append(":").append(NumberUtil2.formatDecimal(rechargeAmount.getTotalAmount())).append(",");
                        break;
                    }
                }
            }
            // If nothing matched, the opening parenthesis is removed and no closing one is added.
            boolean hasEntries = chargeStrings.charAt(chargeStrings.length() - 1) == ',';
            // This removes the trailing comma after the last entry, or the opening parenthesis
            // when no entry matched. For example, two matches give (Cash:10.00,Card:5.00 after the
            // deletion, and the closing parenthesis is then appended.
            chargeStrings.deleteCharAt(chargeStrings.length() - 1);
            if (hasEntries) {
                chargeStrings.append(")");
            }
        }
        chargeStrings.append(",").append(getResourceString(R.string.gift_money_str)).append(NumberUtil2.formatDecimal(cashierSummary.getTotalGiftMoney()));

        Logger.logTagged("chl", "chargeStrings == ", chargeStrings);

        // splitLines breaks the paragraph into pieces no wider than maxLineLen, and each piece
        // gets its own line end.
        List<String> chargeStringList = printUtil.splitLines(chargeStrings.toString(), maxLineLen, false);
        for (String s : chargeStringList) {
            printList.add(s + printer.lineEnd);
        }

        printList.add(printUtil.getDividerLine());

        chargeStrings.setLength(0);


        // The header row shows the overall total amount. Each payment method then gets a row with
        // its order count and amount in the current column widths.
        printList.addAll(printUtil.formatTwoColumns(getResourceString(R.string.summaries_sales_payments), CurrencySymbols.symbol + NumberUtil2.formatDecimal(cashierSummary.getTotalAmount())));


        if (ListUtil.isNotEmpty(cashierSummary.getPaymethodSummary())) {
            for (CashierSummaryDetail.DailyPaymethodSummary summary : cashierSummary.getPaymethodSummary()) {
                String name = SessionState.getPayMethodName(summary.getPayMethodCode());
                String countPart = summary.getSellQuantity() + getResourceString(R.string.unit_orders);
                String amountPart = CurrencySymbols.symbol + NumberUtil2.formatDecimal(summary.getSellAmount());
                printList.add(printUtil.formatThreeColumns(name, countPart, amountPart, labelColumnWidth, valueColumnWidth));
            }
        }


        //消费及充值使用的资金
        if (cashierSummary.getCustomerMoneyUsedStatistic() != null && cashierSummary.getCustomerMoneyUsedStatistic().getTotalUsedMoney() != null && cashierSummary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney() != null) {
            printList.add(printUtil.formatThreeColumns(getResourceString(R.string.user_money), "", CurrencySymbols.symbol + cashierSummary.getCustomerMoneyUsedStatistic().getTotalUsedMoney(), labelColumnWidth, valueColumnWidth));
            printList.add(printUtil.formatThreeColumns(getResourceString(R.string.user_gift_money), "", CurrencySymbols.symbol + cashierSummary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney(), labelColumnWidth, valueColumnWidth));
        }

        printList.add(printUtil.getDividerLine());

        // Each in-store or out-of-store figure is added only when it is above zero or non-zero,
        // and each is followed by a comma; the final comma is trimmed afterwards. With no figures,
        // the line is just the label and a colon.
        chargeStrings.setLength(0);

        if (cashierSummary.getInStoreTicketCount().intValue() > 0) {
            chargeStrings.append(getResourceString(R.string.summaries_receipt_cnt_in_store) + ":" + cashierSummary.getInStoreTicketCount()).append(",");
        }
        if (cashierSummary.getOutStoreTicketCount().intValue() > 0) {
            chargeStrings.append(getResourceString(R.string.summaries_receipt_cnt_out_store) + ":" + cashierSummary.getOutStoreTicketCount()).append(",");
        }

        if (!NumberUtil2.isZero(cashierSummary.getInStoreSpendTotalAmount())) {
            chargeStrings.append(getResourceString(R.string.summaries_amount_in_store) + ":" + NumberUtil2.formatDecimal(cashierSummary.getInStoreSpendTotalAmount())).append(",");
        }

        if (cashierSummary.getInStorePeopleCount().intValue() > 0) {
            chargeStrings.append(getResourceString(R.string.summaries_people_in_store) + ":" + cashierSummary.getInStorePeopleCount()).append(",");
        }

        if (!NumberUtil2.isZero(cashierSummary.getInStoreAverageSpend())) {
            chargeStrings.append(getResourceString(R.string.summaries_avg_in_store) + ":" + NumberUtil2.formatDecimal(cashierSummary.getInStoreAverageSpend()));
            chargeStrings.append(",");
        }

        if (!NumberUtil2.isZero(cashierSummary.getSpendOutStoreTotalAmount())) {
            chargeStrings.append(getResourceString(R.string.summaries_amount_out_store) + ":" + NumberUtil2.formatDecimal(cashierSummary.getSpendOutStoreTotalAmount()));
            chargeStrings.append(",");
        }

        // The length check keeps deleteCharAt from failing on an empty buffer.
        if (chargeStrings.length() > 0) {
            chargeStrings.deleteCharAt(chargeStrings.length() - 1);
        }


        Logger.logTagged("chl", "promotionStrings == ", chargeStrings);

        chargeStringList = printUtil.splitLines(getResourceString(R.string.summaries_promotions) + ":" + chargeStrings.toString(), maxLineLen, false);
        for (String s : chargeStringList) {
            printList.add(s + printer.lineEnd);
        }


        // Discount rows are printed only when the list is non-empty, under their own divider and
        // heading.
        List<CashierSummaryDetail.DiscountSummary> discountSummaryList = cashierSummary.getDiscountSummaryList();
        if (ListUtil.isNotEmpty(discountSummaryList)) {
            printList.add(printUtil.getDividerLine());

            chargeStrings.setLength(0);

            printList.add(getResourceString(R.string.sales_promotion_str) + ":" + printer.lineEnd);

            for (CashierSummaryDetail.DiscountSummary discountSummary : discountSummaryList) {
                // The numeric discount type is matched against the DiscountType values to get the
                // enum name used as a key into PromotionNames.resIds. A row whose key has no
                // resource id is skipped.
                String discountKey = "";
                for (DiscountType dt : DiscountType.values()) {
                    if (dt.getTypeValue() == discountSummary.getDiscountType()) {
                        discountKey = dt.name();
                        break;
                    }
                }

                Integer discountStrId = PromotionNames.resIds.get(discountKey);

                if (discountStrId != null) {
                    String discountRuleStr = "";
                    // A non-zero rule uid is looked up in the local promotion rule table, and the
                    // first match's name is shown in square brackets. A uid of 0, or no match,
                    // leaves the rule part empty.
                    if (discountSummary.getDiscountRuleUid() != 0) {
                        List<SdkPromotionRule> tempPromotionRules = PromotionRuleDao.getInstance().query("uid=?", new String[]{"" + discountSummary.getDiscountRuleUid()});
                        if (tempPromotionRules.size() > 0) {
                            discountRuleStr = "[" + tempPromotionRules.get(0).getName() + "]";
                        }
                    }

                    String promotionStr = "*" + ManagerApp.getInstance().getString(discountStrId) + ":" + discountRuleStr + getResourceString(R.string.discount_summary_sum, discountSummary.getTicketQuantity(), NumberUtil2.formatDecimal(discountSummary.getTotalDiscountAmount())) + printer.lineEnd;
                    printList.add(promotionStr);
                }
            }
        }

        printList.add(printUtil.getDividerLine());

        chargeStrings.setLength(0);

        // Gift package payment rows are collected first so that their summed amount can be printed
        // in the header row that comes before them. With no payments, the header still prints a
        // total of zero.
        BigDecimal giftTotalSalesAmount = BigDecimal.ZERO;
        List<String> giftPayInfos = new ArrayList<>();

        if (ListUtil.isNotEmpty(cashierSummary.getGiftPackageSummaryPayments())) {
            for (CashierSummaryDetail.PaymentStatistic paymentStatistic : cashierSummary.getGiftPackageSummaryPayments()) {
                String name = SessionState.getPayMethodName(paymentStatistic.getPayMethodCode());
                String countPart = paymentStatistic.getSellTimesCount() + getResourceString(R.string.unit_orders);
                String amountPart = CurrencySymbols.symbol + NumberUtil2.formatDecimal(paymentStatistic.getSellAmount());

                giftPayInfos.add(printUtil.formatThreeColumns(name, countPart, amountPart, labelColumnWidth, valueColumnWidth));
                giftTotalSalesAmount = giftTotalSalesAmount.add(paymentStatistic.getSellAmount());
            }
        }

        printList.addAll(printUtil.formatTwoColumns(getResourceString(R.string.summaries_gift_sales_payments), CurrencySymbols.symbol + NumberUtil2.formatDecimal(giftTotalSalesAmount)));

        if (ListUtil.isNotEmpty(giftPayInfos)) {
            for (String giftPayInfo : giftPayInfos) {
                printList.add(giftPayInfo);
            }
        }

        printList.add(printUtil.getDividerLine());

        chargeStrings.setLength(0);

        // The category table is printed only when category summaries were passed to the
        // two-argument constructor. Column widths are recomputed here from the printer's line
        // length before the heading row is added.
        if (ListUtil.isNotEmpty(categorySummaries)) {
            printList.addAll(printUtil.formatTwoColumns(getResourceString(R.string.summaries_category_sale_summary), categorySummaries.size() + ""));
            //计算各列最大长度
            calculateColumnWidths();

            printList.add(printUtil.formatThreeColumns(getResourceString(R.string.category_name), getResourceString(R.string.qty), getResourceString(R.string.money), labelColumnWidth, valueColumnWidth));
            for (CategorySaleSummary categorySaleSummary : categorySummaries) {
                String category = TextUtil.printableText(categorySaleSummary.getSdkCategory().getName());
                String quantity = ManagerApp.getInstance().getString(R.string.buy_count_cnt, NumberUtil2.formatDecimal(categorySaleSummary.getQuantity()));
                String money = CurrencySymbols.symbol + NumberUtil2.formatDecimal(categorySaleSummary.getTotalAmount());
                printList.add(printUtil.formatThreeColumns(category, quantity, money, labelColumnWidth, valueColumnWidth));

            }
        }


        return printList;

    }

}
