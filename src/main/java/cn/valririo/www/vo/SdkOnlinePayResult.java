/*
 * Holds the outcome of an online payment: order numbers on both sides, a status, amounts, a
 * discount detail and voucher entries. Only couponFee, the two order numbers and payStatus have
 * setters; the remaining fields have getters alone, so they can be filled only by code that writes
 * the fields directly.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.mo.SdkDiscountDetail;

public class SdkOnlinePayResult implements Serializable {

    private BigDecimal couponFee;
    private String externalOrderNo;
    private String localOrderNo;
    /**
     * Primitive, so it reads 0 when no status was given.
     */
    private int payStatus;
    // The name of the pay method the customer paid with.
    private String paymethod;
    /**
     * Both receipt amounts may be null when absent; nothing here defaults them to zero or relates
     * them to couponFee.
     */
    private BigDecimal receiptAmount;
    private BigDecimal thirdPartReceiptAmount;
    private SdkDiscountDetail discountDetail;
    /**
     * Entries are untyped Objects, so callers must cast or inspect each one.
     */
    private List<Object> voucherInfos;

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

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public BigDecimal getReceiptAmount() {
        return receiptAmount;
    }

    public BigDecimal getThirdPartReceiptAmount() {
        return thirdPartReceiptAmount;
    }

    public SdkDiscountDetail getDiscountDetail() {
        return discountDetail;
    }

    public List<Object> getVoucherInfos() {
        return voucherInfos;
    }

    public String getPaymethod() {
        return paymethod;
    }
}
