package cn.valririo.www.mo.couponPaySwitch.V2;

import java.math.BigDecimal;

import java.io.Serializable;

/** One consumed third-party coupon (version 2). */
public class ThirdPartyCommonCouponV2ConsumeResponseInfo implements Serializable {
    private String couponCode;
    private String couponName;
    private BigDecimal discountAmount;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }
}
