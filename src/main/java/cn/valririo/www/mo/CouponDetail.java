/*
 * Carries one coupon's code with its pay and platform amounts as mutable fields. Nothing here
 * relates the two amounts.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

import java.io.Serializable;

/** One coupon of a coupon lookup: its code and what it pays. */
public class CouponDetail implements Serializable {
    private String code;
    /**
     * Both amounts are null until set, and BigDecimal equals also compares scale, so 1.0 and 1.00
     * differ unless compareTo is used.
     */
    private BigDecimal payAmount;
    private BigDecimal platformAmount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public BigDecimal getPlatformAmount() {
        return platformAmount;
    }

    public void setPlatformAmount(BigDecimal platformAmount) {
        this.platformAmount = platformAmount;
    }
}
