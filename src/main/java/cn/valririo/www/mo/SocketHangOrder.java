/*
 * Carries a hung order between devices as one object: money figures, ids, customer, tables and the
 * item lines. Most fields are fixed by the 23-argument constructor and exposed only through
 * getters. A second group has setters and stays null or 0 until they are called: ids of the
 * original, self-service and web orders, payment info, remark, guiders, area, fees, display name,
 * edition and expected promotions. Item lines are the SocketHangOrderItem list given to the
 * constructor.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

/**
 * A hung order as the devices of a shop send it to each other (the host keeps the tables' orders).
 */
public class SocketHangOrder {
    /**
     * totalAmount, rounding and totalProfit are Strings while discount and netAmount are
     * BigDecimal, so arithmetic on the first three needs parsing first, as in new
     * BigDecimal("12.50").
     */
    private String totalAmount;
    private String rounding;
    private String totalProfit;
    private String ticketType;
    private String payMethod;
    private int customerPoint;
    private int taxRate;
    private Integer sourceFlag;
    private String externalOrderNo;

    /**
     * The arguments are positional and many share a type, such as the Strings datetime,
     * totalAmount, rounding, totalProfit, ticketType, payMethod and markNO, so swapping two of the
     * same type compiles and fills the wrong field. items, sdkCustomer and the table list are
     * stored as the references passed in.
     */
    public SocketHangOrder(long cashierUid, String datetime, BigDecimal discount, String totalAmount, List<SocketHangOrderItem> items,
                           int reversed, String rounding, String totalProfit, BigDecimal netAmount, String ticketType, int refund,
                           String payMethod, int customerPoint, int taxRate, int payFlag, String markNO, long uid, SdkCustomer sdkCustomer,
                           List<SdkRestaurantTable> sdkRestaurantTables, int count, long sameId, Integer flag, String externalOrderNo) {
        this.cashierUid = cashierUid;
        this.datetime = datetime;
        this.discount = discount;
        this.totalAmount = totalAmount;
        this.items = items;
        this.reversed = reversed;
        this.rounding = rounding;
        this.totalProfit = totalProfit;
        this.netAmount = netAmount;
        this.ticketType = ticketType;
        this.refund = refund;
        this.payMethod = payMethod;
        this.customerPoint = customerPoint;
        this.taxRate = taxRate;
        this.payFlag = payFlag;
        this.markNO = markNO;
        this.uid = uid;
        this.sdkCustomer = sdkCustomer;
        this.sdkRestaurantTables = sdkRestaurantTables;
        this.count = count;
        this.sameId = sameId;
        this.flag = flag;
        this.externalOrderNo = externalOrderNo;
    }

    private String cID;

    public void setCID(String cID) {
        this.cID = cID;
    }

    public String getCID() {
        return cID;
    }
    /**
     * cashierUid and the other fields below that have only a getter are fixed at construction, so
     * changing one means building a new SocketHangOrder.
     */
    private long cashierUid;

    public long getCashierUid() {
        return cashierUid;
    }
    private int count;

    public int getCount() {
        return count;
    }
    private String datetime;

    public String getDatetime() {
        return datetime;
    }
    private BigDecimal discount;

    public BigDecimal getDiscount() {
        return discount;
    }
    private String edition;

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }
    private List<app.ticket.calc.ExpectPromotion> expectPromotions;

    public List<app.ticket.calc.ExpectPromotion> getExpectPromotions() {
        return expectPromotions;
    }

    public void setExpectPromotions(List<app.ticket.calc.ExpectPromotion> expectPromotions) {
        this.expectPromotions = expectPromotions;
    }
    /**
     * flag is a nullable Integer, unlike the int fields payFlag, refund and reversed, so it can be
     * absent; unboxing it into an int while it is null throws a NullPointerException.
     */
    private Integer flag;

    public Integer getFlag() {
        return flag;
    }
    private List<SocketHangOrderItem> items;

    public List<SocketHangOrderItem> getItems() {
        return items;
    }
    private String markNO;

    public String getMarkNO() {
        return markNO;
    }
    private BigDecimal netAmount;

    public BigDecimal getNetAmount() {
        return netAmount;
    }
    /**
     * Set after construction. As a long it reads 0 for an order that was never given an original.
     */
    private long originalOrderUid;

    public long getOriginalOrderUid() {
        return originalOrderUid;
    }

    public void setOriginalOrderUid(long originalOrderUid) {
        this.originalOrderUid = originalOrderUid;
    }
    /**
     * payFlag is the only constructor field that also has a setter, so it can change after the
     * order is built.
     */
    private int payFlag;

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }
    private String paymentInfo;

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
    private int refund;

    public int getRefund() {
        return refund;
    }
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    private int reversed;

    public int getReversed() {
        return reversed;
    }
    private List<SdkSaleGuider> saleGuiderList;

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }
    private long sameId;

    public long getSameId() {
        return sameId;
    }
    private SdkCustomer sdkCustomer;

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }
    /**
     * The area is set after construction while the tables come in through the constructor, so an
     * order can hold tables while its area is still null.
     */
    private SdkRestaurantArea sdkRestaurantArea;

    public SdkRestaurantArea getSdkRestaurantArea() {
        return sdkRestaurantArea;
    }

    public void setSdkRestaurantArea(SdkRestaurantArea sdkRestaurantArea) {
        this.sdkRestaurantArea = sdkRestaurantArea;
    }
    private List<SdkRestaurantTable> sdkRestaurantTables;

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }
    /**
     * selfServiceOrderId and selfServiceOrderNo default to 0 and null until their setters run.
     */
    private long selfServiceOrderId;

    public long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }
    private String selfServiceOrderNo;

    public String getSelfServiceOrderNo() {
        return selfServiceOrderNo;
    }

    public void setSelfServiceOrderNo(String selfServiceOrderNo) {
        this.selfServiceOrderNo = selfServiceOrderNo;
    }
    /**
     * serviceFee and taxFee are BigDecimal and stay null until set, unlike the int taxRate that is
     * fixed at construction.
     */
    private BigDecimal serviceFee;

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }
    private String servingTime;

    public String getServingTime() {
        return servingTime;
    }
    private String showName;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
    private BigDecimal taxFee;

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }
    /**
     * uid comes only from the constructor and has no setter, so it cannot change after
     * construction.
     */
    private long uid;

    public long getUid() {
        return uid;
    }
    /**
     * webOrderNo is set after construction and is held apart from the externalOrderNo the
     * constructor takes.
     */
    private String webOrderNo;

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }
}
