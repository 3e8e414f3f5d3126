/*
 * Plain serializable record of an open table order. Each field has a getter and a setter that only
 * read or write it, with no checks or computation. Nothing ties the fields together, so a caller
 * who changes one figure must update the fields that depend on it. Unset object fields read as
 * null and unset numbers as 0 or false.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** A table's pending (open) order, shared between host and client terminals. */
public class PendingOrder implements Serializable {
    /**
     * uid (long) and id (int) are independent fields; setting one leaves the other as it was.
     */
    private long uid;
    /**
     * Dates and times are kept as strings with no parsing, so whatever format a setter receives is
     * stored unchanged.
     */
    private String openTableTime;
    private int id;
    private int userId;
    /**
     * Every BigDecimal amount starts null, not zero, so arithmetic on an amount that was never set
     * throws NullPointerException; check or default it first.
     */
    private BigDecimal wipeZero;
    private BigDecimal discount;
    private BigDecimal promotionDiscount;
    private BigDecimal manualDiscount;
    private BigDecimal serviceFee;
    private BigDecimal totalProfit;
    /**
     * totalAmount is never recomputed: setDiscount or setServiceFee leaves it unchanged, so
     * whoever changes part of the bill must also set the total and unpaidAmount.
     */
    private BigDecimal totalAmount;
    private BigDecimal unpaidAmount;
    private BigDecimal taxAmount;
    private BigDecimal originalTotalAmount;
    private BigDecimal receivedAmount;
    /**
     * An int with no range check; 0 until set, and a negative count is stored as given.
     */
    private int peopleCount;
    private String remark;
    private String guiders;
    /**
     * These uid links are 0 until set; the class gives 0 no meaning of its own.
     */
    private long customerUid;
    private long cashierUid;
    private long tableUid;
    private long regionUid;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show in this order,
     * and the reverse.
     */
    private List<Long> orderTagUids;
    /**
     * Starts null, unlike AddPendingOrderParams, which defaults its source type to Normal; readers
     * must allow null for orders built without one.
     */
    private PendingOrderSourceType sourceType;
    private long sourceUid;
    private String sourceNumber;
    /**
     * Null until set; any state can replace any other, since no transition is checked here.
     */
    private PendingOrderState state;
    private String createdDateTime;
    /**
     * No setter refreshes this, so it stays as last set even when other fields change.
     */
    private String updatedDateTime;
    private long tableStatusUid;
    private BigDecimal quantity;
    /**
     * Both version numbers are plain longs; nothing here increments or compares them, and a setter
     * may move either one backwards.
     */
    private long rowVersion;
    private BigDecimal deposit;
    private long fullRowVersion;
    private long groupUid;
    /**
     * Declared as ArrayList, not List, so the setter needs that concrete type; the reference is
     * stored as given. Serializing the order also writes each non-null ServiceFeeInfo, so that
     * type must be serializable too.
     */
    private ArrayList<ServiceFeeInfo> serviceFeeInfos;
    /**
     * A separate int from id and uid; nothing here checks that it is unique.
     */
    private int orderNo;
    /**
     * Like the fee list, a non-null additional info object is written along with the order on
     * serialization, so its type must be serializable.
     */
    private PendingOrderAdditionalInfo additionalInfo;
    private BigDecimal customerRewardPoint;
    private boolean freeDiscount;
    private BigDecimal entirePrice;
    /**
     * The accessors are getIsHotpotBase and setIsHotpotBase rather than isHotpotBase(), so
     * JavaBeans-style tools see a property named isHotpotBase.
     */
    private boolean isHotpotBase;
    private String hotpotType;
    private BigDecimal tipFee;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOpenTableTime() {
        return openTableTime;
    }

    public void setOpenTableTime(String openTableTime) {
        this.openTableTime = openTableTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public BigDecimal getWipeZero() {
        return wipeZero;
    }

    public void setWipeZero(BigDecimal wipeZero) {
        this.wipeZero = wipeZero;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getUnpaidAmount() {
        return unpaidAmount;
    }

    public void setUnpaidAmount(BigDecimal unpaidAmount) {
        this.unpaidAmount = unpaidAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public BigDecimal getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(BigDecimal receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getRegionUid() {
        return regionUid;
    }

    public void setRegionUid(long regionUid) {
        this.regionUid = regionUid;
    }

    public List<Long> getOrderTagUids() {
        return orderTagUids;
    }

    public void setOrderTagUids(List<Long> orderTagUids) {
        this.orderTagUids = orderTagUids;
    }

    public PendingOrderSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(PendingOrderSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public long getSourceUid() {
        return sourceUid;
    }

    public void setSourceUid(long sourceUid) {
        this.sourceUid = sourceUid;
    }

    public String getSourceNumber() {
        return sourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        this.sourceNumber = sourceNumber;
    }

    public PendingOrderState getState() {
        return state;
    }

    public void setState(PendingOrderState state) {
        this.state = state;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public long getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.rowVersion = rowVersion;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    public long getFullRowVersion() {
        return fullRowVersion;
    }

    public void setFullRowVersion(long fullRowVersion) {
        this.fullRowVersion = fullRowVersion;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public ArrayList<ServiceFeeInfo> getServiceFeeInfos() {
        return serviceFeeInfos;
    }

    public void setServiceFeeInfos(ArrayList<ServiceFeeInfo> serviceFeeInfos) {
        this.serviceFeeInfos = serviceFeeInfos;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public PendingOrderAdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(PendingOrderAdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public boolean isFreeDiscount() {
        return freeDiscount;
    }

    /**
     * A plain flag stored as given; setting it changes no amount field.
     */
    public void setFreeDiscount(boolean freeDiscount) {
        this.freeDiscount = freeDiscount;
    }

    public BigDecimal getEntirePrice() {
        return entirePrice;
    }

    public void setEntirePrice(BigDecimal entirePrice) {
        this.entirePrice = entirePrice;
    }

    public boolean getIsHotpotBase() {
        return isHotpotBase;
    }

    public void setIsHotpotBase(boolean isHotpotBase) {
        this.isHotpotBase = isHotpotBase;
    }

    public String getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(String hotpotType) {
        this.hotpotType = hotpotType;
    }

    public BigDecimal getTipFee() {
        return tipFee;
    }

    /**
     * The tip is stored on its own; setting it changes neither totalAmount nor unpaidAmount.
     */
    public void setTipFee(BigDecimal tipFee) {
        this.tipFee = tipFee;
    }
}
