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
    private Integer sellTicketQuantity;
    private BigDecimal totalSellQuantity;
    private BigDecimal totalRefundQutity;
    private Integer sellReturnTicketQuantity;
    private BigDecimal sellReturnTicketTotalAmount;
    private BigDecimal productCurrentTotalStock;
    private BigDecimal productCurrentTotalBuyPrice;
    private BigDecimal stockFlowInTotalUpdateStock;
    private BigDecimal stockFlowInTotalBuyPrice;
    private BigDecimal stockFlowOutTotalUpdateStock;
    private BigDecimal stockFlowOutTotalBuyPrice;

    public BigDecimal getTotalRechargeMoney() {
        return totalRechargeMoney;
    }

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
}
