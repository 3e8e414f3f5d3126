/*
 * Pairs a coupon fee with the local order number of the payment it came from. Both are given to
 * the constructor and can be replaced through setters.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

/** The WeChat coupon fee deducted from a ticket's payments, with the payment's order number. */
public class WechatCouponFee implements Serializable {
    /**
     * Stored as given, with no scale or sign enforced.
     */
    private BigDecimal couponFee;
    private String localOrderNo;

    public WechatCouponFee(BigDecimal couponFee, String localOrderNo) {
        this.couponFee = couponFee;
        this.localOrderNo = localOrderNo;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }
}
