package cn.garravan.valririo.checkout.vo;

/**
 * Kind of discount a single composite gives to its basket item.
 */
public enum DiscountType {
    NONE,
    ENTIRE_DISCOUNT,
    CUSTOMER_DISCOUNT,
    CUSTOMER_PASS_PRODUCT_DISCOUNT,
    CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT,
    ITEM_MANUAL_GIFT,
    PROMOTION_COMBO,
    PROMOTION_GIFT,
    PROMOTION_PRODUCT_REDEMPTION;

    // The number the server's summaries give the type: its place in this list.
    public int getTypeValue() {
        return ordinal();
    }
}
