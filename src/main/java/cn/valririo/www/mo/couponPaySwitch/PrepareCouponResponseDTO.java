/*
 * Holds one coupon the service prepared for an order: its code, the local order number, the
 * discount it gives and three prices.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.math.BigDecimal;

import java.io.Serializable;

/** One prepared coupon and its discount. */
public class PrepareCouponResponseDTO implements Serializable {
    private String couponCode;
    private String localOrderNo;
    /**
     * Read and written through its setter, unlike the three prices below.
     */
    private BigDecimal discountAmount;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    // The coupon's face value, what the customer paid for it, and its original price.
    private BigDecimal totalAmount;
    /**
     * These three have getters but no setters. Nothing in this class assigns them, so they are
     * null unless filled by field access, such as when the object is deserialized.
     */
    private BigDecimal actualBuyPrice;
    private BigDecimal originalPrice;

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getActualBuyPrice() {
        return actualBuyPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }
}
