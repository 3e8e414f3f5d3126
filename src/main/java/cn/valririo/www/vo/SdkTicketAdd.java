/*
 * Assembles everything uploaded for one sale as a serializable bean: the ticket header and totals,
 * sold items and package items, payments, prepaid and shopping card costs, coupon, subsidy and
 * stock-flow data, table, hang-order and self-service links, tags, guides and an optional seating
 * fee. Callers fill it through setters, and no value is derived or validated here. The only method
 * beyond plain access is resetPushRounding, which zeroes rounding and touches nothing else. Lists
 * and nested objects are kept by reference, and unset fields read null, or 0 and false for
 * primitives.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.SelfServiceOrderSimpleInfo;

import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import java.io.Serializable;

public class SdkTicketAdd implements Serializable {

    /**
     * Integer, like its SdkTicket counterpart, so null stays distinct from 0.
     */
    private Integer allProductHasRefund;
    /**
     * An int flag, 0 until set, stored as given and not consulted by any method here.
     */
    private int alreadyCalculatePointToMoney;
    private long cashierUid;
    /**
     * Integer here but int in SdkTicket, so passing a null value from this object to
     * SdkTicket.setCompleteType unboxes null and throws a NullPointerException.
     */
    private Integer completeType;
    private BigDecimal coverChargeOrign;
    /**
     * Starts null, unlike SdkTicket's creditAmount, which starts at zero; copying an unset value
     * across replaces that zero with null.
     */
    private BigDecimal creditAmount;
    /**
     * customerMoney, customerPoint and moneyFromCustomerPoint are separate BigDecimals; none is
     * derived from another here.
     */
    private BigDecimal customerMoney;
    private BigDecimal customerPoint;
    private long customerUid;
    private String datetime;
    private BigDecimal discount;
    private List<TicketDiscountDetailDto> discountDetails;
    /**
     * externalOrderNo, localOrderNo and webOrderNo are three order-number strings stored
     * independently; none is generated here.
     */
    private String externalOrderNo;
    private BigDecimal extraCharge;
    private BigDecimal gratuity;
    /**
     * A single long, 0 when unset, while saleGuiderList can carry several guide entries; nothing
     * keeps the two in step.
     */
    private long guiderUid;
    private String hangDatetime;
    /**
     * Null until set; the setter keeps the caller's list and the getter returns that same list, so
     * adding a uid through either reference changes this add.
     */
    private List<Long> hangOrderTempUids;
    private int isSelfCashiering;
    private Integer isWholeTicketRefund;
    private String localOrderNo;
    private int locked;
    private BigDecimal moneyFromCustomerPoint;
    /**
     * Integer, so null stays distinct from 0; unboxing it while null throws a
     * NullPointerException.
     */
    private Integer notNeedRewardPoint;
    private BigDecimal originalTotalAmount;
    private BigDecimal packageFee;
    private String payMethod;
    private Integer peopleNum;
    private int pointExchangeQuantity;
    private long pointExchangeRuleUid;
    private int pointExchangeRuleUserId;
    /**
     * prepaidCardCostList and shoppingCardCostList are held by reference; nothing checks them
     * against sdkTicketpayments or totalAmount.
     */
    private List<PrepaidCardCost> prepaidCardCostList;
    private int refund;
    private String remark;
    private int reversed;
    /**
     * A boolean kept apart from the int reversed; setting one leaves the other as it was, e.g.
     * after setReversed(1) reversedFlag still reads false.
     */
    private boolean reversedFlag;
    /**
     * resetPushRounding can zero it; otherwise it holds whatever setRounding stored, including
     * null.
     */
    private BigDecimal rounding;
    private List<SdkSaleGuider> saleGuiderList;
    private SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder;
    /**
     * The ticket's payments, held by reference; nothing checks that they sum to totalAmount.
     */
    private List<SdkTicketPayment> sdkTicketpayments;
    /**
     * A single boxed id beside the selfServiceOrderIds set and the selfServiceOrderSimpleInfos
     * list; the three are set separately and never reconciled. Because selfServiceOrderIds is a
     * Set, it keeps each id once, so adding the same id twice leaves one entry.
     */
    private Long selfServiceOrderId;
    private Set<Long> selfServiceOrderIds;
    private List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos;
    /**
     * sellTicketUid, ticketGroupUid and uid are three distinct long keys, each 0 until set; no
     * method here relates them.
     */
    private long sellTicketUid;
    private BigDecimal serviceFee;
    private BigDecimal serviceFeeOrign;
    private BigDecimal shippingFee;
    private BigDecimal shippingFeeOrign;
    private List<ShoppingCardCost> shoppingCardCostList;
    private String sn;
    private Integer spendOutStore;
    private BigDecimal taxFee;
    private BigDecimal taxFeeOrign;
    private BigDecimal ticketGaintPoint;
    private long ticketGroupUid;
    /**
     * ticketItems and ticketPackageItems share the SdkTicketAddItem type but are separate lists;
     * an item placed in one is not added to the other.
     */
    private List<SdkTicketAddItem> ticketItems;
    /**
     * Held by reference and null until set.
     */
    private TicketOnTable ticketOnTable;
    private List<SdkTicketAddItem> ticketPackageItems;
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private long uid;
    /**
     * Stored as given; no method here increments it, so any count must be raised by the caller.
     */
    private int uploadCount;
    private List<Long> userTicketTagUidList;
    private String webOrderNo;
    private WechatCouponFee wechatCouponFee;
    /**
     * stockFlow, cashCouponPaySummary, wechatCouponFee and the subsidy list are nested values kept
     * by reference and null until set.
     */
    private TicketStockFlowDto stockFlow;
    private CashCouponPaySummary cashCouponPaySummary;
    private List<SubsidyAmount> subsidyAmoutList;

    public Integer getAllProductHasRefund() {
        return allProductHasRefund;
    }

    public void setAllProductHasRefund(Integer allProductHasRefund) {
        this.allProductHasRefund = allProductHasRefund;
    }

    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    /**
     * May return null, so unbox it only after a null check.
     */
    public Integer getCompleteType() {
        return completeType;
    }

    public void setCompleteType(Integer completeType) {
        this.completeType = completeType;
    }

    public void setCoverChargeOrign(BigDecimal coverChargeOrign) {
        this.coverChargeOrign = coverChargeOrign;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setCustomerMoney(BigDecimal customerMoney) {
        this.customerMoney = customerMoney;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public List<TicketDiscountDetailDto> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public BigDecimal getExtraCharge() {
        return extraCharge;
    }

    public void setExtraCharge(BigDecimal extraCharge) {
        this.extraCharge = extraCharge;
    }

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getHangDatetime() {
        return hangDatetime;
    }

    public void setHangDatetime(String hangDatetime) {
        this.hangDatetime = hangDatetime;
    }

    public List<Long> getHangOrderTempUids() {
        return hangOrderTempUids;
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public int getIsSelfCashiering() {
        return isSelfCashiering;
    }

    public void setIsSelfCashiering(int isSelfCashiering) {
        this.isSelfCashiering = isSelfCashiering;
    }

    public Integer getIsWholeTicketRefund() {
        return isWholeTicketRefund;
    }

    public void setIsWholeTicketRefund(Integer isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setMoneyFromCustomerPoint(BigDecimal moneyFromCustomerPoint) {
        this.moneyFromCustomerPoint = moneyFromCustomerPoint;
    }

    public Integer getNotNeedRewardPoint() {
        return notNeedRewardPoint;
    }

    public void setNotNeedRewardPoint(Integer notNeedRewardPoint) {
        this.notNeedRewardPoint = notNeedRewardPoint;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Integer getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public int getPointExchangeQuantity() {
        return pointExchangeQuantity;
    }

    public void setPointExchangeQuantity(int pointExchangeQuantity) {
        this.pointExchangeQuantity = pointExchangeQuantity;
    }

    public long getPointExchangeRuleUid() {
        return pointExchangeRuleUid;
    }

    public void setPointExchangeRuleUid(long pointExchangeRuleUid) {
        this.pointExchangeRuleUid = pointExchangeRuleUid;
    }

    public int getPointExchangeRuleUserId() {
        return pointExchangeRuleUserId;
    }

    public void setPointExchangeRuleUserId(int pointExchangeRuleUserId) {
        this.pointExchangeRuleUserId = pointExchangeRuleUserId;
    }

    public List<PrepaidCardCost> getPrepaidCardCostList() {
        return prepaidCardCostList;
    }

    public void setPrepaidCardCostList(List<PrepaidCardCost> prepaidCardCostList) {
        this.prepaidCardCostList = prepaidCardCostList;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getReversed() {
        return reversed;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    /**
     * Uses the get prefix for a boolean and returns false until set.
     */
    public boolean getReversedFlag() {
        return reversedFlag;
    }

    public void setReversedFlag(boolean reversedFlag) {
        this.reversedFlag = reversedFlag;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public SdkTicketNextConsumptionReminder getSdkTicketNextConsumptionReminder() {
        return sdkTicketNextConsumptionReminder;
    }

    public void setSdkTicketNextConsumptionReminder(SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder) {
        this.sdkTicketNextConsumptionReminder = sdkTicketNextConsumptionReminder;
    }

    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    /**
     * Returns null unless setSelfServiceOrderId was called, even when selfServiceOrderIds holds
     * ids.
     */
    public Long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    /**
     * Returns the live set, so changes made through it affect this add.
     */
    public Set<Long> getSelfServiceOrderIds() {
        return selfServiceOrderIds;
    }

    public void setSelfServiceOrderIds(Set<Long> selfServiceOrderIds) {
        this.selfServiceOrderIds = selfServiceOrderIds;
    }

    public List<SelfServiceOrderSimpleInfo> getSelfServiceOrderSimpleInfos() {
        return selfServiceOrderSimpleInfos;
    }

    public void setSelfServiceOrderSimpleInfos(List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos) {
        this.selfServiceOrderSimpleInfos = selfServiceOrderSimpleInfos;
    }

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setServiceFeeOrign(BigDecimal serviceFeeOrign) {
        this.serviceFeeOrign = serviceFeeOrign;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public BigDecimal getShippingFeeOrign() {
        return shippingFeeOrign;
    }

    public void setShippingFeeOrign(BigDecimal shippingFeeOrign) {
        this.shippingFeeOrign = shippingFeeOrign;
    }

    public List<ShoppingCardCost> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getSpendOutStore() {
        return spendOutStore;
    }

    public void setSpendOutStore(Integer spendOutStore) {
        this.spendOutStore = spendOutStore;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setTaxFeeOrign(BigDecimal taxFeeOrign) {
        this.taxFeeOrign = taxFeeOrign;
    }

    public void setTicketGaintPoint(BigDecimal ticketGaintPoint) {
        this.ticketGaintPoint = ticketGaintPoint;
    }

    public long getTicketGroupUid() {
        return ticketGroupUid;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        this.ticketGroupUid = ticketGroupUid;
    }

    /**
     * Returns the live list, or null when no items were set.
     */
    public List<SdkTicketAddItem> getTicketItems() {
        return ticketItems;
    }

    public void setTicketItems(List<SdkTicketAddItem> ticketItems) {
        this.ticketItems = ticketItems;
    }

    public TicketOnTable getTicketOnTable() {
        return ticketOnTable;
    }

    public void setTicketOnTable(TicketOnTable ticketOnTable) {
        this.ticketOnTable = ticketOnTable;
    }

    public void setTicketPackageItems(List<SdkTicketAddItem> ticketPackageItems) {
        this.ticketPackageItems = ticketPackageItems;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public List<Long> getUserTicketTagUidList() {
        return userTicketTagUidList;
    }

    public void setUserTicketTagUidList(List<Long> userTicketTagUidList) {
        this.userTicketTagUidList = userTicketTagUidList;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    /** Clears the rounding before the add is pushed to the server. */
    public void resetPushRounding() {
        // Writes BigDecimal.ZERO rather than null, so getRounding stays usable in arithmetic
        // afterwards. For example, a rounding of -0.02 becomes 0 while totalAmount, discount and
        // every other amount keep their values, so any total that already included the rounding is
        // not recomputed here.
        rounding = BigDecimal.ZERO;
    }

    public WechatCouponFee getWechatCouponFee() {
        return wechatCouponFee;
    }

    public void setWechatCouponFee(WechatCouponFee wechatCouponFee) {
        this.wechatCouponFee = wechatCouponFee;
    }

    public TicketStockFlowDto getStockFlow() {
        return stockFlow;
    }

    public void setStockFlow(TicketStockFlowDto stockFlow) {
        this.stockFlow = stockFlow;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public List<SubsidyAmount> getSubsidyAmoutList() {
        return subsidyAmoutList;
    }

    public void setSubsidyAmoutList(List<SubsidyAmount> subsidyAmoutList) {
        this.subsidyAmoutList = subsidyAmoutList;
    }

    // The table's seating fee charged on the ticket, null when none.
    private TicketMealFee ticketMealFee;

    /**
     * Returns the stored object itself, or null when no seating fee was set.
     */
    public TicketMealFee getTicketMealFee() {
        return ticketMealFee;
    }

    public void setTicketMealFee(TicketMealFee ticketMealFee) {
        this.ticketMealFee = ticketMealFee;
    }

    /** A seating fee: the fee per seat, the seats charged and their total. */
    public static class TicketMealFee implements Serializable {
        /**
         * All three values start null, and nothing here derives totalMealFee from quantity and
         * mealfee: 3 seats at 2.50 read 7.50 only if 7.50 was stored.
         */
        private BigDecimal quantity;
        private BigDecimal mealfee;
        private BigDecimal totalMealFee;

        public BigDecimal getQuantity() {
            return quantity;
        }

        public BigDecimal getMealfee() {
            return mealfee;
        }

        public BigDecimal getTotalMealFee() {
            return totalMealFee;
        }
    }
}
