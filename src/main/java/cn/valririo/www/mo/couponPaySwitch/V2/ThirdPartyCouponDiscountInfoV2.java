/*
 * Holds the share of a consumed coupon's discount that one line receives, with the line's product,
 * quantity and combo group keys, as a serializable bean with plain accessors.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.math.BigDecimal;

/** The part of a consumed coupon that one cart line (by businessUid) or combo line gets. */
public class ThirdPartyCouponDiscountInfoV2 implements Serializable {
    /**
     * A boxed Long, so it can be null; productUid below is a primitive and reads 0 when unset.
     */
    private Long businessUid;
    private long productUid;
    /**
     * A BigDecimal, so fractional quantities such as 0.5 can be held.
     */
    private BigDecimal quantity;
    /**
     * Both combo keys are boxed Longs and stay null until set.
     */
    private Long promotionComboGroupUid;
    private Long promotionComboGroupBatchUid;
    /**
     * The discount for this line alone; the coupon's whole discount is on the parent consume
     * entry.
     */
    private BigDecimal discountAmount;

    public Long getBusinessUid() {
        return businessUid;
    }

    public void setBusinessUid(Long businessUid) {
        this.businessUid = businessUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(Long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public Long getPromotionComboGroupBatchUid() {
        return promotionComboGroupBatchUid;
    }

    public void setPromotionComboGroupBatchUid(Long promotionComboGroupBatchUid) {
        this.promotionComboGroupBatchUid = promotionComboGroupBatchUid;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }
}
