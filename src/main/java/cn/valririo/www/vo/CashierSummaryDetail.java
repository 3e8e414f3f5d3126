package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class CashierSummaryDetail {
    private List<Object> appointmentPrepayIncomeSummaryList;

    public List<Object> getAppointmentPrepayIncomeSummaryList() {
        return appointmentPrepayIncomeSummaryList;
    }
    private List<Object> appointmentPrepayRefundSummaryList;

    public List<Object> getAppointmentPrepayRefundSummaryList() {
        return appointmentPrepayRefundSummaryList;
    }
    private String customerMoneyUsedStatistic;

    public String getCustomerMoneyUsedStatistic() {
        return customerMoneyUsedStatistic;
    }
    private List<Object> discountSummaryList;

    public List<Object> getDiscountSummaryList() {
        return discountSummaryList;
    }
    private String endDate;

    public String getEndDate() {
        return endDate;
    }
    private List<Object> giftPackageSummaryPayments;

    public List<Object> getGiftPackageSummaryPayments() {
        return giftPackageSummaryPayments;
    }
    private String inStoreAverageSpend;

    public String getInStoreAverageSpend() {
        return inStoreAverageSpend;
    }
    private int inStorePeopleCount;

    public int getInStorePeopleCount() {
        return inStorePeopleCount;
    }
    private BigDecimal inStoreSpendTotalAmount;

    public BigDecimal getInStoreSpendTotalAmount() {
        return inStoreSpendTotalAmount;
    }
    private int inStoreTicketCount;

    public int getInStoreTicketCount() {
        return inStoreTicketCount;
    }
    private int outStoreTicketCount;

    public int getOutStoreTicketCount() {
        return outStoreTicketCount;
    }
    private String paymethodSummary;

    public String getPaymethodSummary() {
        return paymethodSummary;
    }
    private List<Object> rechargeAmountList;

    public List<Object> getRechargeAmountList() {
        return rechargeAmountList;
    }
    private BigDecimal spendOutStoreTotalAmount;

    public BigDecimal getSpendOutStoreTotalAmount() {
        return spendOutStoreTotalAmount;
    }
    private String startDate;

    public String getStartDate() {
        return startDate;
    }
    private BigDecimal totalAmount;

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
    private String totalAmountPassProduct;

    public String getTotalAmountPassProduct() {
        return totalAmountPassProduct;
    }
    private BigDecimal totalGiftMoney;

    public BigDecimal getTotalGiftMoney() {
        return totalGiftMoney;
    }
    private String totalProfit;

    public String getTotalProfit() {
        return totalProfit;
    }
    private BigDecimal totalQuantity;

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }
    private BigDecimal totalRechargeMoney;

    public BigDecimal getTotalRechargeMoney() {
        return totalRechargeMoney;
    }
}
