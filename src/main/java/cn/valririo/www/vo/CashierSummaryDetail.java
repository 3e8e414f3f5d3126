/*
 * Carries a cashier summary as report data: ticket counts and totals for in-store and out-of-store
 * sales, recharge, gift, discount and prepay figures, stock figures, and per-pay-method breakdowns
 * held in five nested types. Most fields have getters only, so they are set from outside by
 * reflection, as a JSON parser does; the later sales-return and stock fields, and cashierUid and
 * cashierName, also have setters. Amounts are BigDecimal and counts mostly boxed Integer, so a
 * value missing from the source stays null and callers must check before using it.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

/** A cashier's summary for a time span, as the summary report prints it. */
public class CashierSummaryDetail {
    /**
     * Both prepay lists reuse AppointmentPrepayIncomeSummary, one for income and one for refunds,
     * and each entry carries only a total.
     */
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList;
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList;
    /**
     * A single object, not a list, with two totals: used money and used gift money.
     */
    private CustomerMoneyUsedStatistic customerMoneyUsedStatistic;
    private List<DiscountSummary> discountSummaryList;
    /**
     * Dates stay as strings; nothing here parses or checks their format.
     */
    private String startDate;
    private String endDate;
    /**
     * Gift package sales per pay method, reusing PaymentStatistic, which counts times sold rather
     * than quantity.
     */
    private List<PaymentStatistic> giftPackageSummaryPayments;
    /**
     * Stored as given; it is not worked out here from the in-store total and people count.
     */
    private BigDecimal inStoreAverageSpend;
    /**
     * Counts are boxed, so null means absent where a primitive would read 0.
     */
    private Integer inStorePeopleCount;
    private BigDecimal inStoreSpendTotalAmount;
    private Integer inStoreTicketCount;
    private Integer outStoreTicketCount;
    private List<DailyPaymethodSummary> paymethodSummary;
    /**
     * RechargeAmount also serves customPaymethodTotalAmounts below; both hold totals per pay
     * method.
     */
    private List<RechargeAmount> rechargeAmountList;
    private BigDecimal spendOutStoreTotalAmount;
    private BigDecimal totalAmount;
    private BigDecimal totalAmountPassProduct;
    private BigDecimal totalGiftMoney;
    private BigDecimal totalProfit;
    /**
     * A BigDecimal rather than an int, so a fractional total quantity fits.
     */
    private BigDecimal totalQuantity;
    private BigDecimal totalRechargeMoney;

    /**
     * One pay method's code, name and total; the code is a primitive int, so a missing one reads
     * as 0.
     */
    public static class RechargeAmount {
        private int payMethodCode;
        private String payMethodName;
        private BigDecimal totalAmount;

        public int getPayMethodCode() {
            return payMethodCode;
        }

        public String getPayMethodName() {
            return payMethodName;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }
    }

    /**
     * Amount and quantity sold for one pay method code; a missing quantity reads as 0.
     */
    public static class DailyPaymethodSummary {
        private int payMethodCode;
        private BigDecimal sellAmount;
        private int sellQuantity;

        public int getPayMethodCode() {
            return payMethodCode;
        }

        public BigDecimal getSellAmount() {
            return sellAmount;
        }

        public int getSellQuantity() {
            return sellQuantity;
        }
    }

    /**
     * One discount rule's ticket count and total discounted; discountType is a plain int code with
     * no limits checked here.
     */
    public static class DiscountSummary {
        private long discountRuleUid;
        private int discountType;
        private int ticketQuantity;
        private BigDecimal totalDiscountAmount;

        public long getDiscountRuleUid() {
            return discountRuleUid;
        }

        public int getDiscountType() {
            return discountType;
        }

        public int getTicketQuantity() {
            return ticketQuantity;
        }

        public BigDecimal getTotalDiscountAmount() {
            return totalDiscountAmount;
        }
    }

    /**
     * Like DailyPaymethodSummary, but counted as times sold in sellTimesCount.
     */
    public static class PaymentStatistic {
        private int payMethodCode;
        private BigDecimal sellAmount;
        private int sellTimesCount;

        public int getPayMethodCode() {
            return payMethodCode;
        }

        public BigDecimal getSellAmount() {
            return sellAmount;
        }

        public int getSellTimesCount() {
            return sellTimesCount;
        }
    }

    /**
     * Either total may be null.
     */
    public static class CustomerMoneyUsedStatistic {
        private BigDecimal totalUsedMoney;
        private BigDecimal totalUsedGiftMoney;

        public BigDecimal getTotalUsedMoney() {
            return totalUsedMoney;
        }

        public BigDecimal getTotalUsedGiftMoney() {
            return totalUsedGiftMoney;
        }
    }

    /**
     * List getters return the stored list itself, so changing it changes this summary.
     */
    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayIncomeSummaryList() {
        return appointmentPrepayIncomeSummaryList;
    }

    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayRefundSummaryList() {
        return appointmentPrepayRefundSummaryList;
    }

    public CustomerMoneyUsedStatistic getCustomerMoneyUsedStatistic() {
        return customerMoneyUsedStatistic;
    }

    public List<DiscountSummary> getDiscountSummaryList() {
        return discountSummaryList;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<PaymentStatistic> getGiftPackageSummaryPayments() {
        return giftPackageSummaryPayments;
    }

    public BigDecimal getInStoreAverageSpend() {
        return inStoreAverageSpend;
    }

    public Integer getInStorePeopleCount() {
        return inStorePeopleCount;
    }

    public BigDecimal getInStoreSpendTotalAmount() {
        return inStoreSpendTotalAmount;
    }

    public Integer getInStoreTicketCount() {
        return inStoreTicketCount;
    }

    public Integer getOutStoreTicketCount() {
        return outStoreTicketCount;
    }

    public List<DailyPaymethodSummary> getPaymethodSummary() {
        return paymethodSummary;
    }

    public List<RechargeAmount> getRechargeAmountList() {
        return rechargeAmountList;
    }

    public BigDecimal getSpendOutStoreTotalAmount() {
        return spendOutStoreTotalAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalAmountPassProduct() {
        return totalAmountPassProduct;
    }

    public BigDecimal getTotalGiftMoney() {
        return totalGiftMoney;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public BigDecimal getTotalRechargeMoney() {
        return totalRechargeMoney;
    }

    /**
     * From here the fields, except the three cash, card and saving-card totals, have setters as
     * well as getters, so callers can fill or adjust them after reading.
     */
    private Integer sellTicketQuantity;
    private BigDecimal totalSellQuantity;
    /**
     * Quantities in this group are BigDecimal, while the ticket counts beside them are boxed
     * Integer.
     */
    private BigDecimal totalRefundQutity;
    private Integer sellReturnTicketQuantity;
    private BigDecimal sellReturnTicketTotalAmount;
    /**
     * Stock comes in quantity and buy-price pairs: current stock, stock flowing in, and stock
     * flowing out.
     */
    private BigDecimal productCurrentTotalStock;
    private BigDecimal productCurrentTotalBuyPrice;
    private BigDecimal stockFlowInTotalUpdateStock;
    private BigDecimal stockFlowInTotalBuyPrice;
    private BigDecimal stockFlowOutTotalUpdateStock;
    private BigDecimal stockFlowOutTotalBuyPrice;

    public Integer getSellTicketQuantity() {
        return sellTicketQuantity;
    }

    public void setSellTicketQuantity(Integer sellTicketQuantity) {
        this.sellTicketQuantity = sellTicketQuantity;
    }

    public BigDecimal getTotalSellQuantity() {
        return totalSellQuantity;
    }

    public void setTotalSellQuantity(BigDecimal totalSellQuantity) {
        this.totalSellQuantity = totalSellQuantity;
    }

    public BigDecimal getTotalRefundQutity() {
        return totalRefundQutity;
    }

    public void setTotalRefundQutity(BigDecimal totalRefundQutity) {
        this.totalRefundQutity = totalRefundQutity;
    }

    public Integer getSellReturnTicketQuantity() {
        return sellReturnTicketQuantity;
    }

    public void setSellReturnTicketQuantity(Integer sellReturnTicketQuantity) {
        this.sellReturnTicketQuantity = sellReturnTicketQuantity;
    }

    public BigDecimal getSellReturnTicketTotalAmount() {
        return sellReturnTicketTotalAmount;
    }

    public void setSellReturnTicketTotalAmount(BigDecimal sellReturnTicketTotalAmount) {
        this.sellReturnTicketTotalAmount = sellReturnTicketTotalAmount;
    }

    public BigDecimal getProductCurrentTotalStock() {
        return productCurrentTotalStock;
    }

    public void setProductCurrentTotalStock(BigDecimal productCurrentTotalStock) {
        this.productCurrentTotalStock = productCurrentTotalStock;
    }

    public BigDecimal getProductCurrentTotalBuyPrice() {
        return productCurrentTotalBuyPrice;
    }

    public void setProductCurrentTotalBuyPrice(BigDecimal productCurrentTotalBuyPrice) {
        this.productCurrentTotalBuyPrice = productCurrentTotalBuyPrice;
    }

    public BigDecimal getStockFlowInTotalUpdateStock() {
        return stockFlowInTotalUpdateStock;
    }

    public void setStockFlowInTotalUpdateStock(BigDecimal stockFlowInTotalUpdateStock) {
        this.stockFlowInTotalUpdateStock = stockFlowInTotalUpdateStock;
    }

    public BigDecimal getStockFlowInTotalBuyPrice() {
        return stockFlowInTotalBuyPrice;
    }

    public void setStockFlowInTotalBuyPrice(BigDecimal stockFlowInTotalBuyPrice) {
        this.stockFlowInTotalBuyPrice = stockFlowInTotalBuyPrice;
    }

    public BigDecimal getStockFlowOutTotalUpdateStock() {
        return stockFlowOutTotalUpdateStock;
    }

    public void setStockFlowOutTotalUpdateStock(BigDecimal stockFlowOutTotalUpdateStock) {
        this.stockFlowOutTotalUpdateStock = stockFlowOutTotalUpdateStock;
    }

    public BigDecimal getStockFlowOutTotalBuyPrice() {
        return stockFlowOutTotalBuyPrice;
    }

    public void setStockFlowOutTotalBuyPrice(BigDecimal stockFlowOutTotalBuyPrice) {
        this.stockFlowOutTotalBuyPrice = stockFlowOutTotalBuyPrice;
    }

    /**
     * A primitive long, so an unset uid reads as 0 rather than null like the counts above.
     */
    private long cashierUid;
    private String cashierName;
    /**
     * These three totals have getters only, unlike cashierUid and cashierName, so they are set
     * only by reflection.
     */
    private BigDecimal totalAmountCash;
    private BigDecimal totalAmountCard;
    private BigDecimal totalAmountSavingCard;
    /** Totals of the shop's own pay methods, by pay method code. */
    private List<RechargeAmount> customPaymethodTotalAmounts;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public BigDecimal getTotalAmountCash() {
        return totalAmountCash;
    }

    public BigDecimal getTotalAmountCard() {
        return totalAmountCard;
    }

    public BigDecimal getTotalAmountSavingCard() {
        return totalAmountSavingCard;
    }

    /**
     * Returns the stored list itself, null when none was set.
     */
    public List<RechargeAmount> getCustomPaymethodTotalAmounts() {
        return customPaymethodTotalAmounts;
    }
}
