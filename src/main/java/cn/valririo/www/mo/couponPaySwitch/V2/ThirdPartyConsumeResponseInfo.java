/*
 * Holds the reply to a version-2 third-party coupon consume: the discount type and coupon group
 * name, the total discount, the local order number, a discount code and one entry per consumed
 * coupon.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.util.List;

import java.io.Serializable;
import java.math.BigDecimal;

/** The answer to a third-party coupon consume (version 2). */
public class ThirdPartyConsumeResponseInfo implements Serializable {
    /**
     * A boxed Integer, so it can be null, unlike the DiscountType enum kept on ticket discount
     * details.
     */
    private Integer discountType;
    private String couponGroupName;
    /**
     * Set on its own; nothing here sums the consumed coupons' discountAmount into it.
     */
    private BigDecimal totalDiscountAmount;
    private String localOrderNo;
    private String discountCode;
    /**
     * Each entry is one coupon with its own per-line split and assignment.
     */
    private List<ThirdPartyCommonCouponV2ConsumeResponseInfo> consumeInfo;

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public List<ThirdPartyCommonCouponV2ConsumeResponseInfo> getConsumeInfo() {
        return consumeInfo;
    }

    public void setConsumeInfo(List<ThirdPartyCommonCouponV2ConsumeResponseInfo> consumeInfo) {
        this.consumeInfo = consumeInfo;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public String getCouponGroupName() {
        return couponGroupName;
    }

    public void setCouponGroupName(String couponGroupName) {
        this.couponGroupName = couponGroupName;
    }

    public BigDecimal getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public void setTotalDiscountAmount(BigDecimal totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }
}
