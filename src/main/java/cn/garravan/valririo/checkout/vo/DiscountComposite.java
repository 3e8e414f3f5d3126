/*
 * Records the share of one discount group that falls on one basket item: the group and item it
 * links, the discount type, the money taken off, an optional promotion coupon uid and a discount
 * rate. Both links are set at construction but setters can change them. The type starts as NONE
 * and the money as zero, so an untouched composite adds nothing to its group's total.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * The part of a discount group that falls on one basket item.
 */
public class DiscountComposite {
    private DiscountCompositeGroup discountCompositeGroup;
    private BasketItem basketItem;
    private DiscountType discountType = DiscountType.NONE;
    private BigDecimal discountMoney = BigDecimal.ZERO;
    /**
     * promotionCouponUid is a boxed Long and stays null until it is set.
     */
    private Long promotionCouponUid;

    public DiscountComposite(DiscountCompositeGroup discountCompositeGroup, BasketItem basketItem) {
        this.discountCompositeGroup = discountCompositeGroup;
        this.basketItem = basketItem;
    }

    public DiscountCompositeGroup getDiscountCompositeGroup() {
        return discountCompositeGroup;
    }

    public void setDiscountCompositeGroup(DiscountCompositeGroup discountCompositeGroup) {
        this.discountCompositeGroup = discountCompositeGroup;
    }

    public BasketItem getBasketItem() {
        return basketItem;
    }

    public void setBasketItem(BasketItem basketItem) {
        this.basketItem = basketItem;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public Long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(Long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    /** The discount rate this composite gives (100: none). */
    private BigDecimal discount = cn.valririo.www.util.NumberUtil2.DEFAULT_DISCOUNT;

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }
}
