package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

public class DiscountModelTypeUtil {

    public static boolean isPromotion(DiscountModelType type) {
        return type.name().startsWith("PROMOTION_");
    }

    // An item's global flag: a product that takes no promotion takes no promotion model.
    public static boolean enjoyDiscount(BasketItem basketItem, DiscountModelType type) {
        return basketItem.isEnjoyPromotion() || !isPromotion(type);
    }
}
