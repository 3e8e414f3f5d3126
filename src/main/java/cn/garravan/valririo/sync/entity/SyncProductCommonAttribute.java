/*
 * Gathers a product's common attribute settings into one wide mutable bean keyed by productUid.
 * Every field is private, with a getter and setter that store values unchanged, and nothing here
 * checks ranges or links between fields. Primitive fields start at 0, while Integer and BigDecimal
 * fields start at null, so readers must treat null as a separate not-set state for the wrapper
 * fields.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Common attributes of a product: enableSN 1 sells it by serial number, enableBatch 1 by batch;
 * stockPosition is where the product is stored.
 */
public class SyncProductCommonAttribute extends Entity {
    private long productUid;
    /**
     * enableSN and enableBatch are Integer, so a record never given them returns null; if
     * (getEnableSN() == 1) then throws NullPointerException while unboxing, whereas
     * Integer.valueOf(1).equals(getEnableSN()) just returns false.
     */
    private Integer enableSN;
    private Integer enableBatch;
    private String stockPosition;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Integer getEnableSN() {
        return enableSN;
    }

    public void setEnableSN(Integer enableSN) {
        this.enableSN = enableSN;
    }

    public Integer getEnableBatch() {
        return enableBatch;
    }

    public void setEnableBatch(Integer enableBatch) {
        this.enableBatch = enableBatch;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    /**
     * userId is a primitive int while productUid and brandUid are long; a value above 2147483647
     * cannot be stored in userId without a cast that would wrap it.
     */
    private int userId;
    private Integer commissionType;
    /**
     * commissionValue, rewardPoint and the other BigDecimal fields keep whatever scale they were
     * given; compare them with compareTo, since equals treats 5.0 and 5.00 as different.
     */
    private BigDecimal commissionValue;
    private BigDecimal rewardPoint;
    private Integer canAppointed;
    /**
     * isTiming and minutesForFree are primitive ints and read 0 when unset, whereas
     * minutesForSalePrice and atLeastMinutes are Integer and read null, so the two kinds need
     * different unset checks.
     */
    private int isTiming;
    private Integer minutesForSalePrice;
    private Integer atLeastMinutes;
    private Integer stockDeductionType;
    /**
     * rewardPointType is declared BigDecimal, while commissionType and the other type fields here
     * are Integer, so callers set and read it as a BigDecimal.
     */
    private BigDecimal rewardPointType;
    private long brandUid;
    private String pluCode;
    private Integer isBarcodeScale;
    private BigDecimal atLeastAmount;
    private int minutesForFree;
    /**
     * discardPriceType is a short, so setDiscardPriceType(1) does not compile; pass (short) 1.
     * Values outside -32768 to 32767 wrap when cast.
     */
    private short discardPriceType;
    /**
     * weight is a BigDecimal and weightUnit a separate Integer; the number alone carries no unit,
     * so the two are read together.
     */
    private BigDecimal weight;
    private Integer weightUnit;
    /**
     * isNewly and enableTraceabilityCode are primitive ints, so they cannot be null and default to
     * 0.
     */
    private int isNewly;
    private int enableTraceabilityCode;
    private Integer isPacking;
    private Integer ifNeedMake;
    private Integer isWeighRefund;
    private Integer specProductOrder;
    private BigDecimal referGrossRate;
    /**
     * stepSellQuantity and maxSellQuantity are both nullable BigDecimal; nothing here checks that
     * the step is positive or below the maximum, so readers must handle null and any ordering
     * themselves.
     */
    private BigDecimal stepSellQuantity;
    private BigDecimal maxSellQuantity;
    /**
     * The accessors are getRShopDisplayName and setRShopDisplayName, and JavaBeans introspection
     * keeps two leading capitals as they are, so the derived property name is RShopDisplayName,
     * not the field name rShopDisplayName.
     */
    private String rShopDisplayName;
    /**
     * stockPositionObj is a String beside the stockPosition String of the first group; each has
     * its own setter and neither updates the other.
     */
    private String stockPositionObj;
    private Integer allowStockFlowOutReturn;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(Integer commissionType) {
        this.commissionType = commissionType;
    }

    public BigDecimal getCommissionValue() {
        return commissionValue;
    }

    public void setCommissionValue(BigDecimal commissionValue) {
        this.commissionValue = commissionValue;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public Integer getCanAppointed() {
        return canAppointed;
    }

    public void setCanAppointed(Integer canAppointed) {
        this.canAppointed = canAppointed;
    }

    public int getIsTiming() {
        return isTiming;
    }

    public void setIsTiming(int isTiming) {
        this.isTiming = isTiming;
    }

    public Integer getMinutesForSalePrice() {
        return minutesForSalePrice;
    }

    public void setMinutesForSalePrice(Integer minutesForSalePrice) {
        this.minutesForSalePrice = minutesForSalePrice;
    }

    public Integer getAtLeastMinutes() {
        return atLeastMinutes;
    }

    public void setAtLeastMinutes(Integer atLeastMinutes) {
        this.atLeastMinutes = atLeastMinutes;
    }

    public Integer getStockDeductionType() {
        return stockDeductionType;
    }

    public void setStockDeductionType(Integer stockDeductionType) {
        this.stockDeductionType = stockDeductionType;
    }

    public BigDecimal getRewardPointType() {
        return rewardPointType;
    }

    public void setRewardPointType(BigDecimal rewardPointType) {
        this.rewardPointType = rewardPointType;
    }

    public long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(long brandUid) {
        this.brandUid = brandUid;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public Integer getIsBarcodeScale() {
        return isBarcodeScale;
    }

    public void setIsBarcodeScale(Integer isBarcodeScale) {
        this.isBarcodeScale = isBarcodeScale;
    }

    public BigDecimal getAtLeastAmount() {
        return atLeastAmount;
    }

    public void setAtLeastAmount(BigDecimal atLeastAmount) {
        this.atLeastAmount = atLeastAmount;
    }

    public int getMinutesForFree() {
        return minutesForFree;
    }

    public void setMinutesForFree(int minutesForFree) {
        this.minutesForFree = minutesForFree;
    }

    public short getDiscardPriceType() {
        return discardPriceType;
    }

    public void setDiscardPriceType(short discardPriceType) {
        this.discardPriceType = discardPriceType;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getIsNewly() {
        return isNewly;
    }

    public void setIsNewly(int isNewly) {
        this.isNewly = isNewly;
    }

    public int getEnableTraceabilityCode() {
        return enableTraceabilityCode;
    }

    public void setEnableTraceabilityCode(int enableTraceabilityCode) {
        this.enableTraceabilityCode = enableTraceabilityCode;
    }

    public Integer getIsPacking() {
        return isPacking;
    }

    public void setIsPacking(Integer isPacking) {
        this.isPacking = isPacking;
    }

    public Integer getIfNeedMake() {
        return ifNeedMake;
    }

    public void setIfNeedMake(Integer ifNeedMake) {
        this.ifNeedMake = ifNeedMake;
    }

    public Integer getIsWeighRefund() {
        return isWeighRefund;
    }

    public void setIsWeighRefund(Integer isWeighRefund) {
        this.isWeighRefund = isWeighRefund;
    }

    public Integer getSpecProductOrder() {
        return specProductOrder;
    }

    public void setSpecProductOrder(Integer specProductOrder) {
        this.specProductOrder = specProductOrder;
    }

    public BigDecimal getReferGrossRate() {
        return referGrossRate;
    }

    public void setReferGrossRate(BigDecimal referGrossRate) {
        this.referGrossRate = referGrossRate;
    }

    public BigDecimal getStepSellQuantity() {
        return stepSellQuantity;
    }

    public void setStepSellQuantity(BigDecimal stepSellQuantity) {
        this.stepSellQuantity = stepSellQuantity;
    }

    public BigDecimal getMaxSellQuantity() {
        return maxSellQuantity;
    }

    public void setMaxSellQuantity(BigDecimal maxSellQuantity) {
        this.maxSellQuantity = maxSellQuantity;
    }

    public String getRShopDisplayName() {
        return rShopDisplayName;
    }

    public void setRShopDisplayName(String rShopDisplayName) {
        this.rShopDisplayName = rShopDisplayName;
    }

    public String getStockPositionObj() {
        return stockPositionObj;
    }

    public void setStockPositionObj(String stockPositionObj) {
        this.stockPositionObj = stockPositionObj;
    }

    public Integer getAllowStockFlowOutReturn() {
        return allowStockFlowOutReturn;
    }

    public void setAllowStockFlowOutReturn(Integer allowStockFlowOutReturn) {
        this.allowStockFlowOutReturn = allowStockFlowOutReturn;
    }
}
