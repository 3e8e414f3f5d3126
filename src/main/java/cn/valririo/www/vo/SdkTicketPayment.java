/*
 * Describes one payment on a ticket: its amount, the pay method it used (api name, display name
 * and code), flags marking the channel the payment went through, coupon results in two response
 * shapes, and local and external order numbers. getTicketPayment builds the usual starting value
 * from a customer pay method and an amount, and callers fill in the rest through setters. sameType
 * then matches a stored payment back to a pay method by code alone, so name or api-name
 * differences do not matter to it.
 */
package cn.valririo.www.vo;

import java.util.List;

import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;

import java.math.BigDecimal;

import java.io.Serializable;

public class SdkTicketPayment implements Serializable {

    /**
     * Each channel flag is a primitive boolean, false until set, and each is set on its own;
     * nothing in this class stops two of them from being true at once.
     */
    private boolean abcJiaxingScan;
    private boolean adyenPay;
    /**
     * Amount is null until set; getTicketPayment stores the caller's value with no scaling or
     * rounding.
     */
    private BigDecimal amount;
    /**
     * The setters store the caller's list itself, not a copy, so later changes to that list show
     * up here; both lists are null until set.
     */
    private List<ThirdPartyConsumeResponseInfo> consumeCouponV2s;
    private List<ConsumeCouponResponseDTO> consumeCoupons;
    private CashCouponPaySummary cashCouponPaySummary;
    private boolean coupon;
    /**
     * Nothing in this class subtracts couponFee from amount or derives either from the other;
     * callers keep them consistent.
     */
    private BigDecimal couponFee;
    private String externalOrderNo;
    private boolean generalBlindBoxPrepayment;
    private boolean generalFacePay;
    private boolean generalOpenPay;
    private boolean guoquanPayMethod;
    private int id;
    private String localOrderNo;
    private boolean miniAppPay;
    private String name;
    private boolean needDeductWxCouponFee;
    private boolean oldOnlinePay;
    private boolean onlinePay;
    private String payMethod;
    /**
     * A boxed Integer, so a payment built without a method can hold null here, and sameType treats
     * that as matching nothing.
     */
    private Integer payMethodCode;
    private BigDecimal paySellingPrice;
    private long paymentId;
    private String sn;
    private boolean wxOrAliPay;

    /** A payment of amount by the pay method, under its api name, name and code. */
    public static SdkTicketPayment getTicketPayment(SdkCustomerPayMethod payMethod, BigDecimal amount) {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod(payMethod.getApiName());
        payment.setName(payMethod.getName());
        payment.setPayMethodCode(payMethod.getCode());
        payment.setAmount(amount);
        return payment;
    }

    public boolean isAbcJiaxingScan() {
        return abcJiaxingScan;
    }

    public void setAbcJiaxingScan(boolean abcJiaxingScan) {
        this.abcJiaxingScan = abcJiaxingScan;
    }

    public boolean isAdyenPay() {
        return adyenPay;
    }

    public void setAdyenPay(boolean adyenPay) {
        this.adyenPay = adyenPay;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public List<ThirdPartyConsumeResponseInfo> getConsumeCouponV2s() {
        return consumeCouponV2s;
    }

    public void setConsumeCouponV2s(List<ThirdPartyConsumeResponseInfo> consumeCouponV2s) {
        this.consumeCouponV2s = consumeCouponV2s;
    }

    public List<ConsumeCouponResponseDTO> getConsumeCoupons() {
        return consumeCoupons;
    }

    public void setConsumeCoupons(List<ConsumeCouponResponseDTO> consumeCoupons) {
        this.consumeCoupons = consumeCoupons;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public void setCoupon(boolean coupon) {
        this.coupon = coupon;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public boolean isGeneralBlindBoxPrepayment() {
        return generalBlindBoxPrepayment;
    }

    public void setGeneralBlindBoxPrepayment(boolean generalBlindBoxPrepayment) {
        this.generalBlindBoxPrepayment = generalBlindBoxPrepayment;
    }

    public boolean isGeneralFacePay() {
        return generalFacePay;
    }

    public void setGeneralFacePay(boolean generalFacePay) {
        this.generalFacePay = generalFacePay;
    }

    public boolean isGeneralOpenPay() {
        return generalOpenPay;
    }

    public void setGeneralOpenPay(boolean generalOpenPay) {
        this.generalOpenPay = generalOpenPay;
    }

    public boolean isGuoquanPayMethod() {
        return guoquanPayMethod;
    }

    public void setGuoquanPayMethod(boolean guoquanPayMethod) {
        this.guoquanPayMethod = guoquanPayMethod;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public boolean isMiniAppPay() {
        return miniAppPay;
    }

    public void setMiniAppPay(boolean miniAppPay) {
        this.miniAppPay = miniAppPay;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNeedDeductWxCouponFee() {
        return needDeductWxCouponFee;
    }

    public void setNeedDeductWxCouponFee(boolean needDeductWxCouponFee) {
        this.needDeductWxCouponFee = needDeductWxCouponFee;
    }

    public boolean isOldOnlinePay() {
        return oldOnlinePay;
    }

    public void setOldOnlinePay(boolean oldOnlinePay) {
        this.oldOnlinePay = oldOnlinePay;
    }

    public boolean isOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(boolean onlinePay) {
        this.onlinePay = onlinePay;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getPaySellingPrice() {
        return paySellingPrice;
    }

    public void setPaySellingPrice(BigDecimal paySellingPrice) {
        this.paySellingPrice = paySellingPrice;
    }

    public long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isWxOrAliPay() {
        return wxOrAliPay;
    }

    public void setWxOrAliPay(boolean wxOrAliPay) {
        this.wxOrAliPay = wxOrAliPay;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    /** Whether this payment was made with the given pay method. */
    public boolean sameType(SdkCustomerPayMethod payMethod) {
        // Returns false when the method is null or this payment has no code; otherwise the two
        // codes are compared, so code 5 against a method with code 5 gives true, and a null code
        // against any method gives false.
        return payMethod != null && payMethodCode != null && payMethodCode == payMethod.getCode();
    }
}
