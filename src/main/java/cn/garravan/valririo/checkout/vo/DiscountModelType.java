package cn.garravan.valririo.checkout.vo;

/**
 * Kind of discount model a discount group applies.
 */
public enum DiscountModelType {
    PROMOTION_CASH_BACK,
    PROMOTION_COMBO,
    PROMOTION_GIFT,
    PROMOTION_GRADIENT_DISCOUNT,
    PROMOTION_PRODUCT_DISCOUNT,
    PROMOTION_PRODUCT_HALF_PRICE,
    PROMOTION_PRODUCT_REDEMPTION,
    CUSTOMER_PASS_PRODUCT_DISCOUNT,
    BATCH_PRICE_DISCOUNT,
    THIRD_DISCOUNT
}
