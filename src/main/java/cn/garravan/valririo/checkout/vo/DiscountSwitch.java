package cn.garravan.valririo.checkout.vo;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-user switches of the discount calculation.
 */
public class DiscountSwitch {
    // Users whose third-party discounts stack with every promotion.
    private static final Set<Integer> thirdDiscountSuperPromotionUsers = new HashSet<>();

    public static boolean thirdDiscountSuperPromotion(int userId) {
        return thirdDiscountSuperPromotionUsers.contains(userId);
    }

    public static void setThirdDiscountSuperPromotion(int userId, boolean enabled) {
        if (enabled) {
            thirdDiscountSuperPromotionUsers.add(userId);
        } else {
            thirdDiscountSuperPromotionUsers.remove(userId);
        }
    }
}
