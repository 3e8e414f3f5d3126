/*
 * Holds one sales ticket's header as a serializable bean: cashier, customer and delivery-type
 * objects, a serial number and time, totals, discounts, point exchange, fees mostly paired with an
 * Orign field, and several state flags. It offers three constructors (empty, uid-only and a
 * sixteen-value one for the core header) and otherwise only getters and setters. No value is
 * derived or checked here, so totalAmount, totalProfit, discount and the fees hold whatever the
 * filler stored and need not add up. Unset object fields read null and primitives read 0; the one
 * exception is creditAmount, which starts at zero.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.TicketDiscountDetailDto;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import java.io.Serializable;

public class SdkTicket implements Serializable {

    /**
     * Leaves every field at its default; creditAmount is the only object field that is non-null
     * afterwards.
     */
    public SdkTicket() {
    }

    /**
     * Sets just the key, e.g. new SdkTicket(7) has uid 7 and every other field at its default.
     */
    public SdkTicket(long uid) {
        this.uid = uid;
    }

    /**
     * Copies the sixteen arguments into fields with no checks, so null amounts or a null serial
     * number are accepted. The cashier, customer and delivery-type objects are kept by reference,
     * so later changes to them show through this ticket; the remaining fields, such as
     * discountDetails and the fees, stay at their defaults.
     */
    public SdkTicket(long uid, SdkCashier sdkCashier, SdkCustomer sdkCustomer, SdkTicketDeliveryType sdkTicketDeliveryType,
                     String sn, String datetime, BigDecimal totalAmount, BigDecimal totalProfit, BigDecimal discount,
                     BigDecimal rounding, String payMethod, int refund, int reversed, int locked, String webOrderNo,
                     String lakalaOrderNo) {
        this.uid = uid;
        this.sdkCashier = sdkCashier;
        this.sdkCustomer = sdkCustomer;
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
        this.sn = sn;
        this.datetime = datetime;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.discount = discount;
        this.rounding = rounding;
        this.payMethod = payMethod;
        this.refund = refund;
        this.reversed = reversed;
        this.locked = locked;
        this.webOrderNo = webOrderNo;
        this.lakalaOrderNo = lakalaOrderNo;
    }

    private BigDecimal activityFeePlatF;
    private BigDecimal activityFeeShopPart;
    /**
     * Integer, not int, so null stays distinct from 0; the same holds for isWholeTicketRefund,
     * peopleNum and spendOutStore, and unboxing any of them while null throws a
     * NullPointerException.
     */
    private Integer allProductHasRefund;
    private int completeType;
    /**
     * Only the Orign value of the cover charge is kept; unlike service, shipping and tax, there is
     * no second field for it.
     */
    private BigDecimal coverChargeOrign;
    // The part of a customer-balance payment beyond the balance; 0 when none.
    private BigDecimal creditAmount = BigDecimal.ZERO;
    private String datetime;
    /**
     * A java.util.Date beside the String datetime, and nothing here converts between the two. The
     * setter stores the caller's Date itself, so mutating that Date later changes this ticket.
     */
    private Date deliveryTime;
    private BigDecimal discount;
    /**
     * Null until set; the setter keeps the caller's list and the getter hands back that same list,
     * so edits through either reference change the ticket.
     */
    private List<TicketDiscountDetailDto> discountDetails;
    private BigDecimal gratuity;
    private Integer isWholeTicketRefund;
    private String lakalaOrderNo;
    /**
     * locked, refund and reversed are int states, 0 by default and set from the full constructor's
     * arguments; any int is kept as given.
     */
    private int locked;
    private long orderId;
    private BigDecimal originalTotalAmount;
    private BigDecimal packageFee;
    private String payMethod;
    private Integer peopleNum;
    private BigDecimal poiReceive;
    private int pointExchangeQuantity;
    /**
     * The rule's uid is a long and its user id an int; both read 0 until set, and nothing ties
     * them to pointExchangeQuantity.
     */
    private long pointExchangeRuleUid;
    private int pointExchangeRuleUserId;
    /**
     * pointToMoney and usedPoint are BigDecimals while pointExchangeQuantity is an int; none of
     * them is computed from another here.
     */
    private BigDecimal pointToMoney;
    private int refund;
    private int reversed;
    private BigDecimal rounding;
    private SdkCashier sdkCashier;
    private SdkCustomer sdkCustomer;
    private SdkTicketDeliveryType sdkTicketDeliveryType;
    /**
     * Held by reference and null until set; the ticket never creates one itself.
     */
    private SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder;
    /**
     * Free-form text, stored unparsed and unchecked.
     */
    private String selfServiceOrderExtData;
    /**
     * serviceFee, shippingFee and taxFee each sit beside an Orign field of the same type. Each
     * setter writes one field only, so changing a fee leaves its Orign value as it was; e.g.
     * setting serviceFee to 8 while serviceFeeOrign is 10 keeps both values.
     */
    private BigDecimal serviceFee;
    private BigDecimal serviceFeeOrign;
    private BigDecimal shippingFee;
    private BigDecimal shippingFeeOrign;
    /**
     * A String, so no format is enforced here; the full constructor accepts null.
     */
    private String sn;
    private Integer spendOutStore;
    private BigDecimal taxFee;
    private BigDecimal taxFeeOrign;
    /**
     * totalAmount, originalTotalAmount, totalOriginalMoneyWithTax and totalProfit are separate
     * stored values; nothing here derives one from the others or from any items.
     */
    private BigDecimal totalAmount;
    private BigDecimal totalOriginalMoneyWithTax;
    private BigDecimal totalProfit;
    /**
     * The ticket's key, a primitive long, so an unset uid reads 0 rather than null.
     */
    private long uid;
    private BigDecimal usedPoint;
    /**
     * Stored as given, like lakalaOrderNo; either may be null, including when it comes from the
     * full constructor.
     */
    private String webOrderNo;

    public BigDecimal getActivityFeePlatF() {
        return activityFeePlatF;
    }

    public void setActivityFeePlatF(BigDecimal activityFeePlatF) {
        this.activityFeePlatF = activityFeePlatF;
    }

    public BigDecimal getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public void setActivityFeeShopPart(BigDecimal activityFeeShopPart) {
        this.activityFeeShopPart = activityFeeShopPart;
    }

    public Integer getAllProductHasRefund() {
        return allProductHasRefund;
    }

    public void setAllProductHasRefund(Integer allProductHasRefund) {
        this.allProductHasRefund = allProductHasRefund;
    }

    public int getCompleteType() {
        return completeType;
    }

    public void setCompleteType(int completeType) {
        this.completeType = completeType;
    }

    public BigDecimal getCoverChargeOrign() {
        return coverChargeOrign;
    }

    public void setCoverChargeOrign(BigDecimal coverChargeOrign) {
        this.coverChargeOrign = coverChargeOrign;
    }

    /**
     * Returns zero on a fresh ticket because of the field's initializer, unless a caller has set
     * null.
     */
    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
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

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public Integer getIsWholeTicketRefund() {
        return isWholeTicketRefund;
    }

    public void setIsWholeTicketRefund(Integer isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public String getLakalaOrderNo() {
        return lakalaOrderNo;
    }

    public void setLakalaOrderNo(String lakalaOrderNo) {
        this.lakalaOrderNo = lakalaOrderNo;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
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

    /**
     * May return null, so check before assigning it to an int.
     */
    public Integer getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public BigDecimal getPoiReceive() {
        return poiReceive;
    }

    public void setPoiReceive(BigDecimal poiReceive) {
        this.poiReceive = poiReceive;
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

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public void setPointToMoney(BigDecimal pointToMoney) {
        this.pointToMoney = pointToMoney;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public int getReversed() {
        return reversed;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    /**
     * Returns the same cashier object that was stored; it is null unless a setter or the full
     * constructor supplied one.
     */
    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    public void setSdkTicketDeliveryType(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }

    public SdkTicketNextConsumptionReminder getSdkTicketNextConsumptionReminder() {
        return sdkTicketNextConsumptionReminder;
    }

    public void setSdkTicketNextConsumptionReminder(SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder) {
        this.sdkTicketNextConsumptionReminder = sdkTicketNextConsumptionReminder;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getServiceFeeOrign() {
        return serviceFeeOrign;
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

    public BigDecimal getTaxFeeOrign() {
        return taxFeeOrign;
    }

    public void setTaxFeeOrign(BigDecimal taxFeeOrign) {
        this.taxFeeOrign = taxFeeOrign;
    }

    public BigDecimal getTotalAmount() {
        // Returns the stored BigDecimal as it is; on a ticket made by the empty or uid-only
        // constructor it is null.
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalOriginalMoneyWithTax() {
        return totalOriginalMoneyWithTax;
    }

    public void setTotalOriginalMoneyWithTax(BigDecimal totalOriginalMoneyWithTax) {
        this.totalOriginalMoneyWithTax = totalOriginalMoneyWithTax;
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

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }
}
