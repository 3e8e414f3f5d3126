/*
 * Holds the reply to a coupon consume: one prepared coupon per entry, the overall discount and the
 * local order it applies to.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.util.List;

import java.io.Serializable;

/** The answer to a coupon consume: the coupons it prepared. */
public class ConsumeCouponResponseDTO implements Serializable {
    private List<PrepareCouponResponseDTO> prepareCouponResponseDTOs;
    /**
     * Set separately from the entries; nothing here checks that it equals their discounts added
     * up.
     */
    private java.math.BigDecimal totalDiscountAmount;
    /**
     * Each entry also carries its own localOrderNo.
     */
    private String localOrderNo;

    public List<PrepareCouponResponseDTO> getPrepareCouponResponseDTOs() {
        return prepareCouponResponseDTOs;
    }

    public void setPrepareCouponResponseDTOs(List<PrepareCouponResponseDTO> prepareCouponResponseDTOs) {
        this.prepareCouponResponseDTOs = prepareCouponResponseDTOs;
    }

    public java.math.BigDecimal getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public void setTotalDiscountAmount(java.math.BigDecimal totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }
}
